package unnamed;

import java.util.Vector;

/**
 * A single shared ticker list is kept, and start() adds this ticker to it only on the first call.
 */
final class Ticker implements Schedulable, Runnable {

    private boolean started;
    private boolean stopped;

    public final boolean start() {
        if (!started) {
            ((Session) null).bind(null, null);
            ((Session) null).prepare();
            started = true;

            // The shared list is created the first time any ticker starts.
            if (Container.tickers((Container) null) == null) {
                Container.setTickers(null, new Vector());
            }
            Container.tickers((Container) null).addElement(this);
        }

        // When the session is inactive, this ticker is unregistered and stopped. Callers get false
        // in that case.
        final boolean active = ((Session) null).isActive();
        if (!active) {
            Container.tickers((Container) null).removeElement(this);
            stop();
        }
        return active;

    }

    public final void stop() {
        ((Screen) null).removeTicker(this);
        ((Item) null).removeFrom((Container) null);
        ((Container) null).replaceItem((Item) null, (Item) null);
        ((Session) null).release();
        // The screen's ticker is released only once no ticker remains in the list.
        if (Container.tickers((Container) null).size() == 0) {
            ((Screen) null).releaseTicker();
        }
        stopped = true;
    }

    public final void dispatch(final RenderContext cc) {
        ((Session) null).apply(cc);
    }

    public final void run() {
        // Polls every 10 ms until stop() sets stopped.
        while (!stopped) {
            try {
                Thread.sleep(10);
            } catch (final InterruptedException ex) {
                ex.printStackTrace();
            }
        }

    }

}
