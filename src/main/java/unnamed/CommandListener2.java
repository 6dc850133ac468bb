/*
 * Receives the ViewEvent of a command, bound key or edited field.
 */
package unnamed;

public interface CommandListener2 {
	void onCommand(ViewEvent e);
}
