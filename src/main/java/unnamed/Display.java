/*
 * Gives static access to the phone display. init binds the MIDlet's display and starts the task
 * runner, and it must run first, since showing a screen uses the display it stores.
 */
package unnamed;

import javax.microedition.midlet.MIDlet;

public final class Display {
	private static Display instance;
	public static void init(MIDlet midlet) {
		instance=new Display();
		Controller.display=javax.microedition.lcdui.Display.getDisplay(midlet);
		TaskRunner.getInstance();
	}
	public static Display getInstance() {
		return instance;
	}
	public final Screen getCurrent() {
		return (Screen)Controller.current;
	}
	public final int getKeyAction(int keyCode) {
		try {
			// A key with no game action may throw; it is answered as 0, which means no action.
			return Controller.getCanvas(Controller.current).getGameAction(keyCode);
		} catch(IllegalArgumentException ex) {
			return 0;
		}
	}
	/**
	 * Puts the edited text in the field and tells the field's listener.
	 */
	public static void saveText(TextField field, String text) {
		field.setText(text);
		if(field.listener!=null)field.listener.onCommand(new ViewEvent(field));
	}
}
