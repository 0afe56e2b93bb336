/*
 * Draws images and text in two ways: instances hold one image cut into numbered frames or
 * fixed-width glyph rows, while static methods draw wrapped or single-line outlined text with a
 * shared system font. Static fields report the last text drawn (width and wrapped line count) and
 * the font height chosen by selectFont, which stays 0 until selectFont is called.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class TextRenderer
{
	public static int lineHeight;
	public static int lineCount; // lines of the last wrapped text
	public static int textWidth; // width of the last text drawn

	private static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);

	private Image image;
	private int[] regions; // x, y, w, h of each frame
	private int frames;
	private int added;

	public TextRenderer(Image image, int frames)
	{
		this.image = image;
		this.frames = frames;
		this.regions = new int[frames * 4];
	}

	// appends a frame; once all frames are added, adding again starts over at frame 0
	public final void addRegion(int x, int y, int w, int h)
	{
		// With 7 frames the eighth call gives (7 % 7) * 4 = 0, overwriting frame 0.
		int i = this.added++ % this.frames * 4;
		this.regions[i] = x;
		this.regions[i + 1] = y;
		this.regions[i + 2] = w;
		this.regions[i + 3] = h;
	}

	public final void drawRegion(Graphics g, int frame, int x, int y)
	{
		// frame must be below the count given to the constructor, or the lookup runs past the
		// regions array.
		int i = frame * 4;
		drawImageRegion(g, this.image, this.regions[i], this.regions[i + 1], x, y, this.regions[i + 2], this.regions[i + 3]);
	}

	// text in glyphs cut from the image: glyph c at ((c - first) * charW, srcY)
	public final void drawLabel(Graphics g, char first, int srcY, String text, int x, int y, int charW, int charH, int anchor)
	{
		if ((anchor & Graphics.RIGHT) != 0)
			x -= text.length() * charW;
		for (int i = 0; i < text.length(); i++)
			drawImageRegion(g, this.image, (text.charAt(i) - first) * charW, srcY, x + i * charW, y, charW, charH);
	}

	// 0 medium, 1 small system font
	public static void selectFont(int mode)
	{
		font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, mode == 0 ? Font.SIZE_MEDIUM : Font.SIZE_SMALL);
		lineHeight = font.getHeight();
	}

	public static void drawText(Graphics g, String text, int color, int outlineColor, int x, int y, int width, int lineHeight,
			int unused, int anchor, int clipW, int clipH, int startX, int unused2, int scrollX, int scrollY, boolean wrap)
	{
		// Anchors shift by the clip box, not by the text width.
		if ((anchor & Graphics.HCENTER) != 0)
			x -= clipW / 2;
		else if ((anchor & Graphics.RIGHT) != 0)
			x -= clipW;
		if ((anchor & Graphics.BOTTOM) != 0)
			y -= clipH;
		g.setFont(font);
		g.setClip(x, y, clipW, clipH);
		textWidth = font.stringWidth(text);
		if (wrap)
		{
			Vector lines = new Vector();
			int start = 0;
			int lineWidth = 0;
			for (int i = 0; i < text.length(); i++)
			{
				char c = text.charAt(i);
				if (c == '\n')
				{
					lines.addElement(text.substring(start, i));
					start = i + 1;
					lineWidth = 0;
					continue;
				}
				lineWidth += font.charWidth(c);
				// Breaks before the character that overflows. The i > start test keeps at least
				// one character per line, so one glyph wider than width does not give an empty
				// line.
				if ((lineWidth > width) && (i > start))
				{
					lines.addElement(text.substring(start, i));
					start = i;
					lineWidth = font.charWidth(c);
				}
			}
			// The rest is always added, so text ending in a newline gives an empty last line that
			// lineCount includes.
			lines.addElement(text.substring(start));
			lineCount = lines.size();
			for (int i = 0; i < lineCount; i++)
				drawOutlined(g, (String)lines.elementAt(i), color, outlineColor, x, y + i * lineHeight - scrollY);
		}
		else
		{
			drawOutlined(g, text, color, outlineColor, x + startX - scrollX, y);
		}
		// Resets the clip to a 240 by 320 screen.
		g.setClip(0, 0, 240, 320);
	}

	private static void drawOutlined(Graphics g, String text, int color, int outlineColor, int x, int y)
	{
		// Four copies offset one pixel each way, then the main colour on top, give a one-pixel
		// outline.
		g.setColor(outlineColor);
		g.drawString(text, x - 1, y, Graphics.TOP | Graphics.LEFT);
		g.drawString(text, x + 1, y, Graphics.TOP | Graphics.LEFT);
		g.drawString(text, x, y - 1, Graphics.TOP | Graphics.LEFT);
		g.drawString(text, x, y + 1, Graphics.TOP | Graphics.LEFT);
		g.setColor(color);
		g.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
	}

	public static void drawImageRegion(Graphics g, Image image, int srcX, int srcY, int x, int y, int w, int h)
	{
		g.drawRegion(image, srcX, srcY, w, h, Sprite.TRANS_NONE, x, y, Graphics.TOP | Graphics.LEFT);
	}
}
