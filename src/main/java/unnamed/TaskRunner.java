package unnamed;

import java.util.Vector;

/**
 * The one thread that runs the screens' work in order.
 */
public final class TaskRunner implements Runnable {
	private static TaskRunner instance;
	private Vector tasks=new Vector();
	public static synchronized TaskRunner getInstance() {
		if(instance==null) {
			instance=new TaskRunner();
			new Thread(instance).start();
		}
		return instance;
	}
	public final synchronized void schedule(Runnable task) {
		tasks.addElement(task);
		notify();
	}
	/**
	 * Waits for the next task and runs it; a modal menu calls it until it is hidden.
	 */
	final void runNext() {
		Runnable task;
		synchronized(this) {
			while(tasks.isEmpty()) {
				try {
					wait();
				} catch(InterruptedException ex) {
					return;
				}
			}
			task=(Runnable)tasks.elementAt(0);
			tasks.removeElementAt(0);
		}
		try {
			task.run();
		} catch(RuntimeException ex) {
			ex.printStackTrace();
		}
	}
	public final void run() {
		while(true)runNext();
	}
}
