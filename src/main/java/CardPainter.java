/*
 * Paints one 30 by 45 pixel card at a given corner: a blue back for high indices, otherwise a
 * white face with black or red rank and suit text.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// Draws a card with Graphics: index is card number less one; 0-53 a face, 54-56 a back.
public final class CardPainter
{
	private static final String[] RANKS = { "3", "4", "5", "6", "7", "8", "9", "10", "J", "Q", "K", "A", "2" };
	private static final String SUITS = "♠♥♣♦";

	public final void drawCard(Graphics g, int index, int x, int y)
	{
		if (index > 53)
		{
			g.setColor(0x2050a0);
			g.fillRect(x, y, 30, 45);
			g.setColor(0xffffff);
			// The sizes are one less than the fill because drawRect covers w + 1 pixels, so the
			// border lies on the fill's edge.
			g.drawRect(x, y, 29, 44);
			return;
		}
		g.setColor(0xffffff);
		g.fillRect(x, y, 30, 45);
		g.setColor(0);
		g.drawRect(x, y, 29, 44);
		String rank;
		String suit;
		boolean red;
		if (index > 51)
		{
			rank = index == 52 ? "小" : "大";
			suit = "王";
			red = index == 53;
		}
		else
		{
			// Index 14 gives rank 4 from suit row 1, which is drawn red.
			rank = RANKS[index % 13];
			suit = SUITS.substring(index / 13, index / 13 + 1);
			red = (index / 13 == 1) || (index / 13 == 3);
		}
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
		g.setColor(red ? 0xff0000 : 0);
		g.drawString(rank, x + 1, y + 1, Graphics.TOP | Graphics.LEFT);
		g.drawString(suit, x + 1, y + 15, Graphics.TOP | Graphics.LEFT);
	}
}
