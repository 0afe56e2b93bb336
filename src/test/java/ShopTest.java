/*
 * Drives the shop screen with simulated key presses and checks it by reading its fields by name.
 * Each test starts on the choice screen, and the unlock test follows a payment to its answer and
 * the saved record.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;

// the choice screen while the girls are locked (this JVM never pays)
public class ShopTest
{
	static ShopScreen shop()
	{
		return Game.canvas.shop;
	}

	static boolean is(String field)
	{
		return Game.<Boolean>get(shop(), field).booleanValue();
	}

	static int at(String field)
	{
		return Game.<Integer>get(shop(), field).intValue();
	}

	@Before
	public void toChoice()
	{
		// From the menu (state 1), choosing item 0 opens the choice screen (state 2); a start that
		// lands on the choice screen directly skips this.
		Game.start();
		if (GameCanvas.state == 1)
		{
			MenuTest.toItem(0);
			Game.press(Game.FIRE);
		}
		assertEquals(2, GameCanvas.state);
	}

	@Test
	public void arrowsMoveOverTheFourGirlsAndWrapWhileTheIntroductionScrolls()
	{
		int x = at("cursorX");
		int y = at("cursorY");
		Game.press(Game.RIGHT);
		// The columns wrap, so each move flips the cursor between 0 and 1, and the '6' key moves
		// right as well.
		assertEquals(1 - x, at("cursorX"));
		Game.press('6');
		assertEquals(x, at("cursorX"));
		Game.press(Game.DOWN);
		assertEquals(1 - y, at("cursorY"));
		Game.press(Game.UP, Game.LEFT);
		assertEquals(y, at("cursorY"));
		assertEquals(1 - x, at("cursorX"));
		Game.waitFor("the introduction scrolls", () -> at("animTimer") > 20);
		Game.press(Game.LEFT);
		// An arrow press restarts the introduction's timer, so it falls back below 20.
		assertTrue(at("animTimer") < 20);
	}

	@Test
	public void rightSoftWithNoneChosenGoesBackToTheMenu()
	{
		Game.press(Game.RIGHT_SOFT);
		assertEquals(1, GameCanvas.state);
		Game.paint();
	}

	@Test
	public void unlockNotPaidSaysSoAndStaysLockedWithNothingSaved() throws Exception
	{
		Game.press(Game.FIRE);
		assertTrue(is("showBuy"));
		Game.paint();
		Game.press(Game.LEFT_SOFT);
		Game.waitFor("the payment's answer", () -> is("purchasePending"));
		assertFalse(is("showBuy"));
		Game.paint();
		Game.press('1');
		assertFalse(is("purchasePending"));
		assertFalse(is("unlocked"));
		// Opening with false throws if the store does not exist, so the screen must have created
		// it and written a single 0 as record 1.
		RecordStore store = RecordStore.openRecordStore("jiafei", false);
		assertArrayEquals(new byte[] { 0 }, store.getRecord(1));
		store.closeRecordStore();
	}
}
