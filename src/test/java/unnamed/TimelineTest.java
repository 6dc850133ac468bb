/*
 * Logs alice in and checks the home and mention lists. It covers a refused login, the progress
 * lines shown while loading, the order and borders of statuses, trimming to 20, refresh, switching
 * lists and the age update. Tests run in name order on one program, so b_ starts from where a_
 * left the focus, on the check box. A daemon thread records each distinct text of the progress
 * menu's second label into lines, which both sides lock.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Phone.*;

import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import main.MeTwit;

/** Login, the timeline and the mentions, refresh, the minute update and trimming. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TimelineTest {
	static List<String> lines = new ArrayList<>();

	@BeforeClass
	public static void startPhone() throws Exception {
		start();
		for (int i = 1; i <= 22; i++)
			request("bob", "p", "c=post+" + i);
		request("carol", "p", "c=hi+%40alice");
	}

	static String text(TimelineForm t, int i) {
		return ((StatusItem) t.getContainer().get(i)).text;
	}

	@Test
	public void a_refusedLoginShowsTheMessageAndOkReturns() throws Exception {
		Screen login = screen();
		// Without the check box ticked, the user name is kept but the password stays empty.
		login("alice", "wrong", false);
		waitFor("the error", () -> screen() instanceof Menu && "Error".equals(screen().getTitle()));
		assertEquals("Wrong username or password.", ((Label) screen().getContainer().get(0)).getText());
		key(SOFT_LEFT);
		assertSame(login, screen());
		assertEquals("alice", Config.getString("u"));
		assertEquals("", Config.getString("p"));
	}

	@Test
	public void b_loginShowsStatusLinesThenTheNewestStatusesOnTop() throws Exception {
		Screen login = screen();
		Thread watcher = new Thread(() -> {
			// Polls about every 2 ms so that short-lived progress texts are caught.
			for (;; java.util.concurrent.locks.LockSupport.parkNanos(2_000_000)) {
				Controller c = Controller.current;
				if (c instanceof Menu && ((Menu) c).getContainer().size() > 1) {
					String s = ((Label) ((Menu) c).getContainer().get(1)).getText();
					synchronized (lines) {
						if (!lines.contains(s))
							lines.add(s);
					}
				}
			}
		});
		watcher.setDaemon(true);
		watcher.start();
		// a request half sent holds the stand-in, which answers one at a time, so the login waits for it
		Socket held = new Socket("127.0.0.1", server.getAddress().getPort());
		// Content-Length 1 with no body holds the server until the x is written; reading one byte
		// then waits for its answer.
		held.getOutputStream().write("GET /held HTTP/1.1\r\nHost: a\r\nContent-Length: 1\r\n\r\n".getBytes());
		// UP from the check box to the password field; the later FIRE on the check box ticks it,
		// so the password is kept.
		key(UP);
		edit("secret");
		key(DOWN);
		key(FIRE);
		key(SOFT_RIGHT);
		waitFor("the wait", () -> {
			synchronized (lines) {
				return lines.contains("Waiting response...");
			}
		});
		held.getOutputStream().write('x');
		held.getInputStream().read();
		held.close();
		waitFor("the timeline", () -> screen() == MeTwit.timeline);
		synchronized (lines) {
			assertTrue(lines.toString(), lines.contains("Parsing status: 1 of 24"));
		}
		assertEquals("hi @alice", text(MeTwit.timeline, 0));
		assertEquals("post 22", text(MeTwit.timeline, 1));
		assertEquals("hi @alice", text(MeTwit.mentions, 0));
		Padding top = MeTwit.timeline.getContainer().get(0).border;
		assertTrue(top == TimelineForm.oddMentionBorder || top == TimelineForm.evenMentionBorder);
		// Neighbouring statuses get different borders, and the mention on top gets a mention
		// border.
		assertNotSame(MeTwit.timeline.getContainer().get(1).border, MeTwit.timeline.getContainer().get(2).border);
		assertEquals("secret", Config.getString("p"));
	}

	@Test
	public void c_afterALoadTheListsAreTrimmed() throws Exception {
		idle();
		// After trimming, 20 statuses remain while the container holds one item more; "hi @alice"
		// and then post 22 down to post 4 fill indices 0 to 19.
		assertEquals(20, MeTwit.timeline.statuses.size());
		assertEquals(21, MeTwit.timeline.getContainer().size());
		assertEquals("post 4", text(MeTwit.timeline, 19));
	}

	@Test
	public void d_refreshAddsNewStatusesOnTop() throws Exception {
		// * refreshes, and with nothing new the progress menu says so.
		key('*');
		waitFor("no new entries", () -> {
			synchronized (lines) {
				return lines.contains("No new entries.");
			}
		});
		waitFor("the timeline", () -> screen() == MeTwit.timeline);
		request("carol", "p", "c=fresh");
		key('*');
		waitFor("the new status", () -> text(MeTwit.timeline, 0).equals("fresh"));
		waitFor("the timeline", () -> screen() == MeTwit.timeline);
		assertTrue(RequestThread.initialLoadDone);
	}

	@Test
	public void e_rightShowsTheMentionsAndLeftReturns() throws Exception {
		key(RIGHT);
		assertSame(MeTwit.mentions, screen());
		key(LEFT);
		assertSame(MeTwit.timeline, screen());
	}

	@Test
	public void f_theMinuteUpdateRefreshesAges() throws Exception {
		StatusItem s = (StatusItem) MeTwit.timeline.getContainer().get(1);
		// Five minutes back: update() gives 300000 / 60000 = 5, under 60, so "5m"; notifying
		// MeTwit.instance starts the update now.
		s.time -= 5 * 60000;
		synchronized (MeTwit.instance) {
			MeTwit.instance.notify();
		}
		waitFor("the new age", () -> s.age.equals("5m"));
		// After the minute update initialLoadDone reads false.
		assertFalse(RequestThread.initialLoadDone);
	}
}
