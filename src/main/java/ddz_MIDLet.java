/*
 * Starts the game: on the first startApp it shows a new canvas and runs its loop on a new thread;
 * destroyApp only clears the running flag.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class ddz_MIDLet extends MIDlet
{
	static Billing billing = new Billing();

	private GameCanvas canvas;

	protected final void startApp()
	{
		if (this.canvas == null)
		{
			this.canvas = new GameCanvas(this);
			Display.getDisplay(this).setCurrent(this.canvas);
			new Thread(this.canvas).start();
		}
	}

	protected final void pauseApp()
	{
	}

	protected final void destroyApp(boolean unconditional)
	{
		GameCanvas.running = false;
	}
}
