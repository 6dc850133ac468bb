/*
 * A screen that searches every file-system root recursively on a background thread, adding one
 * button per .jpg or .jpeg file and mapping its command to the file's URL. When files are found,
 * the form's command listener receives an event for this screen; otherwise the task listener gets
 * the error's message, or its text when it has none. Choosing a file records it as the form's
 * image; Cancel or any unmapped command just shows the form again.
 */
package unnamed;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;

/**
 * Lists the JPEG files on the phone's file system; the one chosen goes with the form's post.
 */
public final class PictureAction extends Screen implements CommandListener2, Runnable {
	/**
	 * The most recent picker, replaced on each pick.
	 */
	static PictureAction instance;
	private Screen form;
	private TaskListener listener;
	private Hashtable urls=new Hashtable();

	private PictureAction(Screen form, TaskListener listener) {
		super("Picture");
		this.form=form;
		this.listener=listener;
		setStyle(Config.primaryFeed);
		addCommand(new Command2("Cancel"));
		setCommandListener(this);
	}
	/**
	 * Lists the files on its own thread, then hands the form new ViewEvent(instance).
	 */
	public static void pick(Screen screen, TaskListener listener) {
		instance=new PictureAction(screen,listener);
		new Thread(instance).start();
	}
	public final void run() {
		try {
			Enumeration roots=FileSystemRegistry.listRoots();
			if(!roots.hasMoreElements())throw new IOException("No file system.");
			while(roots.hasMoreElements())list("file:///"+roots.nextElement());
			if(urls.isEmpty())throw new IOException("No JPEG files found.");
			form.commandListener.onCommand(new ViewEvent(this));
		} catch(Exception ex) {
			listener.onTaskResult(1,ex.getMessage()!=null?ex.getMessage():ex.toString(),7);
		}
	}
	private void list(String url) throws IOException {
		FileConnection fc=(FileConnection)Connector.open(url,Connector.READ);
		Enumeration e=fc.list();
		fc.close();
		while(e.hasMoreElements()) {
			String name=e.nextElement().toString(), lower=name.toLowerCase();
			// Names ending in a slash are directories and are searched in turn; the suffix test
			// ignores case.
			if(name.endsWith("/"))list(url+name);
			else if(lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
				Command2 c=new Command2(name);
				urls.put(c,url+name);
				append(new Button(c));
			}
		}
	}
	public final void onCommand(ViewEvent e) {
		String url=(String)urls.get(e.getCommand());
		if(url!=null)Controller.setImage(form,url);
		form.show();
	}
}
