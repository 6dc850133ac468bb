/*
 * Draws a screen in layers on its canvas: a background, an optional title bar, the content clipped
 * to the view and scrolled, a scroll mark, and a soft key bar for the first two commands.
 * Arranging runs before each paint and each pointer check; it sizes and lays out the content,
 * finds the lowest item edge and moves scrollY so the focused item shows. Focus steps through
 * focusable items in the order they appear in nested containers.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * A screen: its title, its items in a content container that scrolls to the focused item, and
 * its commands on the soft keys (the first on the left, the second on the right).
 */
public class Screen extends Controller {
	private static final Font softKeyFont=Font.get(500);
	CommandListener2 commandListener;
	Item focused;
	private String title;
	private Font titleFont=Font.get(0,true,500);
	private boolean titleVisible=true;
	private FeedType style=new FeedType(1);
	private Container content=new Container();
	private Vector commands=new Vector();
	private ItemListener itemListener;
	private Hashtable keys=new Hashtable(), actions=new Hashtable();
	Bounds view=new Bounds();
	/**
	 * scrollY is how far the content is scrolled up; bottom is the lowest item edge in the
	 * content.
	 */
	int scrollY;
	private int bottom;

	public Screen(String title) {
		this.title=title;
		content.screen=this;
		// Items laid out by the default layout stop 3 pixels short of the right edge, where the
		// scroll mark is drawn.
		content.scrollWidth=3;
	}
	public final void setTitle(String title) {
		this.title=title;
	}
	public final String getTitle() {
		return title;
	}
	public final void setTitleFont(Font f) {
		titleFont=f;
	}
	public final void setTitleVisible(boolean v) {
		titleVisible=v;
	}
	public final void setStyle(FeedType style) {
		this.style=style;
	}
	final FeedType getStyle() {
		return style;
	}
	public final void setFont(Font f) {
		content.font=f;
	}
	public final Container getContainer() {
		return content;
	}
	public void append(Item i) {
		content.add(i);
	}
	public void insertItem(int index, Item i) {
		content.insert(index,i);
	}
	public final Dimension getContentSize() {
		Canvas c=getCanvas(this);
		arrange(c.getWidth(),c.getHeight());
		return view.getSize();
	}
	public final void setWrapping(boolean wrap) {
		content.setLayout(wrap?new WrapLayout():new Layout());
	}
	public final Item getSelectedItem() {
		if(focused==null) {
			Vector v=focusables();
			// Asking for the selected item focuses the first focusable one when none has the
			// focus, which also tells the item listener.
			if(v.size()>0)setFocus((Item)v.elementAt(0));
		}
		return focused;
	}
	public final void addCommand(Command2 c) {
		commands.addElement(c);
	}
	public final void setCommandListener(CommandListener2 l) {
		commandListener=l;
	}
	public final void setItemListener(ItemListener l) {
		itemListener=l;
	}
	public void invokeCommand(Command2 cmd, ViewEvent event) {
		if(event!=null)event.consume();
		if(commandListener!=null)commandListener.onCommand(new ViewEvent(cmd));
	}
	public final void bindKey(int keyCode, CommandListener2 l) {
		keys.put(new Integer(keyCode),l);
	}
	public final void setKeyListener(int gameAction, CommandListener2 l) {
		actions.put(new Integer(gameAction),l);
	}
	public final void show() {
		Controller.show(this);
	}
	/**
	 * A bound key, then a key listener, then the soft keys, then focus moves and FIRE.
	 */
	public void handleKey(int keyCode) {
		int action=Display.getInstance().getKeyAction(keyCode);
		CommandListener2 l=(CommandListener2)keys.get(new Integer(keyCode));
		if(l!=null) {
			l.onCommand(new ViewEvent(this,keyCode));
			return;
		}
		l=(CommandListener2)actions.get(new Integer(action));
		if(action!=0 && l!=null) {
			l.onCommand(new ViewEvent(this,action));
		} else if(keyCode==-6 || keyCode==-7) {
			int c = keyCode==-6 ? 0 : 1;
			if(c<commands.size())invokeCommand((Command2)commands.elementAt(c),null);
		} else if(action==Canvas.UP || action==Canvas.LEFT || action==Canvas.DOWN || action==Canvas.RIGHT) {
			Vector v=focusables();
			// With none focused, getSelectedItem focuses the first item before the step, so DOWN
			// then lands on the second; stepping past either end leaves the focus as it is.
			int i=v.indexOf(getSelectedItem())+(action==Canvas.UP || action==Canvas.LEFT ? -1 : 1);
			if(i>=0 && i<v.size())setFocus((Item)v.elementAt(i));
		} else if(action==Canvas.FIRE && getSelectedItem()!=null) {
			focused.activate();
		}
	}
	final void setFocus(Item i) {
		focused=i;
		// The item's own listener wins over the screen's, and it is told on every focus change,
		// even to the same item.
		ItemListener l = i.itemListener!=null ? i.itemListener : itemListener;
		if(l!=null)l.onItemAction(i);
	}
	private Vector focusables() {
		Vector v=new Vector();
		content.focusables(v);
		return v;
	}
	/**
	 * A press focuses the focusable item under the point, a release on the focused one does what
	 * FIRE does.
	 */
	final void pointer(int x, int y, boolean release) {
		Canvas c=getCanvas(this);
		arrange(c.getWidth(),c.getHeight());
		Vector v=focusables();
		for(int a=0;a<v.size();a++) {
			Item i=(Item)v.elementAt(a);
			int[] p=at(i);
			// Content positions become canvas positions by adding the view origin and taking off
			// the scroll; the first focusable item containing the point wins.
			if(new Bounds(view.getPosX()+p[0],view.getPosY()+p[1]-scrollY,i.getWidth(),i.getHeight()).contains(x,y)) {
				if(!release)setFocus(i);
				else if(i==focused)handleKey(c.getKeyCode(Canvas.FIRE));
				return;
			}
		}
	}
	static int[] at(Item i) {
		int[] p=new int[2];
		// Sums positions up to but not including the root content, giving the item's place within
		// the content.
		for(;i.parent!=null;i=i.parent) {
			p[0]+=i.getX();
			p[1]+=i.getY();
		}
		return p;
	}
	/**
	 * The part of the canvas that the title and the items use.
	 */
	Bounds frame(int w, int h) {
		return new Bounds(0,0,w,h-softKeyFont.getHeight()-2);
	}
	private int titleHeight() {
		return titleVisible && title!=null && title.length()>0 ? titleFont.getHeight()+2 : 0;
	}
	final int preferredHeight() {
		return titleHeight()+content.getPreferredHeight();
	}
	final int preferredWidth() {
		return Math.max(content.getPreferredWidth(),titleHeight()>0?titleFont.stringWidth(title)+4:0);
	}
	/**
	 * Lays the items out in the view and scrolls the focused one into it; the screen shown focuses
	 * its first focusable item when none has the focus.
	 */
	private Bounds arrange(int w, int h) {
		Bounds f=frame(w,h);
		// Only a Menu insets the view by its style's border width, since only a Menu draws that
		// frame.
		int b=this instanceof Menu ? style.getBorderWidth() : 0;
		view=new Bounds(f.getPosX()+b,f.getPosY()+b+titleHeight(),f.getSize().getWidth()-2*b,f.getSize().getHeight()-2*b-titleHeight());
		int vh=view.getSize().getHeight();
		content.setWidth(view.getSize().getWidth());
		content.setHeight(vh);
		content.maxHeight=vh;
		content.layout();
		bottom=0;
		for(int c=0;c<content.size();c++)bottom=Math.max(bottom,content.get(c).getY()+content.get(c).getHeight());
		// Only the screen shown gets a default focus; other screens scroll only to an item already
		// focused.
		Item i = current==this ? getSelectedItem() : focused;
		if(i!=null) {
			int y=at(i)[1];
			// With vh 100, scrollY 0 and an item at y 150 of height 20, scrollY becomes 70; an
			// item above the view moves scrollY to its top instead.
			if(y+i.getHeight()>scrollY+vh)scrollY=y+i.getHeight()-vh;
			if(y<scrollY)scrollY=y;
		}
		// scrollY is then kept between 0 and the content's overflow, so content shorter than the
		// view always scrolls to 0.
		scrollY=Math.max(0,Math.min(scrollY,bottom-vh));
		return f;
	}
	final void repaint() {
		CanvasScreen c=getCanvas(this);
		// Painting holds the monitor that item adds and removes take, and flushes after releasing
		// it.
		synchronized(monitor()) {
			paint(c.getGraphics(),c.getWidth(),c.getHeight());
		}
		c.flushGraphics();
	}
	void paint(Graphics g, int w, int h) {
		Bounds f=arrange(w,h);
		ThemeManager t=ThemeManager.getInstance();
		int x=f.getPosX(), y=f.getPosY(), fw=f.getSize().getWidth(), vh=view.getSize().getHeight();
		int bar=t.loadDefaultBorder("Title").getColor();
		g.setClip(0,0,w,h);
		g.setColor(t.loadDefaultBorder("Screen").getColor());
		g.fillRect(x,y,fw,f.getSize().getHeight());
		g.setColor(bar);
		if(this instanceof Menu)Item.frame(g,x,y,fw,f.getSize().getHeight(),style.getBorderWidth());
		if(titleHeight()>0) {
			g.fillRect(x,view.getPosY()-titleHeight(),fw,titleHeight());
			g.setColor(0xffffff);
			g.setFont(titleFont.font);
			g.drawString(title,x+3,view.getPosY()-titleHeight()+1,Graphics.TOP|Graphics.LEFT);
		}
		g.setClip(view.getPosX(),view.getPosY(),view.getSize().getWidth(),vh);
		content.paint(g,view.getPosX(),view.getPosY()-scrollY);
		if(scrollY>0 || bottom>vh) {
			g.setColor(bar);
			// The mark scales the view over bottom: vh 100, bottom 400 and scrollY 150 give a top
			// of 37 and a length of 25.
			g.fillRect(view.getPosX()+view.getSize().getWidth()-2,view.getPosY()+scrollY*vh/bottom,2,vh*vh/bottom);
		}
		g.setClip(0,0,w,h);
		// A menu without commands gets no soft key bar, so the bar of the screen beneath stays
		// visible.
		if(commands.size()>0 || !(this instanceof Menu)) {
			int sh=softKeyFont.getHeight()+2;
			g.setColor(bar);
			g.fillRect(0,h-sh,w,sh);
			g.setColor(0xffffff);
			g.setFont(softKeyFont.font);
			for(int c=0;c<commands.size() && c<2;c++)
				g.drawString(((Command2)commands.elementAt(c)).getLabel(),c==0?2:w-2,h-sh+1,Graphics.TOP|(c==0?Graphics.LEFT:Graphics.RIGHT));
		}
	}
	final void paintFocus(Graphics g, int x, int y, Item i) {
		g.setColor(ThemeManager.getInstance().loadDefaultBorder("Focus").getColor());
		Item.frame(g,x,y,i.getWidth(),i.getHeight(),Math.max(1,style.getBorderWidth()));
	}
}
