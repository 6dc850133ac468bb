/*
 * Provides the game canvas that keeps a thread waiting until it is told to run, and passes key,
 * pointer, size and visibility events on to Controller along with its owning controller. run
 * blocks on Controller.monitor() until setRunning(true) is called. commandAction ends a text-box
 * edit by returning to the owner's canvas and setting it running.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

final class CanvasScreen extends GameCanvas implements Runnable,
        CommandListener {

    private boolean running;
    private Graphics graphics;

    private final Controller owner;

    public final void run() {
        // Waits in 50 ms slices and rechecks the flag after each one, so it ends soon after
        // setRunning(true) even if a notify is missed; the method returns only once running is
        // true.
        while (!running) {
            synchronized (Controller.monitor()) {
                try {
                    Controller.monitor().wait(50);
                } catch (final InterruptedException ex) {
                    ex.printStackTrace();
                }

            }
        }
    }

    public final void setRunning(final boolean run) {
        // The flag is set before notify so that the woken thread sees it on its next check.
        running = run;
        synchronized (Controller.monitor()) {
            Controller.monitor().notify();
        }
    }

    public final void commandAction(final Command com, final Displayable d) {
        // Only commands from the owner's open text box are handled; commands from other
        // displayables are ignored.
        if (d == owner.textBox) {
            Controller.display.setCurrent(Controller.getCanvas(owner));
            if (com == Controller.okCommand) {
                // The edited text is saved only on the OK command. Any other command discards it,
                // but both paths switch back to the canvas, clear textBox and resume running.
                Display.saveText(owner.editedField, owner.textBox.getString());
            }
            owner.textBox = null;
            Controller.getCanvas(owner).setRunning(true);

        }
    }

    CanvasScreen(final Controller controller) {
        super(false);
        owner = controller;
    }

    public final Graphics getGraphics() {
        if (graphics == null) {
            // Fetches the platform Graphics once and reuses it on later calls.
            graphics = super.getGraphics();
        }
        return graphics;
    }

    protected final void keyPressed(final int keyCode) {
        Controller.keyPressed(owner, keyCode);
    }

    protected final void keyReleased(final int keyCode) {
        Controller.keyReleased(owner, keyCode);
    }

    protected final void pointerDragged(final int x, final int y) {
        Controller.pointerDragged(owner, x, y);
    }

    protected final void pointerPressed(final int x, final int y) {
        Controller.pointerPressed(owner, x, y);
    }

    protected final void pointerReleased(final int x, final int y) {
        Controller.pointerReleased(owner, x, y);
    }

    protected final void sizeChanged(final int width, final int height) {
        Controller.sizeChanged(owner, width, height);
    }

    protected final void hideNotify() {
        Controller.hideNotify(owner);
    }

    protected final void showNotify() {
        Controller.showNotify(owner);
    }

}
