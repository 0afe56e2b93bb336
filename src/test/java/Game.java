import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

// Starts the real program once per test JVM, as the host starts it, and presses keys as a user does.
final class Game
{
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

	static GameCanvas canvas;

	static GameCanvas start()
	{
		if (canvas == null)
		{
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
					return GameCanvas.newKeys == 0;
				}
			});
			synchronized (canvas)
			{
			}
		}
	}

	static void waitFor(String what, BooleanSupplier done)
	{
		long end = System.currentTimeMillis() + 60000;
		while (!done.getAsBoolean())
		{
			assertTrue("timed out: " + what, System.currentTimeMillis() < end);
			try
			{
				Thread.sleep(5);
			}
			catch (InterruptedException e)
			{
				throw new RuntimeException(e);
			}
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
			Field f = owner.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return (T)f.get(owner);
		}
		catch (ReflectiveOperationException e)
		{
			throw new RuntimeException(e);
		}
	}
}
