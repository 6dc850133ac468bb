/*
 * A focusable label with a square box left of its text, filled when checked; each activation flips
 * the state.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class CheckBox extends Label {
	private boolean checked;
	public CheckBox(String text) {
		super(text);
		setFocusable(true);
	}
	public final void setChecked(boolean c) {
		checked=c;
	}
	public final boolean isChecked() {
		return checked;
	}
	protected int preferredWidth() {
		return super.preferredWidth()+getFont().getHeight()+4;
	}
	protected void paintContent(Graphics g, int x, int y) {
		// The box side is two less than the font height, and the text starts six pixels past it.
		int s=getFont().getHeight()-2;
		g.drawRect(x+2,y+2,s-1,s-1);
		if(checked)g.fillRect(x+4,y+4,s-4,s-4);
		g.setFont(getFont().font);
		g.drawString(text,x+s+6,y+1,Graphics.TOP|Graphics.LEFT);
	}
	boolean activate() {
		checked=!checked;
		return true;
	}
}
