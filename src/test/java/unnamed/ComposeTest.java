/*
 * Composes and sends through the running program and checks what reaches the timeline or the
 * server. It covers a new status with its length counter, a reply, a reply to all, a retweet, a
 * direct message, a picture upload and an empty post the server refuses. The tests run in name
 * order on one started program, and each begins and ends on the timeline. focus() finds bob's
 * status "hello @alice @carol" by its text even after new statuses go on top. send() presses
 * SOFT_RIGHT, then waits for the timeline and for the screens' thread to go idle.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Phone.*;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import main.MeTwit;

/** New status, reply, reply to all, retweet, direct message, picture and a refused post. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ComposeTest {
	static Path files;

	@BeforeClass
	public static void startPhone() throws Exception {
		// A temporary home holding the emulator's filesystem/c folder, set as user.home before
		// start, gives the file system implementation a root that f_ can put a file into.
		Path home = Files.createTempDirectory("phone");
		files = Files.createDirectories(home.resolve(".microemulator/filesystem/c"));
		System.setProperty("user.home", home.toString());
		start("--impl", "org.microemu.cldc.file.FileSystem");
		request("bob", "p", "c=hello+%40alice+%40carol");
		login("alice", "secret", false);
		waitFor("the timeline", () -> screen() == MeTwit.timeline && MeTwit.timeline.statuses.size() == 1);
		idle();
	}

	static StatusItem top() {
		return (StatusItem) MeTwit.timeline.getContainer().get(0);
	}

	static TextField input() {
		return (TextField) screen().getContainer().get(0);
	}

	static void send() throws Exception {
		key(SOFT_RIGHT);
		waitFor("the timeline", () -> screen() == MeTwit.timeline);
		idle();
	}

	@Test
	public void a_newStatusCountsItsLengthAndSends() throws Exception {
		key('1');
		assertEquals("New Status", screen().getTitle());
		Label length = (Label) screen().getContainer().get(1);
		assertEquals("Picture", ((Button) ((Container) screen().getContainer().get(2)).get(0)).getText());
		// At 141 characters the counter shows the length in red, 0xff0000; SOFT_LEFT then leaves
		// without sending.
		edit("x".repeat(141));
		assertEquals("Length: 141", length.getText());
		assertEquals(0xff0000, length.getColors().getForeground());
		key(SOFT_LEFT);
		assertSame(MeTwit.timeline, screen());
		key('1');
		edit("my news");
		send();
		assertEquals("my news", top().text);
		key('1');
		// Non-ASCII letters and an ampersand must come back unchanged, relying on the URL encoding
		// that RulesTest checks.
		edit("Stra\u00dfe & Co: 5 \u20ac");
		send();
		assertEquals("Stra\u00dfe & Co: 5 \u20ac", top().text);
	}

	@Test
	public void b_replyAnswersTheStatus() throws Exception {
		focus("hello @alice @carol");
		// Digit 3 on the timeline replies at once: title and text begin with the author's name and
		// a space, and the sent reply keeps 1, the id of bob's status, as its parent.
		key('3');
		assertEquals("Reply @bob ", screen().getTitle());
		assertEquals("@bob ", input().getText());
		edit("@bob yes");
		send();
		assertEquals("@bob yes", top().text);
		assertEquals(1, top().parentId);
	}

	@Test
	public void c_replyToAllNamesTheOthers() throws Exception {
		focus("hello @alice @carol");
		key(FIRE);
		key('2');
		assertEquals("Reply To All", screen().getTitle());
		// Everyone named is answered except alice herself: author bob, then carol from the text,
		// while @alice is dropped.
		assertEquals("@bob @carol ", input().getText());
		send();
		assertEquals("@bob @carol ", top().text);
		assertEquals(1, top().parentId);
	}

	@Test
	public void d_retweetPostsTheText() throws Exception {
		focus("hello @alice @carol");
		// Digit 7 on the timeline retweets: the text is "RT @bob: " followed by the status, and
		// the post keeps no parent.
		key('7');
		assertEquals("RT @bob: hello @alice @carol", input().getText());
		send();
		assertEquals("RT @bob: hello @alice @carol", top().text);
		assertEquals(0, top().parentId);
	}

	@Test
	public void e_directMessageReachesBob() throws Exception {
		focus("hello @alice @carol");
		key(FIRE);
		key('6');
		assertEquals("Direct Message to @bob", screen().getTitle());
		edit("psst");
		send();
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(request("bob", "dm", "")));
		// The answer to bob's "dm" request starts with two bytes summing to zero, then a count of
		// one, then the message in StatusItem's format.
		assertEquals(0, in.readByte() + in.readByte());
		assertEquals(1, in.readByte());
		StatusItem m = StatusItem.read(in);
		assertEquals("alice", m.author);
		assertEquals("psst", m.text);
	}

	@Test
	public void f_pictureIsChosenAndUploadedWithItsCaption() throws Exception {
		key('1');
		Screen form = screen();
		key(DOWN);
		key(FIRE);
		// DOWN from the text field reaches the Picture button; with no file yet it shows this
		// error, and OK returns to the same form.
		waitFor("the error", () -> "Error".equals(screen().getTitle()));
		assertEquals("No JPEG files found.", ((Label) screen().getContainer().get(0)).getText());
		key(SOFT_LEFT);
		assertSame(form, screen());
		byte[] jpeg = {(byte) 0xff, (byte) 0xd8, 1, 2, 3, (byte) 0xff, (byte) 0xd9};
		// Once a file exists, the same button lists it and FIRE picks it.
		Files.write(files.resolve("cat.jpg"), jpeg);
		key(FIRE);
		waitFor("the files", () -> "Picture".equals(screen().getTitle()));
		assertEquals("cat.jpg", ((Button) screen().getSelectedItem()).getText());
		key(FIRE);
		assertSame(form, screen());
		key(UP);
		edit("my cat");
		send();
		String text = top().text;
		// The sent text is the caption followed by the picture's address, and the test server
		// serves that path back byte for byte.
		assertTrue(text, text.startsWith("my cat http://service.example/metwit/p/"));
		String path = text.substring(text.indexOf("/metwit/p/"));
		HttpRequest get = HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + server.getAddress().getPort() + path)).build();
		assertArrayEquals(jpeg, HttpClient.newHttpClient().send(get, HttpResponse.BodyHandlers.ofByteArray()).body());
		key('3');
		// A following reply starts without the picture's address.
		assertEquals("", Controller.getImageUrl());
		long sent = System.nanoTime();
		key(SOFT_RIGHT);
		// SOFT_RIGHT must return within half a second, 500,000,000 ns, so sending doesn't wait for
		// the upload's list; the reply itself is awaited afterwards.
		assertTrue("the reply waited for the upload's list", System.nanoTime() - sent < 500_000_000);
		waitFor("the reply", () -> top().text.equals("@bob "));
	}

	@Test
	public void g_aRefusedPostShowsTheErrorOnTheForm() throws Exception {
		key('1');
		Screen form = screen();
		key(SOFT_RIGHT);
		waitFor("the error", () -> "Error".equals(screen().getTitle()));
		// The empty text comes back with the server's error, and OK returns to the form for
		// another try.
		assertEquals("Status is empty.", ((Label) screen().getContainer().get(0)).getText());
		key(SOFT_LEFT);
		assertSame(form, screen());
	}
}
