/*
 * An item that holds other items in insertion order, each with an optional side name that a layout
 * may read. Laying out runs this container's layout, then recurses into nested containers.
 * Painting draws each child at its offset and marks the screen's focused item. Adding and removing
 * lock the shared monitor that repainting also holds.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class Container extends Item {
	Screen screen;
	/**
	 * Only the top container's maxHeight is read, since getMaxHeight defers to the parent; the
	 * default layout keeps scrollWidth free at the right.
	 */
	int maxHeight=Integer.MAX_VALUE, scrollWidth;
	private Vector items=new Vector();
	private Hashtable sides=new Hashtable();
	private Layout layout=new Layout();

	public final void add(Item i) {
		insert(-1,i);
	}
	public final void add(String side, Item i) {
		sides.put(i,side);
		add(i);
	}
	final void insert(int index, Item i) {
		synchronized(Controller.monitor()) {
			i.parent=this;
			// A negative index appends at the end.
			items.insertElementAt(i,index<0?items.size():index);
		}
	}
	public final Item get(int index) {
		return (Item)items.elementAt(index);
	}
	public final int size() {
		return items.size();
	}
	public final void remove(Item i) {
		synchronized(Controller.monitor()) {
			items.removeElement(i);
			sides.remove(i);
			Screen s=getScreen();
			// Clears the screen's focus when the removed item held it, so it is not painted as
			// focused or activated later.
			if(s!=null && s.focused==i)s.focused=null;
		}
	}
	public final void setLayout(Layout l) {
		layout=l;
	}
	final String getSide(Item i) {
		return (String)sides.get(i);
	}
	public final int getScrollWidth() {
		return scrollWidth;
	}
	/**
	 * The tallest an item may be: the height of the screen's view.
	 */
	public final int getMaxHeight() {
		return parent!=null ? parent.getMaxHeight() : maxHeight;
	}
	Screen getScreen() {
		return screen!=null ? screen : super.getScreen();
	}
	final void layout() {
		layout.layout(this);
		for(int c=0;c<size();c++)
			if(get(c) instanceof Container)((Container)get(c)).layout();
	}
	protected int preferredWidth() {
		return layout.preferredSize(this).getWidth();
	}
	protected int preferredHeight() {
		return layout.preferredSize(this).getHeight();
	}
	protected void paintContent(Graphics g, int x, int y) {
		Screen s=getScreen();
		for(int c=0;c<size();c++) {
			Item i=get(c);
			i.paint(g,x+i.getX(),y+i.getY());
			if(s!=null && i==s.focused)s.paintFocus(g,x+i.getX(),y+i.getY(),i);
		}
	}
	/**
	 * Adds the focusable items, nested ones included, in order.
	 */
	final void focusables(Vector v) {
		for(int c=0;c<size();c++) {
			Item i=get(c);
			if(i instanceof Container)((Container)i).focusables(v);
			else if(i.isFocusable())v.addElement(i);
		}
	}
}
