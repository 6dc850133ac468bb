package unnamed;

/**
 * Listens to the items of an ItemList.
 */
public interface ItemsListener {
}
