/*
 * Drives the choice screen by keys on the running program and reads the shop's selected places by
 * reflection. It then checks that the round begun with the two girls shows their pictures.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

// choosing the two girls once the choice screen is unlocked
public class ChooseTest
{
	static int chosen(int place)
	{
		// A place holds the girl's number, or -1 when it is empty.
		return Game.<byte[]>get(Game.canvas.shop, "selected")[place];
	}

	@Test
	public void fireTakesGirlsInAndOutRightSoftClearsAndTwoChosenStartTheRound() throws Exception
	{
		Game.toUnlockedChoice();
		assertTrue(ShopTest.is("unlocked"));
		Game.press(Game.FIRE);
		assertEquals(0, chosen(0));
		Game.press(Game.FIRE);
		assertEquals(-1, chosen(0));
		Game.press(Game.FIRE, Game.RIGHT, Game.FIRE);
		assertEquals(1, chosen(1));
		assertTrue(ShopTest.is("confirmed"));
		Game.paint();
		Game.press(Game.RIGHT_SOFT);
		assertEquals(-1, chosen(0));
		assertEquals(-1, chosen(1));
		assertFalse(ShopTest.is("confirmed"));

		// From girl 1, DOWN lands on girl 3, and LEFT_SOFT then starts the round.
		Game.press(Game.FIRE, Game.DOWN, Game.FIRE, Game.LEFT_SOFT);
		assertEquals(3, GameCanvas.state);
		assertEquals(1, GameCanvas.chosenGirls[0]);
		assertEquals(3, GameCanvas.chosenGirls[1]);
		Image[] pictures = Game.round("girlImages");
		for (int i = 0; i < 2; i++)
		{
			int[] shown = new int[1], hers = new int[1];
			pictures[i].getRGB(shown, 0, 1, 0, 0, 1, 1);
			// Girl 1's picture is compared by its first pixel with the image named "22", her
			// number plus one followed by 2.
			ImageUtil.loadImage((GameCanvas.chosenGirls[i] + 1) + "2").getRGB(hers, 0, 1, 0, 0, 1, 1);
			assertEquals(hers[0], shown[0]);
		}
		Game.paint();
	}
}
