/*
 * Shows the ending picture for game.girlIndex with a profile line scrolling through a clipped
 * strip at the bottom, and returns to state 1 when isKeyPressed(-1) reports a press. loadOverImage
 * must run before paint, which needs both the picture and the text it picks.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class OverScreen
{
	private Image overImage;
	private int textScroll;
	private String profileText = null;

	private String profileXiaoxue = "姓名：薛小雪     三围：80/60/80     身高：168     体重：48     年龄：18     星座：水瓶座";
	private String profileTangFan = "姓名：唐帆     三围：84/55/85     身高：171     体重：55     年龄：26     星座：射手座";
	private String profileMiaoMiao = "姓名：苗苗     三围：90/65/85     身高：161     体重：53     年龄：20     星座：处女座";
	private String profileZiXia = "姓名：紫霞     三围：78/50/80     身高：170     体重：49     年龄：23     星座：白羊座";

	GameCanvas game;

	public OverScreen(GameCanvas gameCanvas)
	{
		this.game = gameCanvas;
	}

	public final void loadOverImage() {
		// The index is appended to the name, so index 2 loads /image/over2.png.
		this.overImage = ImageUtil.loadImage(new StringBuffer().append("over").append(this.game.girlIndex).toString());
		switch (this.game.girlIndex) {
		case 0:
			this.profileText = this.profileXiaoxue;
			break;
		case 1:
			this.profileText = this.profileTangFan;
			break;
		case 2:
			this.profileText = this.profileMiaoMiao;
			break;
		case 3:
			this.profileText = this.profileZiXia;
		}
	}

	public final void update() {
		if (GameCanvas.isKeyPressed(-1))
		{
			this.game.releaseScreen();
			this.game.changeState((byte)1);
			this.game.loadScreen();
		}
	}

	public final void paint(Graphics g) {
		g.drawImage(this.overImage, 0, 0, 0);
		g.setColor(0);
		g.fillRect(0, 295, 240, 25);
		g.setColor(16776960);
		// Clipping to x 30 to 210 hides the text outside a 180-pixel window.
		g.setClip(30, 295, 180, 25);
		Font f = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
		int textWidth = f.stringWidth(this.profileText);
		// Text starts at the clip's right edge, x 210, and moves 2 pixels left per frame; a
		// 300-pixel line resets at textScroll 480, when its right end reaches x 30.
		g.drawString(this.profileText, 210 - this.textScroll, 295, 20);

		// scroll the profile text leftwards until it has fully passed the clip area
		if (this.textScroll < textWidth + 240 - 60)
			this.textScroll += 2;
		else this.textScroll = 0;
	}

	public final void setState(byte state)
	{
		GameCanvas.state = state;
		this.game.clearInput();
		this.game.enterState();
	}

	public final void releaseImage()
	{
		this.overImage = null;
	}
}
