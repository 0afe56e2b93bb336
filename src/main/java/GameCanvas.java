/*
 * Runs the game loop on its own thread and routes key input, updates, painting and asset loading
 * to one of four screens chosen by the static state. Key handlers on the event thread set bits in
 * shared masks under the class lock. Each update copies the newly pressed bits into pressedKeys,
 * so isKeyPressed reports a press for one update only, while isKeyHeld follows press and release.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class GameCanvas extends Canvas implements Runnable
{
	public static byte state = 1; // 1 menu, 2 choice, 3 round, 4 over
	public static boolean running;
	public static boolean payResultReady;
	public static byte[] chosenGirls = new byte[2];
	public static int[] startScores;
	public static byte dealMode;
	public static String helpText = "斗地主规则：一副牌54张，三人各17张，留三张底牌。叫分最高的一家当地主，拿走底牌并先出牌，另两家为农民，合力对抗地主。"
			+ "牌型有单张、对子、三张、三带一、三带一对、顺子（五张以上）、连对（三对以上）、飞机、四带二、炸弹（四张）和火箭（大小王）。"
			+ "跟牌须出同一牌型的更大的牌，也可以不出；炸弹压一切普通牌型，火箭最大。先出完手牌的一方获胜。"
			+ "按键：方向键或2、4、6、8移动，5或确定键选择；出牌时上键提起、下键放下光标处的牌，确定键出牌，右软键不出，左软键打开菜单，*键加倍，#键看牌。";

	private static int pressedKeys; // the keys this update sees
	static int newKeys; // pressed since the last update
	/**
	 * Bits of keys now down: set on press, cleared on release.
	 */
	private static int heldKeys;

	private ddz_MIDLet midlet;
	private int payResult;

	int girlIndex;
	int[] scores;
	int animFrame;
	SoundPlayer music;
	SoundPlayer sound;
	int scrollOffset;
	int scrollHeight;
	int scrollY;
	int scrollMax;
	TextRenderer icons; // soft-key labels: 0 menu, 1 back, 2 yes, 4 OK, 5 pass, 6 no bid
	TextRenderer textRenderer; // the digit strip
	CardLayout cardPanel = new CardLayout();
	MenuScreen menu;
	ShopScreen shop;
	CardRound round;
	OverScreen over;

	public GameCanvas(ddz_MIDLet midlet)
	{
		setFullScreenMode(true);
		this.midlet = midlet;
		this.icons = new TextRenderer(ImageUtil.loadImage("softkey"), 7);
		for (int i = 0; i < 7; i++)
			this.icons.addRegion(i * 30, 0, 30, 16);
		this.textRenderer = new TextRenderer(ImageUtil.loadImage("number"), 0);
		this.music = new SoundPlayer("/music/menu.mid", "audio/midi", -1);
		this.sound = new SoundPlayer("/music/game.mid", "audio/midi", -1);
		this.menu = new MenuScreen(this);
		this.shop = new ShopScreen(this);
		this.round = new CardRound(this);
		this.over = new OverScreen(this);
		running = true;
		loadScreen();
	}

	public static boolean isKeyPressed(int mask)
	{
		return (pressedKeys & mask) != 0;
	}

	public static boolean isKeyHeld(int mask)
	{
		return (heldKeys & mask) != 0;
	}

	/**
	 * Maps a key code to one input bit. Digits take bits 0 to 9, so '5' gives 32. Because digits
	 * return first, keypad 2 yields bit 4 rather than the UP bit. Unknown keys give 0.
	 */
	private int keyBit(int keyCode)
	{
		if ((keyCode >= '0') && (keyCode <= '9'))
			return 1 << (keyCode - '0');
		switch (keyCode)
		{
		case '#':
			return 1024;
		case '*':
			return 2048;
		case -6:
			return 65536;
		case -7:
			return 131072;
		}
		switch (getGameAction(keyCode))
		{
		case UP:
			return 4096;
		case DOWN:
			return 8192;
		case LEFT:
			return 16384;
		case RIGHT:
			return 32768;
		case FIRE:
			return 262144;
		}
		return 0;
	}

	protected final void keyPressed(int keyCode)
	{
		int bit = keyBit(keyCode);
		synchronized (GameCanvas.class)
		{
			// Accumulated until the next update, so a press released within one frame is still
			// seen.
			newKeys |= bit;
			heldKeys |= bit;
		}
	}

	protected final void keyReleased(int keyCode)
	{
		int bit = keyBit(keyCode);
		synchronized (GameCanvas.class)
		{
			heldKeys &= ~bit;
		}
	}

	public final void clearInput()
	{
		synchronized (GameCanvas.class)
		{
			pressedKeys = 0;
			newKeys = 0;
			heldKeys = 0;
		}
	}

	public final void releaseScreen()
	{
		switch (state)
		{
		case 1:
			this.menu.releaseImages();
			break;
		case 2:
			this.shop.releaseImages();
			break;
		case 3:
			this.round.release();
			break;
		case 4:
			this.over.releaseImage();
		}
	}

	/**
	 * Passes the new state to the current screen's setState; state itself is not changed here.
	 */
	public final void changeState(byte s)
	{
		switch (state)
		{
		case 1:
			this.menu.setState(s);
			break;
		case 2:
			this.shop.setState(s);
			break;
		case 3:
			this.round.setState(s);
			break;
		case 4:
			this.over.setState(s);
		}
	}

	public final void loadScreen()
	{
		switch (state)
		{
		case 1:
			this.menu.loadImages();
			break;
		case 2:
			this.shop.loadImages();
			break;
		case 3:
			this.round.startRound();
			break;
		case 4:
			// the round's scores carry to the next round; the girl who lost more is shown
			for (int i = 0; i < 3; i++)
				startScores[i] = this.scores[i];
			// startScores must already hold three or more entries. With scores 0, 5, 3 the test 3
			// < 5 picks chosenGirls[1]; equal scores pick chosenGirls[0].
			this.girlIndex = chosenGirls[this.scores[2] < this.scores[1] ? 1 : 0];
			this.over.loadOverImage();
		}
	}

	public final void enterState()
	{
		this.music.stop();
		this.sound.stop();
		// Both players stop first, so only one track plays: the game track in state 3, the menu
		// track otherwise.
		if (MenuScreen.musicOn)
			(state == 3 ? this.sound : this.music).play();
	}

	public final void prepareShop()
	{
		payResultReady = false;
	}

	public final void startPayment(int item)
	{
		// Blocks the calling thread while billing runs; 11 marks success and 12 failure, for
		// screens that read getPayResult once payResultReady is set.
		this.payResult = ddz_MIDLet.billing.pay(item) ? 11 : 12;
		payResultReady = true;
	}

	public final int getPayResult()
	{
		return this.payResult;
	}

	/**
	 * Synchronized with paint, so a screen never draws halfway through its own update.
	 */
	private synchronized void update()
	{
		synchronized (GameCanvas.class)
		{
			pressedKeys = newKeys;
			newKeys = 0;
		}
		switch (state)
		{
		case 1:
			this.menu.update();
			break;
		case 2:
			this.shop.update();
			break;
		case 3:
			this.round.update();
			break;
		case 4:
			this.over.update();
		}
	}

	protected final synchronized void paint(Graphics g)
	{
		switch (state)
		{
		case 1:
			this.menu.paint(g);
			break;
		case 2:
			this.shop.paint(g);
			break;
		case 3:
			this.round.paint(g);
			break;
		case 4:
			this.over.paint(g);
		}
	}

	public final void run()
	{
		while (running)
		{
			update();
			// serviceRepaints waits for paint to finish before the sleep, giving about 50 ms plus
			// work time per frame.
			repaint();
			serviceRepaints();
			try
			{
				Thread.sleep(50);
			}
			catch (InterruptedException e)
			{
			}
		}
		// Reached once running turns false, as destroyApp sets it.
		this.midlet.notifyDestroyed();
	}
}
