package unnamed;

/**
 * Spacing and colour. Sides: 0 top, 1 left, 2 bottom, 3 right. The margin is the space inside a
 * container's edges, the padding the space around an item. Right-to-left swaps left and right.
 */
public final class Padding {
	private int[] margins, paddings;
	private int color;
	public Padding() {
		this(new int[]{1,1,1,1},new int[]{1,1,1,1},-1);
	}
	public Padding(int[] margins, int[] paddings, int color) {
		this.margins=margins;
		this.paddings=paddings;
		this.color=color;
	}
	private static int side(boolean rtl, int side) {
		return rtl && (side & 1)==1 ? 4-side : side;
	}
	public final int getMargin(boolean rtl, int side) {
		return margins[side(rtl,side)];
	}
	public final int getPadding(boolean rtl, int side) {
		return paddings[side(rtl,side)];
	}
	public final int getColor() {
		return color;
	}
}
