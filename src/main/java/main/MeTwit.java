/*
 * Starts the MIDlet and routes user input for the whole client. The constructor sets the shared
 * instance, loads the theme and config, builds the timeline and mentions screens, and shows either
 * the plain or the OAuth login form, depending on whether an OAuth UID is stored. onCommand
 * dispatches on which screen is current. Login forms start a RequestThread with reason 1. Timeline
 * screens turn the FIRE action grid and digit keys into compose, reply, retweet and refresh
 * actions. The main menu re-enters onCommand with synthetic key events. onTaskResult receives the
 * login result and, on success, drops the login forms and starts run, which updates every status
 * item once a minute.
 */
package main;

import javax.microedition.lcdui.Canvas;
import javax.microedition.midlet.MIDlet;

import unnamed.Button;
import unnamed.CheckBox;
import unnamed.ComposeForm;
import unnamed.Command2;
import unnamed.CommandListener2;
import unnamed.Config;
import unnamed.Container;
import unnamed.Dialogs;
import unnamed.Display;
import unnamed.Label;
import unnamed.Menu;
import unnamed.RequestThread;
import unnamed.ResourceLoader;
import unnamed.Screen;
import unnamed.StatusItem;
import unnamed.TaskListener;
import unnamed.TextField;
import unnamed.ThemeManager;
import unnamed.TimelineForm;
import unnamed.ViewEvent;

public class MeTwit extends MIDlet implements CommandListener2, TaskListener, Runnable {
	
	/**
	 * Assigned first in the constructor, because TimelineForm copies it into a static field when
	 * that class initializes, which happens at the first new TimelineForm below.
	 */
	public static MeTwit instance;
	/**
	 * Shared by both login forms, so rememberBox is replaced each time a form is built; all of
	 * these are set to null after a successful login.
	 */
	private TextField usernameField, passwordField, oauthUidField, oauthPinField;
	private CheckBox rememberBox;
	
	/**
	 * Built lazily by showLoginForm and cached, so switching back to a form keeps its entered
	 * text; cleared once login succeeds.
	 */
	private static Screen loginForm, oauthLoginForm;
	/**
	 * Non-null only while the side menu exists; onCommand sets it back to null after each choice,
	 * so showMainMenu rebuilds it on the next opening.
	 */
	private static Menu mainMenu = null;
	private static ComposeForm composeForm;
	public static TimelineForm timeline = null;
	/**
	 * Conversation or direct-message view opened over another timeline; its OK command shows
	 * parentForm again and sets this back to null.
	 */
	public static TimelineForm messagesView = null;
	public static TimelineForm mentions = null;
	
