/*
 * A focusable framed label whose text is placed by an alignment code and drawn grey when the
 * button is not focusable; activating it passes its command to its screen.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A framed label that invokes its command on its screen. Grey when it can't be focused.
 */
public final class Button extends Label {
	private Command2 command;
	private int align=1;
	public Button(String text) {
		super(text);
		setFocusable(true);
		getStyle().setBorderWidth(1);
	}
	public Button(Command2 command) {
		this(command.getLabel());
		this.command=command;
	}
	public final Command2 getCommand() {
		return command;
	}
	/**
	 * 0 top, 1 left, 2 bottom, 3 right, 4 centre.
	 */
	public final void setTextAlign(int align) {
		this.align=align;
	}
	protected int preferredWidth() {
		return super.preferredWidth()+6;
	}
	protected int preferredHeight() {
		return getFont().getHeight()+6;
	}
	protected void paintContent(Graphics g, int x, int y) {
		Font f=getFont();
		int w=f.stringWidth(text), h=f.getHeight();
		// Align 1 keeps the text 4 pixels from the left and 3 keeps it 4 from the right; any other
		// value centres it, so width 60 and text 20 wide give x 20.
		int tx = align==1 ? 4 : align==3 ? getWidth()-w-4 : (getWidth()-w)/2;
		int ty = align==0 ? 3 : align==2 ? getHeight()-h-3 : (getHeight()-h)/2;
		g.setFont(f.font);
		g.setColor(isFocusable() ? getColors().getForeground() : 0x999999);
		g.drawString(text,x+tx,y+ty,Graphics.TOP|Graphics.LEFT);
	}
	boolean activate() {
		if(command==null)return false;
		getScreen().invokeCommand(command,null);
		return true;
	}
}
