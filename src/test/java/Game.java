import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Random;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

// Starts the real program once per test JVM, as the host starts it, and presses keys as a user does.
final class Game
{
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

	static GameCanvas canvas;

	static GameCanvas start()
	{
		// One program per JVM: later calls and tests reuse it with whatever state earlier ones
		// left.
		if (canvas == null)
		{
			// The system class loader makes the program's classes the same ones this test code
			// reads and sets.
			Headless.main(new String[] { "--appclassloader", "system", "ddz_MIDLet" });
			waitFor("the canvas is shown", () -> Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent() instanceof GameCanvas);
			canvas = (GameCanvas)Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
		}
		return canvas;
	}

	// presses and releases each key, then waits until the loop has taken it and finished that update
	static void press(int... codes)
	{
		for (int code : codes)
		{
			canvas.keyPressed(code);
			canvas.keyReleased(code);
			waitFor("the key is taken", () -> {
				synchronized (GameCanvas.class)
				{
					// Read under the lock on GameCanvas.class.
					return GameCanvas.newKeys == 0;
				}
			});
			// The empty block waits until the loop releases the canvas lock, so the update that
			// took the key has finished.
			synchronized (canvas)
			{
			}
		}
	}

	static void waitFor(String what, BooleanSupplier done)
	{
		// Waits at most a minute before failing.
		long end = System.currentTimeMillis() + 60000;
		while (!done.getAsBoolean())
		{
			assertTrue("timed out: " + what, System.currentTimeMillis() < end);
			sleep();
		}
	}

	static void sleep()
	{
		try
		{
			Thread.sleep(5);
		}
		catch (InterruptedException e)
		{
			throw new RuntimeException(e);
		}
	}

	// paints the current screen into an offscreen image; a screen that cannot draw throws
	static void paint()
	{
		canvas.paint(Image.createImage(240, 320).getGraphics());
	}

	@SuppressWarnings("unchecked")
	static <T> T get(Object owner, String name)
	{
		try
		{
			// Only fields declared by the object's own class are found, not inherited ones.
			Field f = owner.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return (T)f.get(owner);
		}
		catch (ReflectiveOperationException e)
		{
			throw new RuntimeException(e);
		}
	}

	static <T> T round(String name)
	{
		return get(canvas.round, name);
	}

	static int phase()
	{
		return Game.<Byte>round("phase").intValue();
	}

	// back to the main menu from any screen
	static void toMenu()
	{
		// A round before play is carried to play first, where the round menu opens.
		if ((GameCanvas.state == 3) && (phase() < 3))
			toPlay();
		if (GameCanvas.state == 3)
		{
			if (!Game.<Boolean>round("menuOpen").booleanValue())
				press(LEFT_SOFT);
			// Round menu item 3 leaves the round.
			while (Game.<Integer>round("menuIndex").intValue() != 3)
				press(UP);
			press(FIRE);
		}
		// Right soft backs out one screen at a time until the main menu, state 1.
		while (GameCanvas.state != 1)
			press(RIGHT_SOFT);
	}

	// the choice screen, its girls unlocked by a purchase saved in an earlier run
	static void toUnlockedChoice() throws Exception
	{
		start();
		toMenu();
		RecordStore store = RecordStore.openRecordStore("jiafei", true);
		// A record in "jiafei" unlocks the choice; it is written only when the store is empty.
		if (store.getNumRecords() == 0)
			store.addRecord(new byte[] { 1 }, 0, 1);
		store.closeRecordStore();
		MenuTest.toItem(0);
		press(FIRE);
	}

	// a new round with the first two girls; with a seed, its cards are dealt from it in deal mode 1
	static void newRound(Long seed) throws Exception
	{
		toUnlockedChoice();
		if (seed != null)
			synchronized (canvas)
			{
				// Set under the canvas lock so the loop never deals mid-change; a deal takes the
				// next mode, so 0 here gives mode 1.
				canvas.round.random = new Random(seed.longValue());
				GameCanvas.dealMode = 0;
			}
		if (!Game.<Boolean>get(canvas.shop, "confirmed").booleanValue())
		{
			// Up and left until the cursor sits on the first girl; fire, right, fire then picks
			// girls 0 and 1.
			while (Game.<Integer>get(canvas.shop, "cursorX").intValue() + Game.<Integer>get(canvas.shop, "cursorY").intValue() > 0)
				press(UP, LEFT);
			press(FIRE, RIGHT, FIRE);
		}
		press(FIRE);
		assertTrue(GameCanvas.state == 3);
	}

	// the computer players play at once instead of after their pause
	static void skipPause()
	{
		synchronized (canvas)
		{
			// Only a running pause is cut; zero or less is left as it is.
			if (canvas.round.delay > 0)
				canvas.round.delay = 0;
		}
	}

	// holds a key down until done
	static void hold(int code, BooleanSupplier done)
	{
		canvas.keyPressed(code);
		waitFor("the held key's work", done);
		canvas.keyReleased(code);
	}

	// bids as asked (0 = pass) until the round reaches the item menu
	static void bidUntilItems(int bid)
	{
		while (phase() < 2)
		{
			boolean yours;
			synchronized (canvas)
			{
				// Phase 1 is bidding and turnOwner 0 is you; both are read under the lock, from
				// one update.
				yours = (phase() == 1) && (Game.<Byte>round("turnOwner").byteValue() == 0);
			}
			if (!yours)
			{
				sleep();
				continue;
			}
			// The bid is capped at the highest the round offers.
			while (Game.<Byte>round("cursorPos").byteValue() != Math.min(bid, Game.<Byte>round("maxRaise").byteValue()))
				press(RIGHT);
			press(FIRE);
		}
	}

	// from dealing or the item menu to play
	static void toPlay()
	{
		bidUntilItems(0);
		// Item 0 starts play.
		while (Game.<Byte>round("actionIndex").byteValue() != 0)
			press(UP);
		press(FIRE);
		waitFor("play", () -> phase() == 3);
	}
}
