/*
 * Holds an item's bounds, padding, optional border fill, style and colours, and draws the item in
 * layers: border fill, style background, a frame in the foreground colour, then the subclass's
 * content. The preferred size is the larger of the subclass's own size and the set minimum. Font
 * and screen are looked up through the parent chain, so a plain item outside any container has no
 * screen and uses the medium font.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Base of every view: its bounds within its container, spacing, look, colours and focus.
 */
public abstract class Item {
	Container parent;
	Font font;
	ItemListener itemListener;
	private Bounds bounds=new Bounds();
	private Padding padding=new Padding();
	Padding border;
	private FeedType style=new FeedType(0);
	/**
	 * Black foreground, used as the frame colour.
	 */
	private Colors colors=Colors.create(0,-1);
	private int minWidth, minHeight;
	private boolean focusable;

	public final int getX() {
		return bounds.getPosX();
	}
	public final int getY() {
		return bounds.getPosY();
	}
	public final void setX(int x) {
		bounds.setPosX(x);
	}
	public final void setY(int y) {
		bounds.setPosY(y);
	}
	public final int getWidth() {
		return bounds.getSize().getWidth();
	}
	public final int getHeight() {
		return bounds.getSize().getHeight();
	}
	public void setWidth(int w) {
		bounds.getSize().setWidth(w);
	}
	public void setHeight(int h) {
		bounds.getSize().setHeight(h);
	}
	public final Padding getPadding() {
		return padding;
	}
	public final void setPadding(Padding p) {
		padding=p;
	}
	public final void setBorder(Padding p) {
		border=p;
	}
	public final FeedType getStyle() {
		return style;
	}
	public void setStyle(FeedType style) {
		this.style=style;
	}
	public final Colors getColors() {
		return colors;
	}
	public final void setMinWidth(int w) {
		minWidth=w;
	}
	public final void setMinHeight(int h) {
		minHeight=h;
	}
	public final int getPreferredWidth() {
		return Math.max(minWidth,preferredWidth());
	}
	public final int getPreferredHeight() {
		return Math.max(minHeight,preferredHeight());
	}
	protected abstract int preferredWidth();
	protected abstract int preferredHeight();
	public final boolean isFocusable() {
		return focusable;
	}
	public final void setFocusable(boolean f) {
		focusable=f;
	}
	public final void requestFocus() {
		Screen s=getScreen();
		if(s!=null)s.setFocus(this);
	}
	public final void setItemListener(ItemListener l) {
		itemListener=l;
	}
	public final boolean isRtl() {
		return false;
	}
	final Font getFont() {
		if(font!=null)return font;
		// A font set on a container, such as a screen's content, reaches every nested item that
		// has none of its own.
		return parent!=null ? parent.getFont() : Font.get(700);
	}
	Screen getScreen() {
		return parent!=null ? parent.getScreen() : null;
	}
	/**
	 * x and y are the item's place on the canvas.
	 */
	void paint(Graphics g, int x, int y) {
		int w=getWidth(), h=getHeight();
		// A negative colour means no fill.
		if(border!=null && border.getColor()>=0) {
			g.setColor(border.getColor());
			g.fillRect(x,y,w,h);
		}
		Colors bg=style.getBackground();
		if(bg!=null && bg.getBackground()>=0) {
			g.setColor(bg.getBackground());
			g.fillRect(x,y,w,h);
		}
		g.setColor(colors.getForeground());
		frame(g,x,y,w,h,style.getBorderWidth());
		paintContent(g,x,y);
	}
	/**
	 * A frame of that width inside the rect, in the current colour.
	 */
	static void frame(Graphics g, int x, int y, int w, int h, int width) {
		// Each pass draws one rectangle a pixel further in: width 2 on a 10 by 6 rect draws 9 by 5
		// at the corner, then 7 by 3 one pixel in.
		for(int c=0;c<width;c++)g.drawRect(x+c,y+c,w-1-2*c,h-1-2*c);
	}
	protected abstract void paintContent(Graphics g, int x, int y);
	/**
	 * FIRE or a tap on the item; answers whether it did something.
	 */
	boolean activate() {
		return false;
	}
	final Vector lines(String text) {
		// Before the item has a width, text breaks only at newlines; otherwise 4 pixels are kept
		// for the label's side insets.
		return getFont().wrap(text,getWidth()>0?getWidth()-4:Integer.MAX_VALUE);
	}
	final void drawLines(Graphics g, Vector lines, int x, int y) {
		g.setFont(getFont().font);
		for(int c=0;c<lines.size();c++)
			g.drawString((String)lines.elementAt(c),x,y+c*getFont().getHeight(),Graphics.TOP|Graphics.LEFT);
	}
}
