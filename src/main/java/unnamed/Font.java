/*
 * Wraps a phone font chosen by a numeric size, and breaks text into lines that fit a width.
 */
package unnamed;

import java.util.Vector;

/**
 * The phone's font by size: 1000 and over large, 500 and under small, else medium.
 */
public final class Font {
	final javax.microedition.lcdui.Font font;
	private Font(javax.microedition.lcdui.Font font) {
		this.font=font;
	}
	public static Font get(int size) {
		return get(0,false,size);
	}
	public static Font get(int face, boolean bold, int size) {
		int s = size>=1000 ? javax.microedition.lcdui.Font.SIZE_LARGE
			: size<=500 ? javax.microedition.lcdui.Font.SIZE_SMALL : javax.microedition.lcdui.Font.SIZE_MEDIUM;
		return new Font(javax.microedition.lcdui.Font.getFont(face,bold?javax.microedition.lcdui.Font.STYLE_BOLD:0,s));
	}
	public final int getHeight() {
		return font.getHeight();
	}
	public final int stringWidth(String s) {
		return font.stringWidth(s);
	}
	/**
	 * Breaks text into lines no wider than width, at spaces where it can.
	 */
	public final Vector wrap(String text, int width) {
		Vector lines=new Vector();
		int start=0;
		while(start<text.length()) {
			int end=start, space=-1;
			// Grows the line one character at a time while it fits, stopping at a newline and
			// remembering the last space.
			while(end<text.length() && text.charAt(end)!='\n' && font.substringWidth(text,start,end-start+1)<=width) {
				if(text.charAt(end)==' ')space=end;
				end++;
			}
			if(end<text.length() && text.charAt(end)!='\n') {
				// On overflow the line breaks at the last space after its start; a first character
				// wider than the whole width still gets a line of its own, so start always
				// advances.
				if(space>start)end=space;
				else if(end==start)end++;
			}
			lines.addElement(text.substring(start,end));
			start = end<text.length() && (text.charAt(end)==' ' || text.charAt(end)=='\n') ? end+1 : end;
		}
		// Empty text still gives one empty line.
		if(lines.size()==0)lines.addElement("");
		return lines;
	}
}
