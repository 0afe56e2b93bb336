/*
 * Wraps one MMAPI Player made from a bundled resource and readies it up front, so later play, stop
 * and resume calls only need to start or stop it. Each control method checks the player's state
 * first and prints media errors instead of throwing them.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

public final class SoundPlayer implements PlayerListener
{
	/**
	 * Stays null when the resource is missing or creation fails, and every method then does
	 * nothing.
	 */
	private Player player;

	public SoundPlayer(String resFile, String contentType, int loopCount)
	{
		try
		{
			InputStream in;
			if ((in = getClass().getResourceAsStream(resFile)) != null)
			{
				this.player = Manager.createPlayer(in, contentType);
				this.player.addPlayerListener(this);

				this.player.stop();
				// Realizing and prefetching now moves resource setup out of the first start call.
				this.player.realize();
				this.player.prefetch();

				// In MMAPI a count of -1 loops without end.
				this.player.setLoopCount(loopCount);
			}
		} catch (IOException ioe)
		{
			ioe.printStackTrace();
		} catch (MediaException me)
		{
			me.printStackTrace();
		}
	}

	public final void playerUpdate(Player player, String event, Object eventData)
	{
	}

	public final void play()
	{
		try
		{
			// restart from the beginning when realized or prefetched
			if ((this.player != null) && (this.player.getState() != Player.CLOSED) && (this.player.getState() == Player.REALIZED))
			{
				this.player.setMediaTime(-1L);
				this.player.start();
			}
			else if ((this.player != null) && (this.player.getState() == Player.PREFETCHED))
			{
				this.player.setMediaTime(-1L);
				this.player.start();
			}
		}
		catch (MediaException me) {
			me.printStackTrace();
		}
	}

	public final void stop()
	{
		try
		{
			if ((this.player != null) && (this.player.getState() == Player.STARTED))
				this.player.stop();
		} catch (MediaException me) {
			me.printStackTrace();
		}
	}

	public final void resume()
	{
		try
		{
			// Unlike play, this keeps the current media time, so a stopped track carries on where
			// it stopped.
			if ((this.player != null) && (this.player.getState() != Player.CLOSED) && (this.player.getState() != Player.STARTED))
			{
				this.player.start();
			}
		} catch (MediaException me) {
			me.printStackTrace();
		}
	}
}
