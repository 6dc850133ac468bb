package unnamed;

/**
 * A foreground and a background colour; -1 is no colour (nothing is filled).
 */
public final class Colors {
	private int foreground, background;
	public static Colors create(int foreground, int background) {
		Colors c=new Colors();
		c.foreground=foreground;
		c.background=background;
		return c;
	}
	public final void setForeground(int color) {
		foreground=color;
	}
	public final int getForeground() {
		return foreground;
	}
	public final int getBackground() {
		return background;
	}
}
