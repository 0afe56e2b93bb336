/*
 * Exercises the five main menu items by key presses on the one program Game starts, reading the
 * menu's state by reflection and painting each screen to show that it draws. The tests share that
 * program, so each one first moves the cursor with toItem.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.Test;

public class MenuTest
{
	@BeforeClass
	public static void startGame()
	{
		Game.start();
	}

	static byte cursor()
	{
		return Game.<Byte>get(Game.canvas.menu, "cursor").byteValue();
	}

	static void toItem(int item)
	{
		// Ends only once the cursor reaches item, which the wrap after 4 brings within five
		// presses for items 0 to 4.
		while (cursor() != item)
			Game.press(Game.DOWN);
	}

	@Test
	public void opensOnTheMenuAndPaintsIt()
	{
		assertEquals(1, GameCanvas.state);
		Game.paint();
	}

	@Test
	public void cursorMovesOverTheFiveItemsBothWaysAndWraps()
	{
		toItem(0);
		// Each of these keys steps down one: from 0 they give 1, 2, 3, 4, then 0.
		int[] down = { Game.DOWN, Game.RIGHT, '6', '8', Game.DOWN };
		for (int i = 0; i < 5; i++)
		{
			Game.press(down[i]);
			assertEquals((i + 1) % 5, cursor());
			Game.paint();
		}
		int[] up = { Game.UP, Game.LEFT, '2', '4', Game.UP };
		for (int i = 0; i < 5; i++)
		{
			Game.press(up[i]);
			// From 0 going up the cursor reads 4, 3, 2, 1, 0.
			assertEquals((9 - i) % 5, cursor());
		}
	}

	@Test
	public void musicItemStartsAndStopsTheMenuTune()
	{
		toItem(1);
		Player player = Game.get(Game.canvas.music, "player");
		Game.press(Game.FIRE);
		assertTrue(MenuScreen.musicOn);
		assertEquals(Player.STARTED, player.getState());
		Game.paint();
		// Stopping leaves the player prefetched and the music off for the tests that follow.
		Game.press('5');
		assertFalse(MenuScreen.musicOn);
		assertEquals(Player.PREFETCHED, player.getState());
	}

	@Test
	public void helpOpensScrollsAndCloses()
	{
		toItem(2);
		Game.press(Game.FIRE);
		assertTrue(Game.<Boolean>get(Game.canvas.menu, "helpActive").booleanValue());
		Game.paint();
		int top = Game.canvas.scrollOffset;
		Game.press(Game.DOWN);
		assertEquals(top + 5, Game.canvas.scrollOffset);
		Game.paint();
		Game.press(Game.FIRE);
		assertFalse(Game.<Boolean>get(Game.canvas.menu, "helpActive").booleanValue());
		assertEquals(2, cursor());
	}

	@Test
	public void aboutOpensAndCloses()
	{
		toItem(3);
		Game.press(Game.FIRE);
		assertTrue(Game.<Boolean>get(Game.canvas.menu, "aboutActive").booleanValue());
		Game.paint();
		Game.press(Game.FIRE);
		assertFalse(Game.<Boolean>get(Game.canvas.menu, "aboutActive").booleanValue());
		Game.paint();
	}
}
