/*
 * Starts the program with a JAD property "ou" of 1002, which opens the OAuth screen with that
 * value filled in. Entering 2345 in the next field and sending logs in as bob and keeps "ou" in
 * Config.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Phone.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import main.MeTwit;

/** "ou" given as an application property opens the OAuth screen; OAuth login. */
public class OAuthTest {
	@Test
	public void oauthLoginWithUidAndPin() throws Exception {
		File jad = File.createTempFile("metwit", ".jad");
		jad.deleteOnExit();
		Files.writeString(jad.toPath(), "ou: 1002\n");
		start("--propertiesjad", jad.getPath());
		assertEquals("OAuth Login", screen().getTitle());
		assertEquals("1002", ((TextField) screen().getSelectedItem()).getText());
		key(DOWN);
		edit("2345");
		key(SOFT_RIGHT);
		waitFor("the timeline", () -> screen() == MeTwit.timeline && RequestThread.username != null);
		assertEquals("bob", RequestThread.username);
		assertEquals("1002", Config.getString("ou"));
	}
}
