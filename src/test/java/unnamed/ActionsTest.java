/*
 * Drives the running program with the phone's keys and taps to check the main menu, the action
 * menu for a status and the actions that menu runs. Results are read back from the program's lists
 * and from the test server. The tests share one started program and run in name order, each
 * starting on the screen the previous one left. A later test therefore sees the earlier deletion
 * and favourites. flags() asks the server for alice's statuses to confirm what an action changed
 * there.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Phone.*;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import main.MeTwit;

/** The main menu, the action menu and the actions on a status. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ActionsTest {
	@BeforeClass
	public static void startPhone() throws Exception {
		start();
		// The six requests give the timeline five statuses, as the waitFor below expects, because
		// the "dms" one is the direct message that f_ lists instead; each "id" names the status
		// answered, so "@bob re" answers "first" and c_ can follow that chain.
		request("bob", "p", "c=first");
		request("alice", "p", "c=mine");
		request("carol", "p", "c=%40bob+re&id=1");
		request("bob", "dms", "c=a+note&id=2");
		request("bob", "p", "c=%40alice+on+yours&id=2");
		request("bob", "p", "c=%40carol+sure&id=3");
		login("alice", "secret", false);
		waitFor("the timeline", () -> screen() == MeTwit.timeline && MeTwit.timeline.statuses.size() == 5);
		// Lets the screens' thread finish what the login started before the first test presses
		// keys.
		idle();
	}

	/**
	 * Each row of the action menu's container is itself a container of buttons, picked here by
	 * column.
	 */
	static String button(int row, int column) {
		return ((Button) ((Container) screen().getContainer().get(row)).get(column)).getText();
	}

	/** The flags the stand-in gives alice's status with that text. */
	static int flags(String text) throws Exception {
		// Skips the first byte, then reads the count byte and that many statuses; -1 means no
		// status has that text, which d_ expects after a delete.
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(request("alice", "s", "")));
		in.readByte();
		for (int n = in.readByte(); n > 0; n--) {
			StatusItem s = StatusItem.read(in);
			if (s.text.equals(text))
				return s.flags;
		}
		return -1;
	}

	@Test
	public void a_mainMenuOpensAtTheLeftAndDoesItsCommands() throws Exception {
		key(LEFT);
		assertTrue(screen() instanceof Menu);
		assertEquals("Update Status", ((Button) screen().getSelectedItem()).getText());
		assertEquals(4, screen().getContainer().size());
		key(RIGHT);
		assertSame(MeTwit.timeline, screen());
		key(LEFT);
		key(FIRE);
		assertEquals("New Status", screen().getTitle());
		key(SOFT_LEFT);
		assertSame(MeTwit.timeline, screen());
		key(LEFT);
		key(DOWN);
		key(FIRE);
		waitFor("the refresh", () -> screen() == MeTwit.timeline && RequestThread.initialLoadDone);
		key(LEFT);
		// After the refresh the menu's second entry cannot take the focus.
		assertFalse(screen().getContainer().get(1).isFocusable());
		key(RIGHT);
	}

	@Test
	public void b_actionMenuNamesTheFocusedActionAndDigitsRunThem() throws Exception {
		focus("@bob re");
		key(FIRE);
		assertEquals("Reply", screen().getTitle());
		assertEquals("@A", button(0, 1));
		assertEquals("@@", button(1, 0));
		assertEquals("F", button(1, 1));
		assertEquals("", button(2, 0));
		// For a status that isn't alice's the third row starts with a blank button that can't take
		// the focus; on her own status d_ finds X there.
		assertFalse(((Container) screen().getContainer().get(2)).get(0).isFocusable());
		// The focused button names the screen's title, so RIGHT moving the focus retitles it.
		key(RIGHT);
		assertEquals("Reply To All", screen().getTitle());
		key(SOFT_LEFT);
		assertSame(MeTwit.timeline, screen());
		// A tap with release on the selected status opens the same menu, and there digit 2 runs
		// Reply To All at once.
		tap(screen().getSelectedItem(), true);
		key('2');
		assertEquals("Reply To All", screen().getTitle());
		key(SOFT_LEFT);
	}

	@Test
	public void c_conversationFromTheStatusesHeldOrTheStandIn() throws Exception {
		focus("@carol sure");
		key(FIRE);
		// Digit 4 lists the conversation: "@bob re", which the focused status answers, then
		// "first", which that one answers.
		key('4');
		assertEquals("@bob re", ((StatusItem) screen().getContainer().get(1)).text);
		assertEquals("first", ((StatusItem) screen().getContainer().get(2)).text);
		key(SOFT_LEFT);
		focus("@bob re");
		key(FIRE);
		key('4');
		assertEquals("Conversations", screen().getTitle());
		assertEquals("first", ((StatusItem) screen().getContainer().get(1)).text);
		key(SOFT_LEFT);
		assertSame(MeTwit.timeline, screen());
		key(RIGHT);
		key(FIRE);
		key('4');
		// From the mentions the test waits, since this conversation may arrive later; it shows
		// "mine", the status "@alice on yours" answers.
		waitFor("the conversation", () -> "Conversations".equals(screen().getTitle()));
		assertEquals("mine", ((StatusItem) screen().getContainer().get(1)).text);
		key(SOFT_LEFT);
		assertSame(MeTwit.mentions, screen());
		key(LEFT);
	}

	@Test
	public void d_deleteAsksAndRemovesTheOwnStatus() throws Exception {
		focus("mine");
		key(FIRE);
		assertEquals("X", button(2, 0));
		key('7');
		assertEquals("Delete?", ((Label) screen().getContainer().get(0)).getText());
		// SOFT_RIGHT declines the question: nothing is deleted and "mine" stays selected.
		key(SOFT_RIGHT);
		assertEquals("mine", ((StatusItem) MeTwit.timeline.getSelectedItem()).text);
		key(FIRE);
		key('7');
		key(SOFT_LEFT);
		// Five statuses less the deleted one leaves four, and the server no longer lists it
		// either.
		waitFor("the status gone", () -> MeTwit.timeline.statuses.size() == 4 && screen() == MeTwit.timeline);
		assertEquals("@bob re", ((StatusItem) MeTwit.timeline.getSelectedItem()).text);
		assertEquals(-1, flags("mine"));
	}

	@Test
	public void e_favouriteAndUnfavourite() throws Exception {
		focus("first");
		key(FIRE);
		key('5');
		waitFor("success", () -> "Success".equals(screen().getTitle()));
		key(SOFT_LEFT);
		// 9 is the home flag 1 plus the favourite flag 8; the button then reads xF, and a second 5
		// takes the flags back to 1.
		assertEquals(9, flags("first"));
		key(FIRE);
		assertEquals("xF", button(1, 1));
		key('5');
		waitFor("success", () -> "Success".equals(screen().getTitle()));
		key(SOFT_LEFT);
		assertEquals(1, flags("first"));
		// Favouriting changes no list size.
		assertEquals(4, MeTwit.timeline.statuses.size());
	}

	@Test
	public void f_viewMessagesListsTheDirectMessages() throws Exception {
		key(LEFT);
		while (!((Button) screen().getSelectedItem()).getText().equals("View Messages"))
			key(DOWN);
		key(FIRE);
		waitFor("the messages", () -> "Messages".equals(screen().getTitle()));
		assertEquals("a note", ((StatusItem) screen().getContainer().get(0)).text);
		key(SOFT_LEFT);
		assertSame(MeTwit.timeline, screen());
	}

	@Test
	public void g_anActionOnAStatusTheStandInNoLongerHasShowsTheError() throws Exception {
		// Removes "first" on the server only, so the program still shows it and favouriting it
		// brings back the server's error.
		request("bob", "d", "id=1");
		focus("first");
		key(FIRE);
		key('5');
		waitFor("the error", () -> "Error".equals(screen().getTitle()));
		assertEquals("Status not found.", ((Label) screen().getContainer().get(0)).getText());
		key(SOFT_LEFT);
		assertSame(MeTwit.timeline, screen());
	}
}
