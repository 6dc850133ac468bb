/*
 * An item of text whose height is recomputed each time the text is set: 0 for empty text,
 * otherwise the wrapped line count times the font height, plus 2.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Text, wrapped when the label is narrower than it.
 */
public class Label extends Item {
	String text;
	public Label() {
		this("");
	}
	public Label(String text) {
		setText(text);
	}
	public final void setText(String text) {
		this.text=text;
		setHeight(getPreferredHeight());
	}
	public final String getText() {
		return text;
	}
	protected int preferredWidth() {
		return getFont().stringWidth(text)+4;
	}
	protected int preferredHeight() {
		return text.length()==0 ? 0 : lines(text).size()*getFont().getHeight()+2;
	}
	protected void paintContent(Graphics g, int x, int y) {
		drawLines(g,lines(text),x+2,y+1);
	}
}