	/**
	 * Config.initialize must run before the TimelineForm constructors read Config.primaryFeed. A
	 * theme load failure is only printed, and startup carries on.
	 */
	public MeTwit() {
		instance=this;
		Display.init(this);
		try {
			ResourceLoader rl = ResourceLoader.load("/lite.res");
			ThemeManager.getInstance().setTheme(rl.getTheme("Default"));
		} catch (Exception e) {
			System.out.println("Unable to get Theme "+e.getMessage());
		}
		Config.initialize();
		timeline = new TimelineForm(null,"Timeline",true);
		mentions = new TimelineForm(null,"Mentions",true);
		Menu.setFullScreen(true);
		new RequestThread();
		// An empty stored OAuth UID selects the username/password form; otherwise the OAuth form
		// opens, prefilled with the saved values.
		showLoginForm(Config.getString("ou").equals(""));
	}
	/**
	 * normal selects the username/password form, otherwise the UID/PIN form is used. Each form is
	 * built once and cached in its static field; later calls only reapply the font and show it.
	 */
	private void showLoginForm(boolean normal) {
		Screen f = normal ? loginForm : oauthLoginForm;
		if(f==null) {
			f=new Screen(normal?"Login":"OAuth Login");
			f.setStyle(Config.primaryFeed);
			f.setCommandListener(this);
			if(normal) {
				Container c = new Container();
				c.setStyle(Config.secondaryFeed);
				// onCommand matches this label to switch to the OAuth form.
				c.add(new Button(new Command2("OAuth Login")));
				f.append(c);
			}
			f.append(new Label(normal?"Username":"UID"));
			if(normal) {
				f.append(usernameField=new TextField(Config.getString("u"),15));
				f.append(new Label("Password"));
				f.append(passwordField=new TextField(Config.getString("p"),50));
				passwordField.setConstraints(javax.microedition.lcdui.TextField.PASSWORD);
				f.addCommand(new Command2("Exit"));
			} else {
				f.append(oauthUidField=new TextField(Config.getString("ou"),15));
				f.append(new Label("PIN"));
				f.append(oauthPinField=new TextField(Config.getString("op"),6));
				oauthUidField.setConstraints(javax.microedition.lcdui.TextField.NUMERIC);
				oauthPinField.setConstraints(javax.microedition.lcdui.TextField.PASSWORD|javax.microedition.lcdui.TextField.NUMERIC);
				f.addCommand(new Command2("Back"));
			}
			rememberBox=new CheckBox("Remember me");
			// onCommand stores "1" or "0" here.
			rememberBox.setChecked(Config.getString("r").equals("1"));
			try{Thread.sleep(1000);}
			catch(InterruptedException ex){ex.printStackTrace();}
			f.append(rememberBox);
			f.addCommand(new Command2("Login"));
		}
		if(normal)
			loginForm=f;
		else
			oauthLoginForm=f;
		
		f.setFont(TimelineForm.largeFont);
		f.show();
	}
	protected void startApp() {}
	protected void pauseApp() {}
	protected void destroyApp(boolean arg0) {}
	public static final void exit() {
		instance.notifyDestroyed();
	}
	/**
	 * Dispatches on the identity of the current screen. For timeline screens the event index
	 * carries a key code. s stays null when the event has no command.
	 */
	public final void onCommand(ViewEvent e) {
		Screen cf = Display.getInstance().getCurrent();
		int c = e.getIndex();
		String s = null;
		if(e.getCommand()!=null)s=e.getCommand().getLabel();
		if(cf==loginForm) {
			if(s.equals("Login")) {
				RequestThread.username=usernameField.getText().trim();
				RequestThread.password=passwordField.getText();
				Config.setString("u",RequestThread.username);
				// The password is saved only when Remember me is checked; otherwise an empty
				// string overwrites any earlier saved one.
				Config.setString("p",rememberBox.isChecked()?RequestThread.password:"");
				Config.setString("r",rememberBox.isChecked()?"1":"0");
				// The timeline is shown under a progress dialog before the request starts; reason
				// 1 brings the result back to onTaskResult.
				timeline.show();
				Dialogs.showProgress(timeline,"Login");
				new RequestThread("","l",1,this);
			} else if (s.equals("OAuth Login")) {
				showLoginForm(false);
			} else instance.notifyDestroyed();
		} else if(cf==oauthLoginForm) {
			if(s.equals("Login")) {
				RequestThread.oauthUsername=oauthUidField.getText().trim();
				RequestThread.oauthPassword=oauthPinField.getText();
				Config.setString("ou",RequestThread.oauthUsername);
				Config.setString("op",rememberBox.isChecked()?RequestThread.oauthPassword:"");
				Config.setString("r",rememberBox.isChecked()?"1":"0");
				timeline.show();
				Dialogs.showProgress(timeline,"Login");
				// onTaskResult reads this flag to pick which form shows a login error.
				RequestThread.oauthMode=true;
				new RequestThread("","l",1,this);
			} else showLoginForm(true);
		} else if(cf==messagesView && s=="OK") {
			messagesView.parentForm.setFont(TimelineForm.largeFont);messagesView.parentForm.show();messagesView=null;
			System.gc();
		} else if(cf==timeline||cf==mentions||cf==messagesView){
			// The direct-message view, titled Messages, takes no key actions.
			if(cf==messagesView&&cf.getTitle().equals("Messages"))return;
			TimelineForm t=(TimelineForm)cf;
			// Reset so that only the cases below that build a compose form cause one to be shown.
			composeForm=null;
			switch(c) {
				// FIRE opens the 3x3 action grid and gets back the chosen command. The labels '@'
				// and 'RT' are rewritten to key codes '3' and '7', so the second switch handles
				// them like the digit keys.
				case Canvas.FIRE: {
					String cmd=t.buildActionMenu().getLabel();
					if(cmd.equals("@@")) //get conversation option
						t.loadConversation();
					else if(cmd.equals("X")) //delete shortcut
						t.confirmDelete();
					else if(cmd.equals("F")) //favorite
						t.setFavorite(true);
					else if(cmd.equals("xF")) //un-favorite
						t.setFavorite(false);
					else if(cmd.equals("@"))
						c='3';
					else if(cmd.equals("RT"))
						c='7';
					else if(cmd.equals("DM"))
						(new ComposeForm(t.currentStatus(),4)).show();
					else if(cmd.equals("@A"))
						composeForm=new ComposeForm(t.currentStatus(),2);
					TimelineForm.actionMenu=null;
				}
			}
			// Codes come from the digit bindings, from the '*' route in TimelineForm.handleKey, or
			// from the remapping above; any other code does nothing.
			switch((char)c) {
				case '*':
					Dialogs.showProgress(null,"Refreshing");
					new RequestThread("","s",4,this);
				break;
				case '1': //New status
					composeForm=new ComposeForm("New Status","");
				break;
				case '3': {//reply
					composeForm=new ComposeForm(t.currentStatus(),1);
				}break;
				case '7': //retweet action
					composeForm=new ComposeForm(t.currentStatus(),3);
				break;
			}
			if(composeForm!=null)composeForm.show();
		} else if(cf==mainMenu) {
			// Dropped so the next opening rebuilds the menu with the current focus state of
			// Refresh.
			mainMenu.hide();
			mainMenu=null;
			if(s!=null) {
				// 49 and 42 are the character codes of '1' and '*', so these calls re-enter
				// onCommand on the timeline as a new-status or refresh key.
				if(s.equals("Update Status"))
					onCommand(new ViewEvent(timeline,49));
				else if(s.equals("Refresh"))
					onCommand(new ViewEvent(timeline,42));
				else if(s.equals("View Messages")) {
					Dialogs.showProgress(timeline,"Loading Messages");
					new RequestThread(null,"dm",10,timeline);
				}
				
				else if(s.equals("Exit"))
					instance.notifyDestroyed();
			}
			System.gc();
		}
	}
	/**
	 * Refresh is focusable only while RequestThread.initialLoadDone is false, a flag that run
	 * resets every minute.
	 */
	public static void showMainMenu() {
		if(mainMenu==null) {
			mainMenu=new Menu();
			mainMenu.setFont(TimelineForm.smallFont);
			mainMenu.setTitleFont(TimelineForm.largeFont);
			mainMenu.setStyle(Config.primaryFeed);
			mainMenu.append(timeline.createButton("Update Status"));
			Button b=timeline.createButton("Refresh");
			b.setFocusable(!RequestThread.initialLoadDone);
			mainMenu.append(b);
			mainMenu.append(timeline.createButton("View Messages"));
			mainMenu.append(timeline.createButton("Exit"));
			mainMenu.setKeyListener(Canvas.RIGHT,instance);
			mainMenu.setCommandListener(instance);
		}
		mainMenu.showAt("West",true);
	}
	/**
	 * Reason 1 is the login request. On success the login forms and fields are released and run
	 * starts on a new thread. On failure the error text is shown over the form that was used. Any
	 * other reason only hides the progress dialog.
	 */
	public final void onTaskResult(int returnCode,Object data,int reason) {
		if(reason==1) {
			if(returnCode==0) {
				Dialogs.hideProgress();
				oauthPinField=passwordField=oauthUidField=usernameField=null;
				rememberBox=null;
				oauthLoginForm=loginForm=null;
				System.gc();
				new Thread(this).start();
			} else Dialogs.showMessage(RequestThread.oauthMode?oauthLoginForm:loginForm,"Error",data.toString());
		} else Dialogs.hideProgress();
	}

	/**
	 * Loops while timeline is non-null. Each pass calls update on every status in timeline and
	 * mentions, clears initialLoadDone, then waits 60 seconds on this object's monitor, which is
	 * why the method is synchronized.
	 */
	public synchronized void run(){
		while(timeline!=null) {
			for(int c=timeline.statuses.size()-1;c>=0;c--)((StatusItem)timeline.statuses.elementAt(c)).update();
			for(int c=mentions.statuses.size()-1;c>=0;c--)((StatusItem)mentions.statuses.elementAt(c)).update();
			try{
				RequestThread.initialLoadDone=false;
				wait(60*1000);
			}catch (InterruptedException e) {}
		}
	}
	public static Screen currentForm() {
		return Display.getInstance().getCurrent();
	}
}
