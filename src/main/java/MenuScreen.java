/*
 * Runs the title menu: update reads key masks each frame to move a five-item cursor, toggle music
 * and open the help, about or exit-confirm overlays, and paint draws the matching view. Opening an
 * overlay copies the item index into savedCursor, which paint switches on; closing it copies the
 * index back and zeroes savedCursor. loadImages must run before paint.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuScreen
{
	/**
	 * Highlighted item 0 to 4; inside the exit dialog it is 0 for quitting and 1 for going back.
	 */
	private byte cursor;
	private byte savedCursor;
	/**
	 * Reset to 0 on a leftward move and grown by one per update up to 4, which slides the left
	 * arrow; rightArrowOffset does the same for rightward moves.
	 */
	private byte leftArrowOffset;
	private byte rightArrowOffset;
	/**
	 * Static, so the setting outlives this screen; item 1 flips it along with stopping or resuming
	 * the game's music.
	 */
	public static boolean musicOn;
	private boolean helpActive;
	private boolean aboutActive;
	private boolean exitConfirm;
	private Image arrowImage;
	private Image exitImage;
	private Image popupImage;
	private Image backdrop;

	/**
	 * Regions 0 to 4 are the item labels, indexed by cursor in insertion order; 5 to 8 are pieces
	 * of the music label, with 6 or 7 chosen by musicOn.
	 */
	private TextRenderer menuSprites;
	private TextRenderer changeSprites;

	GameCanvas game;

	public MenuScreen(GameCanvas g)
	{
		this.game = g;
	}

	public final void loadImages() {
		this.backdrop = ImageUtil.loadImage("backdrop");

		this.menuSprites = new TextRenderer(ImageUtil.loadImage("menuZ"), 9);

		this.menuSprites.addRegion(1, 0, 34, 17);
		this.menuSprites.addRegion(36, 0, 36, 17);
		this.menuSprites.addRegion(0, 17, 35, 17);
		this.menuSprites.addRegion(37, 17, 35, 17);
		this.menuSprites.addRegion(72, 17, 35, 17);
		this.menuSprites.addRegion(73, 1, 5, 16);
		this.menuSprites.addRegion(79, 0, 17, 17);
		this.menuSprites.addRegion(97, 0, 16, 17);
		this.menuSprites.addRegion(114, 1, 6, 16);

		this.changeSprites = new TextRenderer(ImageUtil.loadImage("menuchange"), 3);
		this.changeSprites.addRegion(0, 0, 97, 33);
		this.changeSprites.addRegion(0, 33, 13, 13);
		this.changeSprites.addRegion(13, 33, 13, 13);

		this.popupImage = ImageUtil.loadImage("buyUI");

		this.exitImage = ImageUtil.loadImage("endUI");

		this.arrowImage = ImageUtil.loadImage("change");
	}

	public final void update()
	{
		if ((!this.helpActive) || (!this.aboutActive) || (!this.exitConfirm)) {
			if (this.leftArrowOffset < 4)
				this.leftArrowOffset += 1;
			if (this.rightArrowOffset < 4) {
				this.rightArrowOffset += 1;
			}
		}
		// With the exit dialog open, mask 262176 stops the main loop when cursor is 0 and
		// otherwise restores the item that opened the dialog.
		if (GameCanvas.isKeyPressed(262176)) {
			if (this.exitConfirm) {
				if (this.cursor == 0)
					GameCanvas.running = false;
				else {
					this.cursor = this.savedCursor;
					this.savedCursor = 0;
					this.exitConfirm = false;
				}
				return;
			}
			// Items 2 and 3 toggle: cursor movement is blocked while their overlay is open, so
			// cursor still holds 2 or 3 and the next press closes it.
			switch (this.cursor) {
			case 0:
				this.game.releaseScreen();
				this.game.changeState((byte)2);
				this.game.loadScreen();
				this.savedCursor = this.cursor;
				break;
			case 1:
				if (musicOn)
				{
					musicOn = false;
					this.game.music.stop();
				}
				else
				{
					musicOn = true;
					this.game.music.resume();
				}
				break;
			case 2:

				if (this.helpActive)
				{
					this.cursor = this.savedCursor;
					this.savedCursor = 0;

					this.helpActive = false;
				}
				else
				{
					this.savedCursor = this.cursor;
					this.helpActive = true;
				}

				break;
			case 3:

				if (this.aboutActive)
				{
					this.cursor = this.savedCursor;
					this.savedCursor = 0;

					this.aboutActive = false;
				}
				else
				{
					this.savedCursor = this.cursor;
					this.aboutActive = true;
				}

				break;
			case 4:

				// savedCursor 4 makes paint show the exit dialog, and cursor 0 preselects
				// quitting.
				this.savedCursor = this.cursor;

				this.cursor = 0;
				this.exitConfirm = true;

				break;
			}
			return;
		}
		if (GameCanvas.isKeyPressed(65536))
		{
			if (this.exitConfirm)
				GameCanvas.running = false;
		}
		else if (GameCanvas.isKeyPressed(131072))
		{
			if (this.exitConfirm) {
				this.cursor = this.savedCursor;
				this.savedCursor = 0;

				this.exitConfirm = false;
			}
		}
		else if (GameCanvas.isKeyPressed(20500))
		{
			if (this.exitConfirm) {
				if (this.cursor == 0)
					this.cursor = 1;
				else
					this.cursor = 0;
				return;
			}

			// In the plain menu the cursor wraps: left from item 0 gives -1, which becomes 4.
			if ((!this.helpActive) && (!this.aboutActive)) {
				this.cursor = ((byte)(this.cursor - 1));
				this.leftArrowOffset = 0;
				if (this.cursor < 0)
					this.cursor = 4;
			}
			else if (((this.helpActive) || (this.aboutActive)) && 
					(this.game.scrollOffset > 0))
			{
				// Help and about text scrolls 5 pixels per press while scrollOffset is above 0.
				this.game.scrollOffset -= 5;
				return;
			}
		}
		else
		{
			if (GameCanvas.isKeyPressed(41280))
			{
				if (this.exitConfirm) {
					if (this.cursor == 0)
						this.cursor = 1;
					else
						this.cursor = 0;
					return;
				}

				if ((!this.helpActive) && (!this.aboutActive)) {
					this.cursor = ((byte)(this.cursor + 1));
					this.rightArrowOffset = 0;

					if (this.cursor > 4)
						this.cursor = 0;
				}
				else if (((this.helpActive) || (this.aboutActive)) && 
						(this.game.scrollOffset < this.game.scrollHeight - 90))
				{
					// Scrolling down stops once scrollOffset reaches scrollHeight minus 90, the
					// height of the text window drawn in paint.
					this.game.scrollOffset += 5;
					return;
				}
			} else if (GameCanvas.isKeyHeld(20500))
			{
				if (((this.helpActive) || (this.aboutActive)) && 
						(this.game.scrollOffset > 0))
					this.game.scrollOffset -= 5;
			}
			else
			{
				// Returns unless the rightward mask is held, an overlay is open and there is still
				// text below the window.
				if ((!GameCanvas.isKeyHeld(41280)) || (
						(!this.helpActive) && (!this.aboutActive)) || 
						(this.game.scrollOffset >= this.game.scrollHeight - 90)) return;
				this.game.scrollOffset += 5;
			}
		}
	}

	public final void paint(Graphics g)
	{
		g.drawImage(this.backdrop, 0, 0, 0);

		// Bar and arrows are hidden during exit confirmation; growing offsets push the left arrow
		// right and the right arrow left.
		if (!this.exitConfirm) {
			this.changeSprites.drawRegion(g, 0, 70, 282);
			this.changeSprites.drawRegion(g, 1, 54 + this.leftArrowOffset, 292);
			this.changeSprites.drawRegion(g, 2, 170 - this.rightArrowOffset, 292);
		}

		// Switching on savedCursor rather than cursor lets the exit dialog reuse cursor for its
		// two choices.
		switch (this.savedCursor) {
		case 2:
			g.drawImage(this.popupImage, 120, 160, 3);
			TextRenderer.selectFont(1);
			TextRenderer.drawText(g, "帮助", 21961, 12486663, 60, 104, 130, 20, 253456, 20, 130, 20, 0, 0, 0, 0, false);
			TextRenderer.drawText(g, GameCanvas.helpText, 21961, 12486663, 60, 124, 130, TextRenderer.lineHeight, 253456, 20, 130, 90, 0, 0, 0, this.game.scrollOffset, true);

			// Derived after the draw from lineHeight times lineCount; for example 12 lines of 18
			// pixels give 216, so downward scrolling stops at offset 126.
			this.game.scrollHeight = (TextRenderer.lineHeight * TextRenderer.lineCount);

			if (this.game.scrollOffset > 0) {
				TextRenderer.drawText(g, "∧", 21961, 12486663, 115, 88, 130, 20, 253456, 36, 130, 20, 0, 0, 0, 0, false);
			}
			if (this.game.scrollOffset >= this.game.scrollHeight - 90)
				return; TextRenderer.drawText(g, "∨", 21961, 12486663, 115, 212, 130, 20, 253456, 20, 130, 20, 0, 0, 0, 0, false);
			break;
		case 3:
			g.setColor(16777215);
			g.fillRect(0, 0, 240, 320);

			TextRenderer.selectFont(0);
			TextRenderer.drawText(g, "服务提供：", 21961, 12486663, 10, 30, 240, 20, 253456, 20, 240, 20, 0, 0, 0, 0, false);
			TextRenderer.drawText(g, "示例软件工作室", 21961, 12486663, 10, 60, 240, 20, 253456, 20, 240, 20, 0, 0, 0, 0, false);
			TextRenderer.drawText(g, "客服电话：", 21961, 12486663, 10, 90, 240, 20, 253456, 20, 240, 20, 0, 0, 0, 0, false);
			TextRenderer.drawText(g, "付费：000-00000000(24小时)", 21961, 12486663, 10, 120, 240, 20, 253456, 20, 240, 20, 0, 0, 0, 0, false);
			TextRenderer.drawText(g, "免费：800-000-0000(24小时)", 21961, 12486663, 10, 150, 240, 20, 253456, 20, 240, 20, 0, 0, 0, 0, false);
			TextRenderer.drawText(g, "客服邮箱：", 21961, 12486663, 10, 180, 240, 20, 253456, 20, 240, 20, 0, 0, 0, 0, false);
			TextRenderer.drawText(g, "support@service.example", 21961, 12486663, 10, 210, 240, 20, 253456, 20, 240, 20, 0, 0, 0, 0, false);
			break;
		case 4:
			g.drawImage(this.exitImage, 120, 80, 3);
			g.setColor(16711680);
			g.drawString("确定退出吗", 120, 75, 17);
			g.drawImage(this.arrowImage, this.cursor == 0 ? 60 : 180, 160, 3);
			this.game.icons.drawRegion(g, 2, 45, 172);
			
			this.game.icons.drawRegion(g, 1, 165, 172);

			break;
		default:
			// Item 1 is assembled from pieces so its on/off part follows musicOn; other items are
			// a single region at x 102.
			if (this.cursor == 1) {
				this.menuSprites.drawRegion(g, this.cursor, 85, 292);
				this.menuSprites.drawRegion(g, 5, 125, 292);
				this.menuSprites.drawRegion(g, 8, 150, 292);
				this.menuSprites.drawRegion(g, musicOn ? 6 : 7, 132, 292);
			} else {
				this.menuSprites.drawRegion(g, this.cursor, 102, 292);
				break;
			}
			break;
		}
	}

	public final void setState(byte state)
	{
		GameCanvas.state = state;
	}

	public final void releaseImages()
	{
		this.backdrop = null;

		this.menuSprites = null;

		this.changeSprites = null;

		this.popupImage = null;

		this.exitImage = null;

		this.arrowImage = null;
	}
}
