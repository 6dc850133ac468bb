/*
 * Lays out a container's items left to right in rows, starting a new row when the next item would
 * reach the available width, and mirrors the x positions when the container is right-to-left.
 * layout places each item, clamps its width and height to the space left, and passes each finished
 * row to alignItems, which centres that row's items vertically within the row height.
 * preferredSize reports the size of all items placed on a single row, plus the container margins.
 */
package unnamed;

public final class WrapLayout extends Layout {
	/**
	 * Only the values 3 and 4 shift rows in alignItems; at 1, rows keep the x positions computed
	 * in layout.
	 */
	private int alignment = 1;
	public final void layout(Container cnt) {
		// Margin sides 1 and 3 are summed for width and 0 and 2 for height, the same way item
		// padding is summed below.
		int availableWidth = cnt.getWidth() - cnt.getScrollWidth() - cnt.getPadding().getMargin(cnt.isRtl(), 3) 
			- cnt.getPadding().getMargin(cnt.isRtl(), 1);
		boolean rtl = cnt.isRtl();
		int cursorY = cnt.getPadding().getMargin(false, 0);

		int currentXPosition = rtl ?cnt.getPadding().getMargin(cnt.isRtl(), 1) + cnt.getScrollWidth(): cnt.getPadding().getMargin(cnt.isRtl(), 1);
		
		int cursorX = currentXPosition;
		int rowHeight = 0;
		int startRaw = 0;
		
		// Height left for any item, capped by the container's maximum height.
		int maxHeight = cnt.getHeight() - cursorY - cnt.getPadding().getMargin(false, 2) ;
		if(maxHeight > cnt.getMaxHeight()){
			maxHeight = cnt.getMaxHeight();
		}
		int widthLimit = availableWidth - cnt.getPadding().getMargin(cnt.isRtl(), 1);
		int cnt_size = cnt.size();
        for(int i=0;i<cnt_size;i++){
        	Item current = cnt.get(i);
			Padding cur_padding;
        	int height_padding = (cur_padding=current.getPadding()).getPadding(false,0) 
				+ cur_padding.getPadding(false,2);

			int width_padding = cur_padding.getPadding(false,1)
				+ cur_padding.getPadding(false,3);

        	// Each item is clamped to the row width and to the height left, less its own padding.
        	int width = widthLimit - width_padding; 
            current.setWidth(Math.min(width, current.getPreferredWidth()));
            current.setHeight(Math.min(current.getPreferredHeight(), maxHeight- height_padding));
            // An item that starts a row never wraps, so an item wider than the row gets a row to
            // itself. Before wrapping, the finished row from startRaw to i-1 is aligned.
            if(cursorX != cnt.getPadding().getMargin(cnt.isRtl(), 1) 
            	&& (cursorX + current.getPreferredWidth() >= availableWidth) ){
                alignItems(cnt,
                    0, 
                    cursorY, 
                    (availableWidth - cursorX),  
                    rowHeight,
                    startRaw,
                    i);
        		startRaw = i;
            	
            	// a new row starts at the line start
            	int itemX = currentXPosition + current.getPadding().getPadding(false,1);
            	
                cursorY += rowHeight;
                
                if(rtl) {
                	// Mirrors the offset from the row start. With availableWidth 200,
                	// currentXPosition 4, itemX 10 and width 50, x is 204 - 6 - 50 = 148, and
                	// never less than the item's padding on side 1.
                	int rtlPos = (availableWidth + currentXPosition)  - (itemX - currentXPosition) -current.getPreferredWidth();
            		rtlPos = Math.max(rtlPos, cur_padding.getPadding(false,1));
                	current.setX(rtlPos);
                } else {
                	current.setX(itemX);
                }

                current.setY(cursorY + current.getPadding().getPadding(false,0));
                
                cursorX = itemX + (current.getPreferredWidth() 
                		+ current.getPadding().getPadding(false,3));
                
                // A new row's height starts from this item alone, vertical padding included.
                rowHeight = current.getPreferredHeight() 
                	+ current.getPadding().getPadding(false,0)
                	+ current.getPadding().getPadding(false,2);
                
                            }else{
                            	
            	
                int itemX = cursorX + current.getPadding().getPadding(false,1);
                
            	if(rtl) {
                	int rtlPos = (availableWidth + currentXPosition) - (itemX - currentXPosition)-current.getPreferredWidth();
            		rtlPos = Math.max(rtlPos, cur_padding.getPadding(false,1));
                	current.setX(rtlPos);
                } else {
                	current.setX(itemX);
                }

                current.setY(cursorY + current.getPadding().getPadding(current.isRtl(), 0));
                
                cursorX = itemX + (current.getPreferredWidth() 
                		+ current.getPadding().getPadding(false,3));
                
                // Row height is the tallest item so far, vertical padding included.
                rowHeight = Math.max(rowHeight, current.getPreferredHeight() 
                		+ current.getPadding().getPadding(false,0)
                		+ current.getPadding().getPadding(false,2));
            }
            
        }
        //perform alignment on a line per line basis
        alignItems(cnt,
            0, 
            cursorY, 
            (availableWidth - cursorX),  
            rowHeight,
            startRaw,
            cnt_size);	
	}

	/**
	 * Shifts each item in [startRaw, endRaw) by startX and sets its y so the item is centred in
	 * the row. In a 30-pixel row, a 20-pixel item with top padding 2 lands at startY + 2 + 5.
	 */
	private void alignItems(Container cnt,int startX,int startY,int leftPixels,int height,int startRaw,int endRaw){
		switch(alignment){
			case 3:
				startX+=leftPixels;
				break;
			case 4:
				if(cnt.isRtl()) startX-=leftPixels/2;
				else startX+=leftPixels / 2;
				break;
		}
		for(int i = startRaw;i<endRaw;i++){
            Item cmp = cnt.get(i);
            cmp.setX(cmp.getX() + startX);
            cmp.setY(startY + cmp.getPadding().getPadding(false,0)
        		+ (height - cmp.getPreferredHeight()) / 2);
		}
	}
	
	/**
	 * Sums the widths as if every item sat in one row and takes the tallest height. Items 40 and
	 * 60 wide, with 2 pixels of padding on each side, give a width of 108 before the container
	 * margins are added.
	 */
	public final Dimension preferredSize(Container cnt) {
		int width = 0;
		int height = 0;
		int cnt_size = cnt.size();
		for(int i=0;i<cnt_size;i++){
			Item current = cnt.get(i);
            height = Math.max(height, current.getPreferredHeight() 
            		+ current.getPadding().getPadding(false,0)
            		+ current.getPadding().getPadding(false,2));
            width += current.getPreferredWidth() 
            	+ current.getPadding().getPadding(false,3)
            	+ current.getPadding().getPadding(false,1);
        }
		return new Dimension(width + cnt.getPadding().getMargin(false, 1) 
				+ cnt.getPadding().getMargin(false, 3), 
				height + cnt.getPadding().getMargin(false, 0) 
				+ cnt.getPadding().getMargin(false, 2));
	}
}
