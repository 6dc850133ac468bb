package unnamed;

/**
 * Look of an item or screen: the width of its frame (for a screen, of the mark of its focused
 * item) and its background.
 */
public final class FeedType {
	private int borderWidth;
	private Colors background;
	public FeedType(int borderWidth) {
		this.borderWidth=borderWidth;
	}
	public final void setBorderWidth(int width) {
		borderWidth=width;
	}
	public final int getBorderWidth() {
		return borderWidth;
	}
	public final void setBackground(Colors c) {
		background=c;
	}
	public final Colors getBackground() {
		return background;
	}
}
