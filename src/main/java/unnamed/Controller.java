package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.TextBox;

/**
 * Base of every screen: its canvas, the phone's text box that edits its fields, and the handlers
 * that hand the canvas's events to the TaskRunner.
 */
public abstract class Controller {
	public static javax.microedition.lcdui.Display display;
	public static final Command okCommand=new Command("OK",Command.OK,1);
	private static final Command cancelCommand=new Command("Cancel",Command.CANCEL,1);
	private static final Object monitor=new Object();
	static Controller current;
	static boolean fullScreen;
	private static String imageUrl="";
	private static Screen imageForm;
	TextBox textBox;
	TextField editedField;
	private CanvasScreen canvas;
	private int pressedKey;

	public static Object monitor() {
		return monitor;
	}
	static CanvasScreen getCanvas(Controller owner) {
		if(owner.canvas==null) {
			owner.canvas=new CanvasScreen(owner);
			owner.canvas.setFullScreenMode(fullScreen);
		}
		return owner.canvas;
	}
	public static void show(Controller owner) {
		current=owner;
		display.setCurrent(getCanvas(owner));
		((Screen)owner).repaint();
	}
	/**
	 * The picture chosen for the form shown (or beneath the dialog shown), else "".
	 */
	public static String getImageUrl() {
		Controller s=current;
		if(s instanceof Menu)s=((Menu)s).beneath;
		return s!=null && s==imageForm ? imageUrl : "";
	}
	static void setImage(Screen form, String url) {
		imageForm=form;
		imageUrl=url;
	}
	/**
	 * Opens the phone's text box on the field and waits until its OK or Cancel resumes the canvas.
	 */
	final void edit(TextField f) {
		CanvasScreen c=getCanvas(this);
		editedField=f;
		textBox=new TextBox(((Screen)this).getTitle(),f.getText(),f.maxSize,f.constraints);
		textBox.addCommand(okCommand);
		textBox.addCommand(cancelCommand);
		textBox.setCommandListener(c);
		c.setRunning(false);
		display.setCurrent(textBox);
		c.run();
	}
	/**
	 * A key acts when it is released on the canvas it was pressed on.
	 */
	static void keyPressed(Controller owner, int keyCode) {
		owner.pressedKey=keyCode;
	}
	static void keyReleased(Controller owner, int keyCode) {
		if(owner.pressedKey!=keyCode)return;
		owner.pressedKey=0;
		schedule(owner,0,keyCode,0);
	}
	/**
	 * A press focuses the item under the point, a release there activates it.
	 */
	static void pointerPressed(Controller owner, int x, int y) {
		schedule(owner,1,x,y);
	}
	static void pointerDragged(Controller owner, int x, int y) {
		schedule(owner,1,x,y);
	}
	static void pointerReleased(Controller owner, int x, int y) {
		schedule(owner,2,x,y);
	}
	static void sizeChanged(Controller owner, int width, int height) {
		schedule(owner,3,width,height);
	}
	static void showNotify(Controller owner) {
		schedule(owner,3,0,0);
	}
	static void hideNotify(Controller owner) {
		owner.pressedKey=0;
	}
	private static void schedule(final Controller owner, final int type, final int a, final int b) {
		TaskRunner.getInstance().schedule(new Runnable() {
			public void run() {
				Screen s=(Screen)owner;
				if(type==0)s.handleKey(a);
				else if(type!=3)s.pointer(a,b,type==2);
				if(current!=null)((Screen)current).repaint();
			}
		});
	}
}
