/*
 * Receives a position change as the old and the new position.
 */
package unnamed;

public interface PositionListener {
	void positionChanged(int oldPosition, int newPosition);
}
