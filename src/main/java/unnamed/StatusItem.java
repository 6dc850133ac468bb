package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/**
 * A status: its author, its age and its text. Flags: 1 home, 2 mention, 8 favourite.
 */
public final class StatusItem extends Item {
	public long id, parentId;
	public int flags;
	public String text, author, replyToUser;
	long time;
	String age="";

	private StatusItem() {
		setFocusable(true);
	}
	public StatusItem(StatusItem s) {
		this();
		id=s.id;
		parentId=s.parentId;
		flags=s.flags;
		time=s.time;
		author=s.author;
		replyToUser=s.replyToUser;
		text=s.text;
		update();
	}
	/**
	 * long id, long parentId, byte flags, long time (ms), UTF author, UTF replyToUser, UTF text.
	 */
	public static StatusItem read(DataInputStream in) throws IOException {
		StatusItem s=new StatusItem();
		s.id=in.readLong();
		s.parentId=in.readLong();
		s.flags=in.readByte();
		s.time=in.readLong();
		s.author=in.readUTF();
		s.replyToUser=in.readUTF();
		s.text=in.readUTF();
		s.update();
		return s;
	}
	/**
	 * Refreshes the age: minutes, then hours, then days.
	 */
	public final void update() {
		long m=Math.max(0,System.currentTimeMillis()-time)/60000;
		age = m<60 ? m+"m" : m<1440 ? m/60+"h" : m/1440+"d";
	}
	protected int preferredWidth() {
		Screen s=getScreen();
		return s!=null ? Controller.getCanvas(s).getWidth() : 0;
	}
	protected int preferredHeight() {
		return (lines(text).size()+1)*getFont().getHeight()+2;
	}
	protected void paintContent(Graphics g, int x, int y) {
		Font f=getFont();
		g.setFont(f.font);
		g.setColor(getColors().getForeground());
		g.drawString(author,x+2,y+1,Graphics.TOP|Graphics.LEFT);
		g.drawString(age,x+getWidth()-2,y+1,Graphics.TOP|Graphics.RIGHT);
		drawLines(g,lines(text),x+2,y+1+f.getHeight());
	}
}
