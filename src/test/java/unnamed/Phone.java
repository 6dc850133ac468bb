package unnamed;

import static org.junit.Assert.fail;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.TextBox;

import com.sun.net.httpserver.HttpServer;

import stubs.ServiceStandIn;

/**
 * Starts the server stand-in and the program in MicroEmulator's Headless, with the proxy setting
 * pointing at the stand-in, and drives the canvas shown as the phone does.
 */
final class Phone {
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;
	static HttpServer server;

	static void start(String... args) throws Exception {
		server = ServiceStandIn.start(0, "stubs/users.txt");
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
		List<String> all = new ArrayList<>(List.of("--rms", "memory", "--appclassloader", "system"));
		all.addAll(List.of(args));
		all.add("main.MeTwit");
		org.microemu.app.Headless.main(all.toArray(new String[0]));
		waitFor("the first screen", () -> Controller.current != null && Controller.display.getCurrent() == canvas());
	}

	static Screen screen() {
		return (Screen) Controller.current;
	}

	static CanvasScreen canvas() {
		return (CanvasScreen) Controller.getCanvas(Controller.current);
	}

	static void key(int code) throws Exception {
		CanvasScreen c = canvas();
		c.keyPressed(code);
		c.keyReleased(code);
		idle();
	}

	/** Presses FIRE on a text field and answers the phone's text box: OK with text, or Cancel when text is null. */
	static void edit(String text) throws Exception {
		CanvasScreen c = canvas();
		c.keyPressed(FIRE);
		c.keyReleased(FIRE);
		waitFor("the text box", () -> Controller.display.getCurrent() instanceof TextBox);
		TextBox box = (TextBox) Controller.display.getCurrent();
		if (text != null)
			box.setString(text);
		c.commandAction(text != null ? Controller.okCommand : new Command("Cancel", Command.CANCEL, 1), box);
		waitFor("the canvas again", () -> Controller.display.getCurrent() == c);
		idle();
	}

	static void tap(Item i, boolean release) throws Exception {
		Screen s = screen();
		int[] p = Screen.at(i);
		int x = s.view.getPosX() + p[0] + 2, y = s.view.getPosY() + p[1] - s.scrollY + 2;
		canvas().pointerPressed(x, y);
		if (release)
			canvas().pointerReleased(x, y);
		idle();
	}

	/** Waits until the screens' thread has done all its work so far. */
	static void idle() throws Exception {
		CountDownLatch done = new CountDownLatch(1);
		TaskRunner.getInstance().schedule(done::countDown);
		if (!done.await(20, TimeUnit.SECONDS))
			fail("the screens' thread is stuck");
	}

	static void waitFor(String what, BooleanSupplier condition) throws Exception {
		for (long end = System.currentTimeMillis() + 20000; !condition.getAsBoolean(); Thread.sleep(50))
			if (System.currentTimeMillis() > end)
				fail("waited in vain for " + what);
	}

	/** Moves the focus to the status with that text. */
	static void focus(String text) throws Exception {
		Container c = screen().getContainer();
		int at = 0, target = 0;
		for (int i = 0; i < c.size(); i++) {
			if (c.get(i) == screen().getSelectedItem())
				at = i;
			if (c.get(i) instanceof StatusItem && ((StatusItem) c.get(i)).text.equals(text))
				target = i;
		}
		for (; at != target; at += at < target ? 1 : -1)
			key(at < target ? DOWN : UP);
	}

	/** Logs in on the login screen shown. */
	static void login(String user, String password, boolean remember) throws Exception {
		key(DOWN);
		edit(user);
		key(DOWN);
		edit(password);
		key(DOWN);
		if (remember)
			key(FIRE);
		key(SOFT_RIGHT);
	}

	/** Sends a request to the stand-in as user, as the phone words it; answers the bytes. */
	static byte[] request(String user, String m, String fields) throws Exception {
		HttpRequest r = HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + server.getAddress().getPort() + "/metwit/a/7/?m=" + m))
				.POST(HttpRequest.BodyPublishers.ofString("&s=" + user + "&params=0+0+0+0+0&" + fields)).build();
		return HttpClient.newHttpClient().send(r, HttpResponse.BodyHandlers.ofByteArray()).body();
	}
}
