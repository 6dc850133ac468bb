/*
 * Checks the login screen of a freshly started program: its layout and theme, focus moves, text
 * entry through the phone's own text box, the check box, the OAuth screen and Exit. Tests run in
 * name order on one program, so each begins where the last left the focus. z_ is named to run last
 * because it ends the program. The phone's TextField is imported, so the program's own field is
 * written with its package.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Phone.*;

import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import main.MeTwit;

/** The start, text entry, the OAuth screen and Exit. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LoginScreenTest {
	@BeforeClass
	public static void startPhone() throws Exception {
		start();
	}

	@Test
	public void a_startShowsLoginWithTheThemeAndKeysMoveTheFocus() throws Exception {
		Screen s = screen();
		assertEquals("Login", s.getTitle());
		assertEquals(0xE4EEF7, TimelineForm.evenBorder.getColor());
		Container c = s.getContainer();
		Button oauth = (Button) ((Container) c.get(0)).get(0);
		assertEquals("OAuth Login", oauth.getText());
		assertEquals(1, c.get(0).getStyle().getBorderWidth());
		assertEquals(TextField.PASSWORD, ((unnamed.TextField) c.get(4)).constraints);
		assertTrue(c.get(5) instanceof CheckBox);
		assertSame(oauth, s.getSelectedItem());
		// DOWN from the OAuth button skips item 1 and lands on item 2, the first field.
		key(DOWN);
		assertSame(c.get(2), s.getSelectedItem());
		key(DOWN);
		key(DOWN);
		key(DOWN);
		assertSame(c.get(5), s.getSelectedItem());
		key(UP);
		assertSame(c.get(4), s.getSelectedItem());
	}

	@Test
	public void b_textEntryKeepsConstraintsAndOkOrCancel() throws Exception {
		Screen s = screen();
		unnamed.TextField password = (unnamed.TextField) s.getSelectedItem();
		canvas().keyPressed(FIRE);
		canvas().keyReleased(FIRE);
		waitFor("the text box", () -> Controller.display.getCurrent() instanceof TextBox);
		// The text box carries the field's PASSWORD constraint, and OK with the text untouched
		// returns to the canvas.
		assertEquals(TextField.PASSWORD, ((TextBox) Controller.display.getCurrent()).getConstraints() & TextField.PASSWORD);
		canvas().commandAction(Controller.okCommand, Controller.display.getCurrent());
		waitFor("the canvas again", () -> Controller.display.getCurrent() == canvas());
		edit("pw1");
		assertEquals("pw1", password.getText());
		// Cancel keeps the earlier text.
		edit(null);
		assertEquals("pw1", password.getText());
		assertSame(canvas(), Controller.display.getCurrent());
		assertSame(s, screen());
	}

	@Test
	public void c_fireAndTapTickTheCheckBox() throws Exception {
		CheckBox box = (CheckBox) screen().getContainer().get(5);
		key(DOWN);
		key(FIRE);
		assertTrue(box.isChecked());
		key(FIRE);
		assertFalse(box.isChecked());
		Item user = screen().getContainer().get(2);
		// A press without release only moves the focus; a full tap on the box ticks it.
		tap(user, false);
		assertSame(user, screen().getSelectedItem());
		tap(box, true);
		assertTrue(box.isChecked());
	}

	@Test
	public void d_oauthScreenAndBack() throws Exception {
		Screen login = screen();
		tap(((Container) login.getContainer().get(0)).get(0), true);
		Screen s = screen();
		assertEquals("OAuth Login", s.getTitle());
		// 2 is the MIDP NUMERIC constraint.
		assertEquals(2, ((unnamed.TextField) s.getContainer().get(1)).constraints);
		key(SOFT_LEFT);
		assertSame(login, screen());
	}

	@Test
	public void z_exitQuits() throws Exception {
		// SOFT_LEFT on the login screen exits; the test ends once the emulator no longer has this
		// program as its current MIDlet.
		canvas().keyPressed(SOFT_LEFT);
		canvas().keyReleased(SOFT_LEFT);
		waitFor("the end of the program", () -> org.microemu.MIDletBridge.getCurrentMIDlet() != MeTwit.instance);
	}
}
