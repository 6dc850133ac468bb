/*
 * Wraps a Vector of items with a current position whose changes are reported to position
 * listeners.
 */
package unnamed;

import java.util.Vector;

public class ItemList {
	private Vector items;
	private ListenerList itemListeners = new ListenerList();
	private ListenerList positionListeners = new ListenerList();
	private int position = 0;

	public Object getItem(int i) {
		// Out-of-range indexes, negative or at least size(), return null instead of throwing.
		if (i < size() && i >= 0) {
			return items.elementAt(i);
		} else {
			return null;
		}
	}

	public int size() {
		return items.size();
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int i) {
		int k = position;
		position = i;
		// Listeners get the old and new value on every call, even when the two are equal, and i is
		// not checked against size().
		positionListeners.fire(k, position);
	}

	public void addItemListener(ItemsListener itemsListener) {
		itemListeners.add(itemsListener);
	}

	public void removeItemListener(ItemsListener itemsListener) {
		itemListeners.remove(itemsListener);
	}

	public void addPositionListener(PositionListener positionListener) {
		positionListeners.add(positionListener);
	}

	public void removePositionListener(PositionListener positionListener) {
		positionListeners.remove(positionListener);
	}

	public ItemList() {
		this.items = new Vector();
	}

	public ItemList(Vector e) {
		// Uses the given Vector itself, so later changes to it show up here.
		this.items = e;
	}
}
