/*
 * A width and height that only code in the package may change; toString gives them as "WxH".
 */
package unnamed;

public final class Dimension {
	private int width, height;
	public Dimension() {
	}
	public Dimension(int width, int height) {
		this.width=width;
		this.height=height;
	}
	public final int getWidth() {
		return width;
	}
	public final int getHeight() {
		return height;
	}
	final void setWidth(int width) {
		this.width=width;
	}
	final void setHeight(int height) {
		this.height=height;
	}
	public final String toString() {
		return width+"x"+height;
	}
}
