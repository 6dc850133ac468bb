/*
 * Keeps listeners in insertion order; fire casts each one to PositionListener and passes it the
 * old and new values.
 */
package unnamed;

import java.util.Vector;

public final class ListenerList {
	private Vector listeners = new Vector();
	public final void add(Object l) {
		listeners.addElement(l);
	}
	public final void remove(Object l) {
		listeners.removeElement(l);
	}
	public final void fire(int oldValue, int newValue) {
		for(int c=0;c<listeners.size();c++)
			((PositionListener)listeners.elementAt(c)).positionChanged(oldValue,newValue);
	}
}
