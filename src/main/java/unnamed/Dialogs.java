package unnamed;

/**
 * Boxes over a screen: progress with a status line, messages and confirmations.
 */
public final class Dialogs {
	private static Menu progress;
	private static Label status;

	private static Menu create(Screen parent, String title, String text) {
		Menu m=new Menu(title);
		m.parent=parent;
		m.setStyle(Config.primaryFeed);
		m.append(new Label(text));
		return m;
	}
	/**
	 * parent null: over the screen shown.
	 */
	public static void showProgress(Screen parent, String text) {
		Menu m=create(parent,"",text);
		status=new Label("");
		m.append(status);
		progress=m;
		m.showAt("Center",false);
	}
	public static void setStatus(String text) {
		Label l=status;
		if(l==null)return;
		l.setText(text);
		if(Controller.current==progress)progress.repaint();
	}
	public static void hideProgress() {
		if(progress!=null)progress.hide();
		progress=null;
		status=null;
	}
	/**
	 * OK shows the parent again; the caller goes on at once.
	 */
	public static void showMessage(Screen parent, String title, String text) {
		Menu m=create(parent,title,text);
		m.addCommand(new Command2("OK"));
		m.showAt("Center",false);
	}
	public static Command2 showConfirm(Screen parent, String text) {
		Menu m=create(parent,"",text);
		m.addCommand(new Command2("Yes"));
		m.addCommand(new Command2("No"));
		return m.showAt("Center",true);
	}
}
