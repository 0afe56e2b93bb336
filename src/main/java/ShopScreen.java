/*
 * Runs a 2 by 2 character grid where two cells are marked, guarded by an unlock flag that is
 * bought through the game's payment call and kept in a record store. update checks modes in
 * priority order: a waiting payment result, the result dialog, the buy prompt, then normal grid
 * input, so only one mode reacts per frame. When both slots are filled, a confirming key copies
 * them to GameCanvas.chosenGirls and switches to state 3. loadImages also reloads the unlock flag
 * before paint can run.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public final class ShopScreen
{
	GameCanvas game;
	RecordStore store = null;

	private Image backdrop;
	private Image buyDialog;
	private Image girlIcon;
	/**
	 * Indexed by character then variant; paint draws variant 2 for selected characters and variant
	 * 0 otherwise.
	 */
	private Image[][] girlImages;
	private Image[] uiImages;

	/**
	 * Set when a payment result arrives, on success or failure, and keeps the result dialog up
	 * until a key press clears it.
	 */
	private boolean purchasePending;
	/**
	 * Persisted flag; while false, mask 262176 opens the buy prompt instead of marking cells.
	 */
	private boolean unlocked;
	private boolean confirmed;
	/**
	 * Buy prompt flag; after a result it stays true only on success, so together with
	 * purchasePending it tells paint which message to show.
	 */
	private boolean showBuy;
	/**
	 * Horizontal scroll of the intro text, reset on each cursor move so a new intro starts from
	 * its beginning.
	 */
	private int animTimer = 0;
	/**
	 * The two marked cell indices, each row * 2 + column, or -1 when the slot is empty.
	 */
	private byte[] selected = { -1, -1 };
	private int cursorX;
	private int cursorY;

	private String introXiaoxue = "薛小雪，自信活泼，在寻找喜欢体育的聊友。";
	private String introTangFan = "唐帆，公司职员，理智聪明，设想着美好的婚姻生活。";
	private String introMiaoMiao = "苗苗，热情奔放，狂热的卡拉OK爱好者。";
	private String introZiXia = "紫霞，美丽学生，高挑的身材，靓丽的容颜，她会选择爱看书的人。";

	public ShopScreen(GameCanvas gameCanvas)
	{
		this.game = gameCanvas;
	}

	public final void loadImages()
	{
		if (this.backdrop == null)
			this.backdrop = ImageUtil.loadImage("changebackdrop");
		if (this.buyDialog == null)
			this.buyDialog = ImageUtil.loadImage("buyUI");
		if (this.girlIcon == null)
			this.girlIcon = ImageUtil.loadImage("changegirl");
		if (this.girlImages == null)
			this.girlImages = new Image[4][3];
		for (int i = 0; i < 4; i++)
			for (int j = 0; j < 3; j++)
				if (this.girlImages[i][j] == null)
					this.girlImages[i][j] = ImageUtil.loadImage(new StringBuffer().append("nv").append(i + 1).append(j).toString());
		if (this.uiImages == null)
			this.uiImages = new Image[5];
		if (this.uiImages[0] == null)
			this.uiImages[0] = ImageUtil.loadImage("changeUIu");
		if (this.uiImages[1] == null)
			this.uiImages[1] = ImageUtil.loadImage("changeUId");
		if (this.uiImages[2] == null)
			this.uiImages[2] = ImageUtil.loadImage("changeUIb");
		if (this.uiImages[3] == null)
			this.uiImages[3] = ImageUtil.loadImage("changeUIz");
		if (this.uiImages[4] == null)
			this.uiImages[4] = ImageUtil.loadImage("rechangegirl");

		syncSave(true);

		this.game.clearInput();
		this.game.prepareShop();
	}

	public final void update()
	{
		// Any code other than 11 or 12 leaves payResultReady set, and the other branches stay
		// skipped until it is cleared.
		if (GameCanvas.payResultReady)
		{
			// 11: payment succeeded, 12: payment failed
			if (this.game.getPayResult() == 11)
			{
				GameCanvas.payResultReady = false;
				this.purchasePending = true;
				return;
			}
			if (this.game.getPayResult() == 12)
			{
				GameCanvas.payResultReady = false;
				this.purchasePending = true;
				this.showBuy = false;
				return;
			}
		}
		else if (this.purchasePending)
		{
			// On success the flag is saved on every update while the result dialog stays up.
			if (this.showBuy)
			{
				this.unlocked = true;
				syncSave(false);
			}

			// Mask -1 dismisses the result dialog and returns to grid input.
			if (GameCanvas.isKeyPressed(-1))
			{
				this.purchasePending = false;
				this.showBuy = false;
				return;
			}
		}
		else if (this.showBuy)
		{
			if (GameCanvas.isKeyPressed(65536))
			{
				// The outcome of this call is picked up by the payResultReady branch at the top of
				// update.
				this.game.startPayment(1);
				return;
			}
			if (GameCanvas.isKeyPressed(131072))
			{
				this.showBuy = false;
				return;
			}
		}
		else if (GameCanvas.isKeyPressed(262176))
		{
			// With both slots filled, mask 262176 commits them just as mask 65536 does below.
			if (this.confirmed)
			{
				GameCanvas.chosenGirls[0] = this.selected[0];
				GameCanvas.chosenGirls[1] = this.selected[1];
				this.game.releaseScreen();
				this.game.changeState((byte)3);
				this.game.loadScreen();
				return;
			}

			if (!this.unlocked)
			{
				this.showBuy = true;
				return;
			}

			// toggle the girl under the cursor in one of the two selection slots
			if ((this.selected[0] == -1) && (this.selected[1] != this.cursorY * 2 + this.cursorX))
				this.selected[0] = ((byte)(this.cursorY * 2 + this.cursorX));
			else if ((this.selected[1] == -1) && (this.selected[0] != this.cursorY * 2 + this.cursorX))
				this.selected[1] = ((byte)(this.cursorY * 2 + this.cursorX));
			else if (this.selected[0] == this.cursorY * 2 + this.cursorX)
				this.selected[0] = -1;
			else if (this.selected[1] == this.cursorY * 2 + this.cursorX)
				this.selected[1] = -1;
			// For example, a press at row 0, column 0 fills slot 0 with 0, then a press at row 1,
			// column 1 fills slot 1 with 3; that sets confirmed, which freezes cursor moves.
			if ((this.selected[0] != -1) && (this.selected[1] != -1))
			{
				this.confirmed = true;
				return;
			}
		}
		else if (GameCanvas.isKeyPressed(65536)) {
			if (this.confirmed)
			{
				GameCanvas.chosenGirls[0] = this.selected[0];
				GameCanvas.chosenGirls[1] = this.selected[1];
				this.game.releaseScreen();
				this.game.changeState((byte)3);
				this.game.loadScreen();
				return;
			}
		}
		else if (GameCanvas.isKeyPressed(131072)) {
			if (this.confirmed)
			{
				this.selected[0] = -1;
				this.selected[1] = -1;
				this.confirmed = false;
				return;
			}
			else
			{
				this.game.releaseScreen();
				this.game.changeState((byte)1);
				this.game.loadScreen();
				return;
			}
		}
		else if (GameCanvas.isKeyPressed(4100))
		{
			if (!this.confirmed)
			{
				if (this.cursorY > 0)
					this.cursorY -= 1;
				else this.cursorY = 1;
				this.animTimer = 0;
			}
		} else if (GameCanvas.isKeyPressed(8448))
		{
			if (!this.confirmed)
			{
				if (this.cursorY < 1)
					this.cursorY += 1;
				else this.cursorY = 0;
				this.animTimer = 0;
			}
		} else if (GameCanvas.isKeyPressed(16400))
		{
			if (!this.confirmed)
			{
				if (this.cursorX > 0)
					this.cursorX -= 1;
				else this.cursorX = 1;
				this.animTimer = 0;
			}
		} else if ((GameCanvas.isKeyPressed(32832)) && 
				(!this.confirmed))
		{
			if (this.cursorX < 1)
				this.cursorX += 1;
			else this.cursorX = 0;
			this.animTimer = 0;
		}
	}

	// loads or saves the unlock flag kept in record 1
	public final void syncSave(boolean load)
	{
		// Every exception is swallowed, so a storage failure leaves unlocked as it was.
		try {
			RecordStore store = null;
			try
			{
				// The first open fails when the store does not exist yet, and the retry creates
				// it.
				store = RecordStore.openRecordStore("jiafei", false);
			}
			catch (Exception e)
			{
				store = RecordStore.openRecordStore("jiafei", true);
			}

			ByteArrayOutputStream bos = null;
			DataOutputStream os = null;
			ByteArrayInputStream bis = null;
			DataInputStream in = null;
			try
			{
				byte[] data = null;
				// An empty store gets one record with the current flag, which becomes record ID 1
				// in a fresh store.
				if (store.getNumRecords() < 1)
				{
					bos = new ByteArrayOutputStream();
					os = new DataOutputStream(bos);

					writeState(os);
					data = bos.toByteArray();
					store.addRecord(data, 0, data.length);
				}
				else
				{
					data = store.getRecord(1);

					bis = new ByteArrayInputStream(data);
					in = new DataInputStream(bis);

					if (load)
					{
						// The record is a single boolean written by writeState, so loading reads
						// only that value.
						this.unlocked = in.readBoolean();
					}
					else
					{
						bos = new ByteArrayOutputStream();
						os = new DataOutputStream(bos);

						writeState(os);

						data = bos.toByteArray();

						if (store.getNumRecords() < 1)
							store.addRecord(data, 0, data.length);
						else
							store.setRecord(1, data, 0, data.length);
					}
				}
			}
			catch (Exception localException1)
			{
			} finally {
				try {
					if (bos != null)
						bos.close();
					if (os != null)
						os.close();
					if (bis != null)
						bis.close();
					if (in != null)
						in.close();
					if (store != null)
						store.closeRecordStore();
				}
				catch (Exception localException2)
				{
				}
			}
		}
		catch (Exception localException3)
		{
		}
	}

	public final void writeState(DataOutputStream os)
			throws Exception
	{
		os.writeBoolean(this.unlocked);
	}

	public final void paint(Graphics g)
	{
		g.drawImage(this.backdrop, 0, 0, 0);
		g.drawImage(this.uiImages[0], 0, 0, 0);

		TextRenderer.drawImageRegion(g, this.uiImages[2], 0, 45, 0, 45, 4, 232);
		TextRenderer.drawImageRegion(g, this.uiImages[2], 232, 45, 236, 45, 4, 232);

		g.drawImage(this.uiImages[1], 0, 277, 0);

		g.drawImage(this.uiImages[3], 60, 42, 0);

		g.drawImage(this.uiImages[4], 28, 83, 0);
		g.drawImage(this.uiImages[4], 145, 83, 0);
		g.drawImage(this.uiImages[4], 28, 196, 0);
		g.drawImage(this.uiImages[4], 145, 196, 0);

		if (this.selected[0] != -1) {
			// Markers use 117-pixel columns and 112-pixel rows from x 60, y 80; index 3 is column
			// 1, row 1, giving x 177, y 195, with anchor 17 centring the image horizontally.
			g.drawImage(this.girlIcon, 60 + this.selected[0] % 2 * 117, 80 + (this.selected[0] >> 1) * 112 + 3, 17);
		}
		if (this.selected[1] != -1) {
			g.drawImage(this.girlIcon, 60 + this.selected[1] % 2 * 117, 80 + (this.selected[1] >> 1) * 112 + 3, 17);
		}
		g.drawImage(this.girlIcon, 60 + this.cursorX * 117, 80 + this.cursorY * 112 + 3, 17);

		for (int i = 0; i < 4; i++)
		{
			g.drawImage(this.girlImages[i][(i == this.selected[0]) || (i == this.selected[1]) ? 2 : 0], 60 + i % 2 * 119, 80 + (i >> 1) * 112 + 8, 17);
		}

		// Intro text shows only while locked; animTimer grows by 2 per frame and wraps after the
		// text width plus 100, so a 200-pixel intro restarts after 150 frames.
		if (!this.unlocked) {
			if ((this.cursorY == 0) && (this.cursorX == 0)) {
				TextRenderer.selectFont(0);
				TextRenderer.drawText(g, this.introXiaoxue, 16777215, 0, 70, 283, 100, 19, 253456, 20, 100, 19, 100, 0, this.animTimer, 0, false);
				if (this.animTimer < TextRenderer.textWidth + 100)
					this.animTimer += 2;
				else this.animTimer = 0; 
			}
			else if ((this.cursorY == 0) && (this.cursorX == 1)) {
				TextRenderer.selectFont(0);
				TextRenderer.drawText(g, this.introTangFan, 16777215, 0, 70, 283, 100, 19, 253456, 20, 100, 19, 100, 0, this.animTimer, 0, false);
				if (this.animTimer < TextRenderer.textWidth + 100)
					this.animTimer += 2;
				else this.animTimer = 0; 
			}
			else if ((this.cursorY == 1) && (this.cursorX == 0)) {
				TextRenderer.selectFont(0);
				TextRenderer.drawText(g, this.introMiaoMiao, 16777215, 0, 70, 283, 100, 19, 253456, 20, 100, 19, 100, 0, this.animTimer, 0, false);
				if (this.animTimer < TextRenderer.textWidth + 100)
					this.animTimer += 2;
				else this.animTimer = 0; 
			}
			else if ((this.cursorY == 1) && (this.cursorX == 1)) {
				TextRenderer.selectFont(0);
				TextRenderer.drawText(g, this.introZiXia, 16777215, 0, 70, 283, 100, 19, 253456, 20, 100, 19, 100, 0, this.animTimer, 0, false);
				if (this.animTimer < TextRenderer.textWidth + 100)
					this.animTimer += 2;
				else this.animTimer = 0;
			}
		}

		// While only showBuy is set, a black screen with the price from the billing object covers
		// the dialog; after a result, showBuy still true means success and false means failure.
		if ((this.showBuy) || (this.purchasePending)) {
			g.drawImage(this.buyDialog, 120, 160, 3);

			if ((this.showBuy) && (!this.purchasePending)) {
				g.setColor(0);
				g.fillRect(0, 0, 240, 320);
				g.setColor(16777215);
				g.drawString("开启所有美女关卡", 120, 50, 17);
				g.drawString(new StringBuffer().append("仅需").append(ddz_MIDLet.billing.price).append("元").toString(), 120, 80, 17);
			}
			if ((this.showBuy) && (this.purchasePending)) {
				g.setColor(16711680);
				g.drawString("支 付 成 功", 120, 160, 65);
			}
			if ((!this.showBuy) && (this.purchasePending)) {
				g.setColor(16711680);
				g.drawString("支 付 失 败", 120, 160, 65);
			}
		}

		if ((this.confirmed) || ((this.showBuy) && (!this.purchasePending))) {
			this.game.icons.drawRegion(g, 4, 0, 304);
		}
		this.game.icons.drawRegion(g, 1, 210, 304);
	}

	public final void setState(byte state)
	{
		GameCanvas.state = state;
		if (GameCanvas.state == 3)
			this.game.enterState();
	}

	/**
	 * Leaves girlImages and uiImages null, so loadImages must run again before paint.
	 */
	public final void releaseImages()
	{
		if (this.store != null) {
			try {
				this.store.closeRecordStore();
			}
			catch (Exception e) {
			}
			this.store = null;
		}
		this.backdrop = null;
		this.buyDialog = null;
		this.girlIcon = null;
		for (int i = 0; i < 4; i++) {
			for (int j = 0; j < 3; j++) {
				this.girlImages[i][j] = null;
			}
		}
		this.girlImages = null;
		for (int i = 0; i < 5; i++) {
			this.uiImages[i] = null;
		}
		this.uiImages = null;
	}
}
