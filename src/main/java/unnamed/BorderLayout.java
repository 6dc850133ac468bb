/*
 * Lays a container's items out in one row at the top margin, each at its preferred height: West
 * items stack rightwards from the left margin, East items leftwards from the right, and the last
 * item with any other side fills the gap.
 */
package unnamed;

/**
 * One row: "West" at the left, "East" at the right, "Center" in the room between them.
 */
public final class BorderLayout extends Layout {
	public final void layout(Container cnt) {
		Padding m=cnt.getPadding();
		int left=m.getMargin(false,1), right=cnt.getWidth()-m.getMargin(false,3), top=m.getMargin(false,0);
		Item center=null;
		for(int c=0;c<cnt.size();c++) {
			Item i=cnt.get(c);
			Padding p=i.getPadding();
			String side=cnt.getSide(i);
			i.setY(top+p.getPadding(false,0));
			i.setHeight(i.getPreferredHeight());
			if("West".equals(side)) {
				i.setX(left+p.getPadding(false,1));
				i.setWidth(i.getPreferredWidth());
				left=i.getX()+i.getWidth()+p.getPadding(false,3);
			} else if("East".equals(side)) {
				i.setWidth(i.getPreferredWidth());
				i.setX(right-i.getWidth()-p.getPadding(false,3));
				right=i.getX()-p.getPadding(false,1);
			} else center=i;
		}
		if(center!=null) {
			Padding p=center.getPadding();
			center.setX(left+p.getPadding(false,1));
			// Center spans what West and East left: with left 40, right 200 and paddings 1 and 1
			// it gets x 41 and width 158.
			center.setWidth(right-left-p.getPadding(false,1)-p.getPadding(false,3));
		}
	}
	public final Dimension preferredSize(Container cnt) {
		return size(cnt,true);
	}
}
