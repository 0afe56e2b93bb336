/*
 * Takes the main menu's exit item through its question: cancelling or answering no keeps the loop
 * running, while the answer first offered stops it and the MIDlet.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

// in a JVM of its own: its last step ends the program
public class ExitTest
{
	static boolean asking()
	{
		return Game.<Boolean>get(Game.canvas.menu, "exitConfirm").booleanValue();
	}

	@Test
	public void exitAsksFirstThenNoReturnsAndYesEndsTheMidlet()
	{
		Game.start();
		MenuTest.toItem(4);
		Game.press(Game.FIRE);
		assertTrue(asking());
		Game.paint();
		Game.press(Game.RIGHT_SOFT);
		assertFalse(asking());
		assertEquals(4, MenuTest.cursor());

		// RIGHT moves off the answer first offered, so this FIRE says no.
		Game.press(Game.FIRE, Game.RIGHT, Game.FIRE);
		assertFalse(asking());
		assertTrue(GameCanvas.running);

		Game.press(Game.FIRE, Game.FIRE);
		assertFalse(GameCanvas.running);
		Game.waitFor("the MIDlet is destroyed", () -> !(MIDletBridge.getCurrentMIDlet() instanceof ddz_MIDLet));
	}
}
