package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A box drawn over the screen beneath it: "West" a column at the left, "Center" a centred box.
 */
public class Menu extends Screen {
	Screen parent, beneath;
	private String side;
	private boolean visible;
	private Command2 result;

	public Menu() {
		this("");
	}
	public Menu(String title) {
		super(title);
	}
	public static void setFullScreen(boolean f) {
		fullScreen=f;
	}
	/**
	 * Shows the menu; modal, it runs the screens' work until it is hidden and answers the command
	 * that closed it.
	 */
	public final Command2 showAt(String side, boolean modal) {
		this.side=side;
		beneath = parent!=null ? parent : Display.getInstance().getCurrent();
		result=null;
		visible=true;
		show();
		while(modal && visible)TaskRunner.getInstance().runNext();
		return result;
	}
	public final void hide() {
		visible=false;
		if(current==this && beneath!=null)beneath.show();
	}
	/**
	 * Goes to the command listener when there is one, else closes the menu.
	 */
	public final void invokeCommand(Command2 cmd, ViewEvent event) {
		result=cmd;
		super.invokeCommand(cmd,event);
		if(commandListener==null)hide();
	}
	final Bounds frame(int w, int h) {
		Bounds all=super.frame(w,h);
		int b=2*getStyle().getBorderWidth();
		int fw=Math.min(w,preferredWidth()+b+4);
		if("West".equals(side))return new Bounds(0,0,fw,all.getSize().getHeight());
		fw=Math.min(w-8,fw);
		int fh=Math.min(all.getSize().getHeight()-8,preferredHeight()+b);
		return new Bounds((w-fw)/2,(all.getSize().getHeight()-fh)/2,fw,fh);
	}
	final void paint(Graphics g, int w, int h) {
		if(beneath!=null)beneath.paint(g,w,h);
		super.paint(g,w,h);
	}
}
