package unnamed;

import java.util.Hashtable;

public final class ThemeManager {
	private static ThemeManager instance=new ThemeManager();
	private Hashtable theme=new Hashtable();
	public static ThemeManager getInstance() {
		return instance;
	}
	public final void setTheme(Hashtable theme) {
		this.theme=theme;
	}
	/**
	 * The theme's colour and spacing for key, null when the theme has none.
	 */
	public final Padding loadBorder(String key) {
		return (Padding)theme.get(key);
	}
	/**
	 * As loadBorder, but the default spacing when the theme has none.
	 */
	public final Padding loadDefaultBorder(String key) {
		Padding p=loadBorder(key);
		return p!=null ? p : new Padding();
	}
}
