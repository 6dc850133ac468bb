/*
 * Told which item has just received the focus on its screen.
 */
package unnamed;

public interface ItemListener {
	void onItemAction(Item i);
}
