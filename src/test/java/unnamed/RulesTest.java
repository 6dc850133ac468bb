/*
 * Checks rules the screens rest on, one test each: rectangle edges, the wrapping layout, position
 * reports, URL coding and stored settings, on a started program.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules the screens rest on. */
public class RulesTest {
	@BeforeClass
	public static void startPhone() throws Exception {
		Phone.start();
	}

	@Test
	public void boundsHaveInclusiveEdgesAndTouchingRectsDoNotIntersect() {
		Bounds b = new Bounds(0, 0, 10, 10);
		// A 10 by 10 box at 0,0 includes x and y 10. A rectangle that only touches it at x 10
		// doesn't intersect it, and neither does one of width 0.
		assertTrue(b.contains(10, 10));
		assertFalse(b.contains(11, 5));
		assertTrue(b.containsRect(0, 0, 10, 10));
		assertFalse(b.intersectsRect(10, 0, 5, 5));
		assertTrue(b.intersectsRect(9, 9, 5, 5));
		assertFalse(b.intersectsRect(2, 2, 0, 5));
	}

	@Test
	public void wrapLayoutFlowsItemsInRows() {
		Container c = new Container();
		c.setLayout(new WrapLayout());
		c.setWidth(100);
		c.setHeight(200);
		Item[] items = new Item[3];
		for (int i = 0; i < 3; i++) {
			items[i] = new Label();
			items[i].setMinWidth(40);
			items[i].setMinHeight(10);
			c.add(items[i]);
		}
		c.layout();
		// Width 100 fits two items 40 wide side by side from x 2, while the third wraps to a lower
		// row at the same x.
		assertEquals(2, items[0].getX());
		assertEquals(items[0].getY(), items[1].getY());
		assertTrue(items[1].getX() >= items[0].getX() + 40);
		assertEquals(items[0].getX(), items[2].getX());
		assertTrue(items[2].getY() >= items[0].getY() + 10);
	}

	@Test
	public void itemListTellsOldAndNewPositions() {
		ItemList list = new ItemList();
		List<String> told = new ArrayList<>();
		PositionListener l = (from, to) -> told.add(from + ">" + to);
		list.addPositionListener(l);
		list.setPosition(3);
		list.setPosition(3);
		list.removePositionListener(l);
		list.setPosition(5);
		// Each setPosition reports old and new positions, even the unchanged 3>3, and nothing is
		// reported after removal.
		assertEquals(List.of("0>3", "3>3"), told);
	}

	@Test
	public void urlsAreEncodedAndDecoded() {
		// Encoding writes UTF-8 bytes in lowercase hex and a space as +; decoding reverses it and
		// leaves an é that came unencoded as it is.
		assertEquals("Caf%c3%a9+2+%40bob%3a", Config.encodeUrl("Caf\u00e9 2 @bob:"));
		assertEquals("Stra%c3%9fe+%26+5+%e2%82%ac", Config.encodeUrl("Stra\u00dfe & 5 \u20ac"));
		assertEquals("Caf\u00e9 2 @bob:", Config.decodeUrl("Caf\u00e9+2+%40bob%3a"));
	}

	@Test
	public void configIsKeptInTheRecordStore() throws Exception {
		Config.setString("u", "first");
		Config.setString("u", "second");
		int found = 0;
		for (Object r : new RecordStoreMap("vars", null).records.values())
			if (((Object[]) r)[0].equals("u")) {
				assertEquals("second", ((Object[]) r)[1]);
				found++;
			}
		// Setting u twice leaves a single record, holding the later value.
		assertEquals(1, found);
	}
}
