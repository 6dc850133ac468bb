/*
 * Shows a scrolling list of StatusItem rows, with a hidden 10-pixel spacer kept as the last child.
 * Rows enter at the top through addStatus or at the bottom through append. Each end keeps its own
 * odd/even flag, so borders alternate in both directions, and trimStatuses drops rows from the
 * bottom. FIRE builds a 3x3 action grid whose buttons are chosen by touch or by digits 1-9, and
 * MeTwit acts on the returned label. Conversation, delete and favourite actions run RequestThread
 * tasks whose results come back to onTaskResult by reason code.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import main.MeTwit;

public final class TimelineForm extends Screen implements CommandListener2,TaskListener, ItemListener {
	
	public static Font largeFont = Font.get(1000);
	
	public static Font smallFont = Font.get(0,false,500);
	private static Font boldFont=Font.get(0,true,500);
	
	/**
	 * Holds the same StatusItems as the screen, in the same order; addStatus puts each new one
	 * first.
	 */
	public Vector statuses=new Vector();

	/**
	 * Set by buildActionMenu and reset to null by MeTwit after use; createButton sizes buttons and
	 * attaches listeners only while this is set.
	 */
	public static Menu actionMenu;
	/**
	 * Captured at class initialization, so MeTwit.instance must already be assigned by then.
	 */
	private static MeTwit app = MeTwit.instance;
	public Screen parentForm;
	
	public static Padding statusPadding,oddBorder;
	public static Padding evenBorder;
	public static Padding oddMentionBorder,evenMentionBorder;
	/**
	 * Parity for the next row added at the top and at the bottom.
	 */
	private boolean oddTop,oddBottom;
	public TimelineForm(Screen parentForm, String title,boolean wrap){
		super(title);
		
		this.parentForm=parentForm;
		setStyle(Config.primaryFeed);
		setWrapping(true);
		setTitleVisible(false);
		setKeyListener(Canvas.FIRE,app);
		bindKey('1',app);
		bindKey('3',app);
		bindKey('7',app);
		// Added through super.append because the overridden append casts to StatusItem.
		// insertItem(-1) inserts just above this spacer, so it stays last and loops elsewhere
		// start at size()-2.
		Item emptyItem=new Label();
		emptyItem.setMinHeight(10);
		emptyItem.setFocusable(false);
		super.append(emptyItem);
		
	}
	public final Button createButton(String caption) {
		Button b;
		// A null caption gives a blank, unfocusable filler, so every grid row still has three
		// cells.
		if(caption == null) {
			b = new Button("");
			b.setFocusable(false);
			b.getStyle().setBorderWidth(0);
			b.getStyle().setBackground(Colors.create(3, 10079487));
		} else {
			b=new Button(new Command2(caption));
			b.setTextAlign(4);
			if(actionMenu!=null)
				b.setItemListener(this);
		}
		if(actionMenu!=null) {
			b.setMinWidth(50);
			b.setMinHeight(50);
		}
		return b;
	}
	public final StatusItem currentStatus() {
		return (StatusItem)getSelectedItem();
	}
	/**
	 * Builds the grid rows in this order. Top: reply, reply-all (only when replyToUser is
	 * non-empty) and retweet. Middle: conversation (only with a parentId), favourite or
	 * unfavourite from flag bit 8, and direct message. Bottom: delete (only for the user's own
	 * status on the main timeline) and two fillers. Returns the command that showAt returns.
	 */
	public final Command2 buildActionMenu() {
		actionMenu=new Menu("          ");
		actionMenu.setItemListener(this);
		actionMenu.setStyle(Config.primaryFeed);
		actionMenu.addCommand(new Command2("Cancel"));
		actionMenu.setFont(TimelineForm.largeFont);
		actionMenu.setTitleFont(TimelineForm.largeFont);
		for(int c=1;c<=9;c++) {
			int key=String.valueOf(c).charAt(0);
			actionMenu.bindKey(key,this);
		}
		Container topRow=new Container();
		Container bottomRow=new Container();
		Container middleRow=new Container();
		topRow.setLayout(new BorderLayout());
		bottomRow.setLayout(new BorderLayout());
		middleRow.setLayout(new BorderLayout());
		topRow.add("West",createButton("@"));
		topRow.add("Center",createButton(currentStatus().replyToUser.equals("")?null:"@A"));
		topRow.add("East",createButton("RT"));
		if(currentStatus().parentId!=0){
			String label="@@";
			// In the messages view the conversation button appears only on the row just above the
			// spacer.
			if(this == MeTwit.messagesView){
				label = getSelectedItem()==getContainer().get(getContainer().size()-2) ? "@@" : null;
			}
			middleRow.add("West",createButton(label));
		}
		else middleRow.add("West",createButton(null));
		if((currentStatus().flags & 8) > 0) 
			middleRow.add("Center",createButton("xF"));
		else middleRow.add("Center",createButton("F"));
		middleRow.add("East",createButton("DM"));
		if(currentStatus().author.equals(RequestThread.username) 
				&& this == MeTwit.timeline) 
			bottomRow.add("West",createButton("X"));
		else
			bottomRow.add("West",createButton(null));
		bottomRow.add("Center",createButton(null));
		bottomRow.add("East",createButton(null));
		
		actionMenu.append(topRow);
		actionMenu.append(middleRow);
		actionMenu.append(bottomRow);
		return actionMenu.showAt("Center",true);
	}
	public final synchronized void addStatus(StatusItem st) {
		insertItem(0,st);
		statuses.insertElementAt(st,0);
	}
	public final void trimStatuses() {
		int max = (this == MeTwit.mentions) ? 15 : 20;
		// Runs size()-1-max times. With 23 statuses plus the spacer and max 20, c takes the values
		// 3, 2 and 1, and each pass removes the row at index max. oddBottom flips on every
		// removal, so the next append still alternates.
		for(int c = getContainer().size() -1  - max ;c>0;c-- ) {
			statuses.removeElementAt(statuses.size()-1);
			getContainer().remove(getContainer().get(max));
			oddBottom=!oddBottom;
		}
	}
	public final void append(Item i) {
		insertItem(-1,i);
	}
	public final void insertItem(int index,Item i) {
		StatusItem si = (StatusItem)i;
		// Index 0 means the top; any other index is treated as the bottom.
		boolean odd = (index == 0 ? oddTop:oddBottom);
		// Rows whose text contains @username get the mention borders.
		if(si.text.indexOf("@"+RequestThread.username)!=-1) {
			si.setBorder(odd?oddMentionBorder:evenMentionBorder);
		}else {
			si.setBorder(odd?oddBorder:evenBorder);
		}
		odd=!odd;
		si.setPadding(statusPadding);
		if(index == 0) 
			oddTop=odd;
		else 
			oddBottom=odd;
		// Bottom inserts go to size()-1, just above the spacer.
		super.insertItem(index == 0 ? index : (getContainer().size()-1) ,si);
	}
	/**
	 * LEFT on the timeline opens the main menu, and LEFT on mentions returns to the timeline.
	 * RIGHT on the timeline goes to mentions. '*' is sent to MeTwit.onCommand as a refresh, and
	 * other keys go to Screen. Exceptions are swallowed.
	 */
	public final void handleKey(int keyCode){
		try {
			int action = Display.getInstance().getKeyAction(keyCode);
			if(action==Canvas.LEFT) {
				if(this==MeTwit.timeline)MeTwit.showMainMenu();
				else if (this==MeTwit.mentions) {
					MeTwit.timeline.setFont(boldFont);
					MeTwit.timeline.show();
				}
					
			}
			else if(action==Canvas.RIGHT) { 
				if(this==MeTwit.timeline) {
					MeTwit.mentions.setFont(smallFont);
					MeTwit.mentions.show();
				}
			}
			else{
				char c = Character.toUpperCase((char)keyCode); 
				switch(c) {
					case '*':
						app.onCommand(new ViewEvent(this,c));
					break;
					default:super.handleKey(keyCode);
				}
			}
		} catch (Exception e){}
	}
	public final void loadConversation() {
		Vector least=new Vector();
		long cid=((StatusItem)getSelectedItem()).parentId;
		
		// A single forward pass follows the parentId chain, so a parent is found only if it sits
		// later in statuses than the row that points to it.
		for(int c=0;c<statuses.size();c++) {
			StatusItem st=(StatusItem)statuses.elementAt(c);
			if(st.id==cid) {
				least.addElement(st);
				cid=st.parentId;
			}
		}
		// Nothing was found locally, so the parent is fetched with reason 5, which onTaskResult
		// handles.
		if(least.size()==0) {
			Dialogs.showProgress(this,"Loading");
			new RequestThread("id="+((StatusItem)getSelectedItem()).parentId,"c",5,this);
		}else showConversation(least,false);
	}
	/**
	 * multiple is true for direct messages (reason 10) and titles the view Messages. The view is
	 * created only while messagesView is null. For a conversation it starts with a copy of the
	 * selected row, and later results append to the same view.
	 */
	private void showConversation(Object data,boolean multiple) {
		if(MeTwit.messagesView==null) {
			MeTwit.messagesView=new TimelineForm(this,multiple?"Messages":"Conversations",true);
			MeTwit.messagesView.setTitleFont(TimelineForm.largeFont);
			MeTwit.messagesView.setFont(TimelineForm.largeFont);
			MeTwit.messagesView.addCommand(new Command2("OK"));
			if(!multiple) MeTwit.messagesView.insertItem(-1,new StatusItem((StatusItem)getSelectedItem()));
			MeTwit.messagesView.setCommandListener(app);
		}
		if(data instanceof StatusItem)MeTwit.messagesView.insertItem(-1,new StatusItem((StatusItem)data));
		else if(data instanceof Vector) {
			Vector d=(Vector)data;
			for(int c=0;c<d.size();c++)
				MeTwit.messagesView.insertItem(-1,new StatusItem((StatusItem)d.elementAt(c)));
		}
		setFont(TimelineForm.largeFont);
		MeTwit.messagesView.show();
	}
	public final void confirmDelete() {
		Command2 c = Dialogs.showConfirm(this,"Delete?");
		if(c.getLabel().equals("Yes")) {
			Dialogs.showProgress(this,"Deleting");
			new RequestThread("id="+((StatusItem)getSelectedItem()).id,"d",6,this);
		}
	}
	public final void setFavorite(boolean f) {
		Dialogs.showProgress(this,"Processing");
		new RequestThread("id="+((StatusItem)getSelectedItem()).id,f?"f":"uf",f?8:9,this);
	}
	public final void onTaskResult(int re,Object data,int reason) {
		if(re!=0) {
			Dialogs.showMessage(this,"Error",data.toString());
		}else switch(reason) {
			case 5:case 10:
				showConversation(data,reason==10);
			break;
			case 6:case 8:case 9:{
				Container c=getContainer();
				// Scans upward from the last status (size()-2 skips the spacer) for the id
				// returned in data.
				for(int a=c.size()-2;a>=0;a--) {
					StatusItem st = (StatusItem)c.get(a);
					if(st.id==Long.parseLong(data.toString())) {
						switch(reason) {
						case 6:
							statuses.removeElement(st);
							c.remove(st);
							// After a delete, focus moves to the row above, if there is one.
							if(a>0)c.get(a-1).requestFocus();
							Dialogs.hideProgress();
						break;
						case 8:case 9:
							// Adds or subtracts 8, the favourite bit that buildActionMenu tests.
							st.flags+=((reason==8?1:-1) << 3);
							Dialogs.showMessage(this,"Success","Status is now "+(reason==8?"":"not")+"fav.");
						break;
						}
					return;
					}
				}
			}
		}
	}
	/**
	 * Turns a grid button's short label into a readable title on the action menu.
	 */
	public final void onItemAction(Item i) {
		Button b = (Button)i;
		String s = b.getText();
		if (s.equals("@")) 
			s="Reply";
		else if (s.equals("X")) 
			s="Delete";
		else if (s.equals("@A")) 
			s="Reply To All";
		else if (s.equals("@@")) 
			s="View Conversation";
		else if (s.equals("RT")) 
			s="ReTweet";
		else if (s.equals("F")) 
			s="Favorite";
		else if (s.equals("xF")) 
			s="UnFavorite";
		else if (s.equals("DM")) 
			s="Send Direct Message";
		actionMenu.setTitle(s);
	}
	public final void onItemFocus(Item i) {
		
	}
	public final void onCommand(ViewEvent e) {
		if(MeTwit.currentForm()==actionMenu) {
			// Digit '1' to '9' becomes index 0 to 8. key/3 picks the row container and key%3 picks
			// the cell, so '5' gives row 1, cell 1, the favourite button. Fillers have no command
			// and are skipped.
			int key = Integer.parseInt(String.valueOf(((char)e.getIndex())))-1;
			if(key == -1) {
				key = 9;
			}
			Command2 cmd= ((Button)((Container)actionMenu.getContainer().get(key/3)).get(key%3)).getCommand();
			if(cmd!=null)actionMenu.invokeCommand(cmd,e);
		}
	}

}
