/*
 * Checks the card rules by calling CardLayout's static methods directly. card and ranks build the
 * card numbers, and each test compares the sorting, grouping, kind numbers and beats against
 * results worked out by hand. sortAndGroup with true overwrites CardLayout's static group arrays,
 * so the grouping test reads them straight after its own call.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// the rules of the cards, called directly
public class CardLayoutTest
{
	static final int SMALL_JOKER = 53, BIG_JOKER = 54;

	// rank 0 = '3' ... 7 = '10', 8 = 'J', 9 = 'Q', 10 = 'K', 11 = 'A', 12 = '2'; suit 0-3
	static int card(int rank, int suit)
	{
		// card(10, 0) is 11, which strength turns back into rank (11 - 1) % 13 = 10, the K;
		// card(0, 2) is 27.
		return suit * 13 + rank + 1;
	}

	// one card of each rank given, suits in turn
	static int[] ranks(int... ranks)
	{
		int[] cards = new int[ranks.length];
		for (int i = 0; i < ranks.length; i++)
			cards[i] = ranks[i] >= SMALL_JOKER ? ranks[i] : card(ranks[i], i % 4);
		return cards;
	}

	static int kind(int... ranks)
	{
		return CardLayout.classify(ranks(ranks));
	}

	@Test
	public void sortAndGroupPutsBiggerGroupsFirstStrongerFirstAndDropsNoCards()
	{
		int[] sorted = CardLayout.sortAndGroup(new int[] { card(10, 0), 0, card(0, 1), card(0, 2), card(0, 0) }, false);
		// The 3s lead because their group of three is bigger than the lone K; equal ranks go
		// higher card number first, 27, 14, 1, and the 0 is dropped.
		assertArrayEquals(new int[] { card(0, 2), card(0, 1), card(0, 0), card(10, 0) }, sorted);
		int[] run = ranks(7, 6, 5, 4, 3);
		assertArrayEquals(run, CardLayout.sortAndGroup(new int[] { run[4], run[2], run[0], run[3], run[1] }, false));
		// A joker's strength is its own number, which puts it above the '2' at 12.
		assertArrayEquals(new int[] { BIG_JOKER, SMALL_JOKER, card(12, 0) }, CardLayout.sortAndGroup(new int[] { card(12, 0), SMALL_JOKER, BIG_JOKER }, false));
	}

	@Test
	public void sortAndGroupFillsTheGroupsStrongestFirst()
	{
		// four 5s, three Ks, two 3s, two 9s, an A, a 7, both jokers
		int[] hand = { card(2, 0), card(2, 1), card(2, 2), card(2, 3), card(10, 0), card(10, 1), card(10, 2), card(0, 0), card(0, 1),
				card(6, 0), card(6, 1), card(11, 0), card(4, 0), SMALL_JOKER, BIG_JOKER };
		int[] sorted = CardLayout.sortAndGroup(hand, true);
		assertEquals(hand.length, sorted.length);
		assertArrayEquals(new int[] { BIG_JOKER, SMALL_JOKER }, CardLayout.jokers);
		assertArrayEquals(new int[] { card(2, 3), card(2, 2), card(2, 1), card(2, 0) }, CardLayout.quads);
		assertArrayEquals(new int[] { card(10, 2), card(10, 1), card(10, 0) }, CardLayout.triples);
		assertArrayEquals(new int[] { card(6, 1), card(6, 0), card(0, 1), card(0, 0) }, CardLayout.pairs);
		// collect walks strengths down from 54, so the jokers lead the singles, then the A (11)
		// and the 7 (4).
		assertArrayEquals(new int[] { BIG_JOKER, SMALL_JOKER, card(11, 0), card(4, 0) }, CardLayout.singles);
		// Groups of one and two mix by strength here: the 9s pair (6) falls between the A and the
		// 7, and the 3s pair (0) comes last.
		assertArrayEquals(new int[] { BIG_JOKER, SMALL_JOKER, card(11, 0), card(6, 1), card(6, 0), card(4, 0), card(0, 1), card(0, 0) },
				CardLayout.kickers);
	}

	@Test
	public void classifyNamesEachKind()
	{
		assertEquals(0, CardLayout.classify(null));
		assertEquals(0, CardLayout.classify(new int[0]));
		assertEquals(1, kind(SMALL_JOKER, BIG_JOKER));
		assertEquals(2, kind(5, 5, 5, 5));
		assertEquals(3, kind(12));
		assertEquals(3, kind(BIG_JOKER));
		assertEquals(4, kind(9, 9));
		assertEquals(5, kind(0, 0, 0));
		// Ranks 11 down to 7 run one by one with the top below the '2', five groups of one.
		assertEquals(6, kind(7, 8, 9, 10, 11));
		assertEquals(7, kind(3, 3, 4, 4, 5, 5));
		assertEquals(8, kind(10, 10, 10, 11, 11, 11));
		assertEquals(9, kind(4, 4, 4, 12));
		assertEquals(10, kind(4, 4, 4, 8, 8));
		assertEquals(11, kind(6, 6, 6, 6, 0, 1));
		assertEquals(12, kind(6, 6, 6, 6, 0, 0, 1, 1));
		// Sorted as 4s, 3s, 9, 7: two leading triples in a row and 2 × 4 = 8 cards.
		assertEquals(13, kind(0, 0, 0, 1, 1, 1, 7, 9));
		assertEquals(14, kind(0, 0, 0, 1, 1, 1, 7, 7, 9, 9));
	}

	@Test
	public void classifyRefusesWhatNoKindHolds()
	{
		assertEquals(15, kind(3, 4)); // two ranks
		assertEquals(15, kind(SMALL_JOKER, 12)); // a joker and a '2'
		// consecutive rejects any run whose top strength is 12 or more.
		assertEquals(15, kind(8, 9, 10, 11, 12)); // a straight with a '2'
		assertEquals(15, kind(3, 4, 5, 6)); // four in a row
		assertEquals(15, kind(3, 3, 4, 4)); // two pairs in a row
		assertEquals(15, kind(11, 11, 11, 12, 12, 12)); // triples up to '2'
		assertEquals(15, kind(0, 0, 0, 2, 2, 2)); // triples not in a row
		// Sizes 3, 1, 1: the second group is no pair and only one triple leads, so no wings fit.
		assertEquals(15, kind(4, 4, 4, 8, 9)); // a triple with two odd cards
	}

	@Test
	public void canPlayOnFollowsTheBeats()
	{
		// Each array is already in sortAndGroup's order, since canPlayOn compares only the first
		// cards.
		int[] three = ranks(0), king = ranks(10), two = ranks(12), rocket = ranks(BIG_JOKER, SMALL_JOKER);
		int[] threes = ranks(0, 0, 0, 0), kings = ranks(10, 10, 10, 10), twos = ranks(12, 12, 12, 12);
		assertTrue("any kind leads", CardLayout.canPlayOn(7, 0, ranks(2, 2, 1, 1, 0, 0), null));
		assertFalse("no kind never plays", CardLayout.canPlayOn(15, 0, ranks(5, 0), null));
		assertTrue("the rocket beats a bomb", CardLayout.canPlayOn(1, 2, rocket, twos));
		assertFalse("nothing beats the rocket", CardLayout.canPlayOn(2, 1, twos, rocket));
		assertTrue("a bomb beats another kind", CardLayout.canPlayOn(2, 10, threes, ranks(12, 12, 12, 5, 5)));
		assertTrue("a stronger bomb", CardLayout.canPlayOn(2, 2, kings, threes));
		assertFalse("a weaker bomb", CardLayout.canPlayOn(2, 2, threes, kings));
		assertFalse("a bomb is beaten by no other kind", CardLayout.canPlayOn(6, 2, ranks(11, 10, 9, 8, 7), threes));
		assertTrue("the same kind, stronger", CardLayout.canPlayOn(3, 3, two, king));
		assertTrue("the big joker over the small", CardLayout.canPlayOn(3, 3, ranks(BIG_JOKER), ranks(SMALL_JOKER)));
		// Another K: the equal strength 10 does not beat it.
		assertFalse("the same kind, weaker or equal", CardLayout.canPlayOn(3, 3, new int[] { card(10, 1) }, king));
		assertFalse("another kind", CardLayout.canPlayOn(4, 3, ranks(12, 12), three));
		// Strength 11 would beat 9, but five cards cannot answer six.
		assertFalse("a run of another length", CardLayout.canPlayOn(6, 6, ranks(11, 10, 9, 8, 7), ranks(9, 8, 7, 6, 5, 4)));
	}
}
