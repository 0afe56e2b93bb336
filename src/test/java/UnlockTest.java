/*
 * Runs a paid unlock end to end: the payment answers paid, the unlock is written as 1 in record 1,
 * and it is still set after going to the menu and opening the choice screen again.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

// in a JVM of its own: it pays, and the unlock stays for the rest of the run
public class UnlockTest
{
	@Test
	public void paidUnlockIsSavedAndReadBackWhenTheScreenOpensAgain() throws Exception
	{
		new ShopTest().toChoice();
		// Set before the payment request, since pay returns this flag.
		ddz_MIDLet.billing.paid = true;
		Game.press(Game.FIRE, Game.LEFT_SOFT);
		Game.waitFor("the payment's answer", () -> ShopTest.is("purchasePending"));
		assertTrue(ShopTest.is("showBuy"));
		Game.paint();
		Game.press('3');
		assertFalse(ShopTest.is("purchasePending"));
		assertTrue(ShopTest.is("unlocked"));
		RecordStore store = RecordStore.openRecordStore("jiafei", false);
		assertArrayEquals(new byte[] { 1 }, store.getRecord(1));
		store.closeRecordStore();

		// Leaving for the menu and reopening the screen checks that the unlock survives.
		Game.press(Game.RIGHT_SOFT);
		assertEquals(1, GameCanvas.state);
		Game.press(Game.FIRE);
		assertEquals(2, GameCanvas.state);
		assertTrue(ShopTest.is("unlocked"));
	}
}
