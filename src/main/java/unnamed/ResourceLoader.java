package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Reads a theme resource: "theme NAME" starts a theme, then one line a key:
 * "KEY colour(hex) margins(top left bottom right) paddings(top left bottom right)".
 */
public final class ResourceLoader {
	private Hashtable themes=new Hashtable();
	public static ResourceLoader load(String name) throws IOException {
		InputStream in=ResourceLoader.class.getResourceAsStream(name);
		if(in==null)throw new IOException("No resource "+name);
		ResourceLoader r=new ResourceLoader();
		Hashtable theme=null;
		for(Vector w=words(in);w!=null;w=words(in)) {
			if(w.size()==0 || w.elementAt(0).toString().startsWith("#"))continue;
			if(w.elementAt(0).equals("theme"))r.themes.put(w.elementAt(1),theme=new Hashtable());
			else {
				int[] m=new int[4], p=new int[4];
				for(int c=0;c<4;c++) {
					m[c]=Integer.parseInt(w.elementAt(2+c).toString());
					p[c]=Integer.parseInt(w.elementAt(6+c).toString());
				}
				theme.put(w.elementAt(0),new Padding(m,p,Integer.parseInt(w.elementAt(1).toString(),16)));
			}
		}
		in.close();
		return r;
	}
	/**
	 * The words of the next line, null at the end.
	 */
	private static Vector words(InputStream in) throws IOException {
		Vector w=new Vector();
		StringBuffer b=new StringBuffer();
		int ch=in.read();
		if(ch==-1)return null;
		for(;ch!=-1 && ch!='\n';ch=in.read()) {
			if(ch>' ')b.append((char)ch);
			else if(b.length()>0) {
				w.addElement(b.toString());
				b.setLength(0);
			}
		}
		if(b.length()>0)w.addElement(b.toString());
		return w;
	}
	public final Hashtable getTheme(String name) {
		return (Hashtable)themes.get(name);
	}
}
