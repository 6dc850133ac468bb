package unnamed;

/**
 * Lays the items out top to bottom, each as wide as the container.
 */
public class Layout {
	public void layout(Container cnt) {
		Padding m=cnt.getPadding();
		boolean rtl=cnt.isRtl();
		int y=m.getMargin(rtl,0);
		int width=cnt.getWidth()-cnt.getScrollWidth()-m.getMargin(rtl,1)-m.getMargin(rtl,3);
		for(int c=0;c<cnt.size();c++) {
			Item i=cnt.get(c);
			Padding p=i.getPadding();
			i.setX(m.getMargin(rtl,1)+p.getPadding(rtl,1));
			i.setY(y+p.getPadding(rtl,0));
			i.setWidth(width-p.getPadding(rtl,1)-p.getPadding(rtl,3));
			i.setHeight(i.getPreferredHeight());
			y+=i.getHeight()+p.getPadding(rtl,0)+p.getPadding(rtl,2);
		}
	}
	public Dimension preferredSize(Container cnt) {
		return size(cnt,false);
	}
	/**
	 * The items' sizes with their spacing, in a column or in a row.
	 */
	static Dimension size(Container cnt, boolean row) {
		Padding m=cnt.getPadding();
		int w=0, h=0;
		for(int c=0;c<cnt.size();c++) {
			Item i=cnt.get(c);
			Padding p=i.getPadding();
			int iw=i.getPreferredWidth()+p.getPadding(false,1)+p.getPadding(false,3);
			int ih=i.getPreferredHeight()+p.getPadding(false,0)+p.getPadding(false,2);
			w=row ? w+iw : Math.max(w,iw);
			h=row ? Math.max(h,ih) : h+ih;
		}
		return new Dimension(w+m.getMargin(false,1)+m.getMargin(false,3),h+m.getMargin(false,0)+m.getMargin(false,2));
	}
}
