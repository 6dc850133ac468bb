package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Framed text that the phone's own text box edits; stars for a password.
 */
public final class TextField extends Item {
	private String text;
	final int maxSize;
	int constraints;
	CommandListener2 listener;
	public TextField(String text, int maxSize) {
		this.text=text;
		this.maxSize=maxSize;
		setFocusable(true);
		getStyle().setBorderWidth(1);
	}
	public final void setConstraints(int c) {
		constraints=c;
	}
	public final String getText() {
		return text;
	}
	final void setText(String text) {
		this.text=text;
	}
	public final void setListener(CommandListener2 l) {
		listener=l;
	}
	private String shown() {
		if((constraints & javax.microedition.lcdui.TextField.PASSWORD)==0)return text;
		StringBuffer b=new StringBuffer();
		for(int c=0;c<text.length();c++)b.append('*');
		return b.toString();
	}
	protected int preferredWidth() {
		return getFont().stringWidth(shown())+8;
	}
	/**
	 * One line, or the height it was given, or as many lines as its text needs.
	 */
	protected int preferredHeight() {
		return Math.max(getHeight(),lines(shown()).size()*getFont().getHeight()+4);
	}
	protected void paintContent(Graphics g, int x, int y) {
		drawLines(g,lines(shown()),x+2,y+2);
	}
	boolean activate() {
		getScreen().edit(this);
		return true;
	}
}
