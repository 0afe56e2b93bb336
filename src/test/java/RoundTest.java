/*
 * Plays rounds of the running program through keys and reflection: the deal, bidding, the item
 * menu, the buys, play and the over screen. Game.newRound seeds the deal where a test needs a
 * known hand, and deal replaces the hands outright at your bid. cursorTo, lift and lastPlay turn
 * card indices and the plays on the table into key presses and kinds, while beating and
 * playToTheEnd play whole rounds at random. Reads that must agree with one another run under the
 * canvas lock, which Game.press also waits on for an update to finish.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Random;

import javax.microedition.media.Player;

import org.junit.Test;

// a round of cards on the started program; the computer players' pause is skipped where a test waits for them
public class RoundTest
{
	static final Long WEAK_DEAL = Long.valueOf(285761); // a seed that deals both computer players too weak a hand to bid

	static CardRound round()
	{
		return Game.canvas.round;
	}

	static boolean is(String field)
	{
		return Game.<Boolean>round(field).booleanValue();
	}

	static int at(String field)
	{
		// Works for any numeric field, whether the round keeps it as a byte or an int.
		return ((Number)Game.round(field)).intValue();
	}

	static boolean yourTurn()
	{
		Game.skipPause();
		// skipPause goes first so that a waiting computer player plays now; the four checks share
		// the canvas lock, so they all see one finished update.
		synchronized (Game.canvas)
		{
			return (GameCanvas.state == 3) && (Game.phase() == 3) && (at("currentPlayer") == 0) && Game.<boolean[]>round("turnActive")[0];
		}
	}

	// the play to beat, as the round finds it: the player before you first, then the one before that
	static int[] lastPlay()
	{
		// Player 2 is checked first, and a play that classify finds empty or of no kind is
		// skipped; null tells beating to lead freely.
		for (int player = 2; player > 0; player--)
		{
			int kind = CardLayout.classify(round().playedCards[player]);
			if ((kind != 0) && (kind != 15))
				return round().playedCards[player];
		}
		return null;
	}

	static void cursorTo(int card)
	{
		// Positions run from 1 to the hand size and RIGHT wraps from the last one to 1, so card
		// index i sits at position i + 1 and any index in the hand is reached.
		while (at("cursorPos") != card + 1)
			Game.press(Game.RIGHT);
	}

	static void lift(int... cards)
	{
		for (int card : cards)
		{
			cursorTo(card);
			Game.press(Game.UP);
		}
	}

	static int[] sorted(int[] cards)
	{
		// The copy leaves the round's array untouched and is ascending, as Arrays.binarySearch
		// needs.
		int[] copy = cards.clone();
		Arrays.sort(copy);
		return copy;
	}

	// deals the three hands and the kitty once each: every card of the deck
	static void assertOneDeck()
	{
		int[] deck = new int[54];
		int n = 0;
		for (int p = 0; p < 3; p++)
			for (int i = 0; i < 17; i++)
				deck[n++] = round().hands[p][i];
		for (int i = 0; i < 3; i++)
			deck[n++] = Game.<byte[]>round("kitty")[i];
		Arrays.sort(deck);
		// The 3 × 17 hand cards and the 3 kitty cards fill all 54 places, so after sorting they
		// must read 1 to 54; a card dealt twice or a 0 shifts a place and fails.
		for (int i = 0; i < 54; i++)
			assertEquals(i + 1, deck[i]);
	}

	// the item menu, on its first item
	static void toItems()
	{
		Game.bidUntilItems(0);
		while (at("actionIndex") != 0)
			Game.press(Game.UP);
	}

	// a buy panel's key, the billing's answer taken
	static void buy()
	{
		Game.press(Game.LEFT_SOFT);
		// The billing answers apart from the key press, so the wait lasts until confirming turns
		// true.
		Game.waitFor("the payment's answer", () -> is("confirming"));
		Game.paint();
	}

	@Test
	public void dealModesTakeTurnsOneARoundAndEachDealsTheDeck() throws Exception
	{
		// Seeding sets dealMode to 0 before the round; the asserts show it reads 1 after that
		// deal, then 2 and 0 in the next two rounds.
		for (int mode : new int[] { 1, 2, 0 })
		{
			Game.newRound(mode == 1 ? Long.valueOf(1) : null);
			Game.waitFor("the deal", () -> Game.phase() > 0);
			Game.paint();
			assertEquals(mode, GameCanvas.dealMode);
			synchronized (Game.canvas)
			{
				assertOneDeck();
				if (mode == 0) // your hand holds no A, 2 or joker
					for (int i = 0; i < 17; i++)
						assertTrue(CardLayout.strength(round().hands[0][i]) < 11);
			}
		}
	}

	@Test
	public void biddingGoesRoundDealsAgainWhenAllPassAndTheLandlordTakesTheKitty() throws Exception
	{
		Game.newRound(WEAK_DEAL);
		Game.waitFor("your bid", () -> (Game.phase() == 1) && (at("turnOwner") == 0));
		Game.paint();
		int most = at("maxRaise");
		assertEquals(0, at("cursorPos"));
		// LEFT from 0 wraps round to the highest bid on offer.
		Game.press(Game.LEFT);
		assertEquals(most, at("cursorPos"));
		Game.press(Game.RIGHT);
		assertEquals(0, at("cursorPos"));
		Game.press(Game.FIRE);
		// Everyone has passed, so the cards are dealt again; this shows as phase 0 with your hand
		// still filling.
		Game.waitFor("the cards dealt again", () -> (Game.phase() == 0) && (round().handSizes[0] < 17));
		assertEquals(0, at("highestBid"));
		Game.bidUntilItems(3);
		Game.paint();
		int landlord = at("highestBidder");
		assertEquals(3, at("highestBid"));
		assertEquals(20, round().hands[landlord].length);
		assertEquals(20, round().handSizes[landlord]);
		for (int i = 0; i < 3; i++)
		{
			int card = Game.<byte[]>round("kitty")[i];
			// Each kitty card must turn up in the landlord's hand; the search runs on a sorted
			// copy.
			assertTrue(Arrays.binarySearch(sorted(round().hands[landlord]), card) >= 0);
		}
		assertEquals(17, round().hands[(landlord + 1) % 3].length);
	}

	@Test
	public void aLaterBiddingOpenedByYouOffersAllThreeBids() throws Exception
	{
		Game.newRound(WEAK_DEAL);
		Game.bidUntilItems(1); // the computer players pass: the bidding ends at 1
		assertEquals(1, at("highestBid"));
		do
		{
			Game.newRound(WEAK_DEAL);
			Game.waitFor("your bid", () -> (Game.phase() == 1) && (at("turnOwner") == 0));
		}
		while (at("previousOwner") != 0); // until you bid first
		Game.press(Game.LEFT);
		assertEquals(3, at("cursorPos"));
	}

	@Test
	public void itemsNotPaidSayToSendAgainTryAgainAndClose() throws Exception
	{
		Game.newRound(Long.valueOf(2));
		toItems();
		// UP from item 0 wraps to 3, so the menu holds four items; two DOWN presses then wrap on
		// to 1.
		Game.press(Game.UP);
		assertEquals(3, at("actionIndex"));
		Game.press(Game.DOWN, Game.DOWN);
		assertEquals(1, at("actionIndex"));
		Game.press(Game.FIRE);
		assertTrue(is("actionMenuOpen"));
		Game.press(Game.RIGHT_SOFT);
		assertFalse(is("actionMenuOpen"));
		Game.press(Game.FIRE);
		buy();
		assertFalse(is("actionMenuOpen"));
		// This asks the billing again; '9' then closes the panel, and the round stays in phase 2
		// with the hands hidden.
		Game.press(Game.LEFT_SOFT);
		assertTrue("asked the billing again", GameCanvas.payResultReady);
		Game.press('9');
		assertFalse(is("confirming"));
		assertFalse(is("showHands"));
		assertEquals(2, Game.phase());
	}

	@Test
	public void itemsPaidShowTheHandsSwapCardsAndDealAgain() throws Exception
	{
		Game.newRound(Long.valueOf(3));
		toItems();
		// The billing is static and shared with the later tests, so the finally block resets it.
		ddz_MIDLet.billing.paid = true;
		try
		{
			Game.press(Game.DOWN, Game.FIRE);
			buy();
			Game.press('9');
			assertTrue(is("showHands"));
			Game.paint();

			int[][] before = new int[3][];
			for (int p = 0; p < 3; p++)
				before[p] = round().hands[p].clone();
			Game.press(Game.DOWN, Game.FIRE);
			buy();
			Game.press('9');
			// Your hand must hold player 1's first card in place of your last card and player 2's
			// first card in place of your second-last, in sortAndGroup order; player 1's hand,
			// compared as a sorted set, holds your old last card in place of its first.
			int[] yours = before[0].clone();
			yours[yours.length - 1] = before[1][0];
			yours[yours.length - 2] = before[2][0];
			assertArrayEquals(CardLayout.sortAndGroup(yours, false), round().hands[0]);
			before[1][0] = before[0][before[0].length - 1];
			assertArrayEquals(sorted(before[1]), sorted(round().hands[1]));

			Game.press(Game.DOWN, Game.FIRE);
			buy();
			Game.press('9');
			// The third item throws the deal away: the phase drops to 0 and the fresh deal gives
			// you other cards.
			assertEquals(0, Game.phase());
			Game.waitFor("the new deal", () -> Game.phase() > 0);
			assertFalse(Arrays.equals(yours, round().hands[0]));
		}
		finally
		{
			ddz_MIDLet.billing.paid = false;
		}
	}

	@Test
	public void playMovesLiftsLowersPlaysWhatBeatsAndPasses() throws Exception
	{
		Game.newRound(Long.valueOf(4));
		Game.bidUntilItems(3);
		assertEquals("you lead", 0, at("highestBidder"));
		Game.toPlay();
		int n = round().hands[0].length;
		// The cursor starts at position n, past the last card; RIGHT wraps to 1, and two LEFT
		// presses from 1 wrap round to n - 1.
		assertEquals(n, at("cursorPos"));
		Game.press(Game.RIGHT);
		assertEquals(1, at("cursorPos"));
		Game.press(Game.LEFT, Game.LEFT);
		assertEquals(n - 1, at("cursorPos"));
		Game.press(Game.UP);
		// The card at position n - 1 is index n - 2.
		assertTrue(Game.<boolean[][]>round("selected")[0][n - 2]);
		Game.paint();
		Game.press(Game.DOWN);
		assertFalse(Game.<boolean[][]>round("selected")[0][n - 2]);

		lift(0, n - 1); // the strongest and the weakest card: no kind
		Game.press(Game.FIRE);
		assertEquals("kept back", n, round().handSizes[0]);
		assertTrue(yourTurn());
		// You lead your weakest single each turn until a computer player lays a kind, then pass on
		// it.
		while (true)
		{
			int[] last = lastPlay();
			if (last != null)
				break;
			int weakest = round().hands[0][n - 1];
			lift(n - 1);
			Game.press(Game.FIRE);
			assertEquals(--n, round().handSizes[0]);
			assertArrayEquals(new int[] { weakest }, round().playedCards[0]);
			Game.waitFor("your turn", RoundTest::yourTurn);
		}
		Game.press(Game.RIGHT_SOFT);
		// Passing marks you as revealed and not accepted, and the turn moves to player 1.
		assertTrue(Game.<boolean[]>round("revealed")[0]);
		assertFalse(Game.<boolean[]>round("accepted")[0]);
		assertEquals(1, at("currentPlayer"));
		Game.paint();
	}

	@Test
	public void roundMenuContinuesTurnsTheTuneShowsHelpAndGoesBack() throws Exception
	{
		Game.newRound(Long.valueOf(5));
		Game.toPlay();
		Game.press(Game.LEFT_SOFT);
		assertTrue(is("menuOpen"));
		Game.paint();
		Game.press(Game.FIRE);
		assertFalse(is("menuOpen"));

		Player tune = Game.get(Game.canvas.sound, "player");
		Game.press(Game.LEFT_SOFT, Game.DOWN, Game.FIRE);
		assertTrue(MenuScreen.musicOn);
		assertEquals(Player.STARTED, tune.getState());
		Game.press(Game.FIRE);
		assertFalse(MenuScreen.musicOn);
		assertEquals(Player.PREFETCHED, tune.getState());

		Game.press(Game.DOWN, Game.FIRE);
		assertTrue(is("submenuOpen"));
		Game.paint();
		// A held key keeps scrolling over several updates until scrollY passes 10, then back to 0.
		Game.hold(Game.DOWN, () -> Game.canvas.scrollY > 10);
		Game.hold(Game.UP, () -> Game.canvas.scrollY == 0);
		Game.press(Game.FIRE);
		assertFalse(is("submenuOpen"));

		Game.press(Game.UP, Game.FIRE); // the tune on again, then back: the menu's tune takes over
		Game.press(Game.DOWN, Game.DOWN, Game.FIRE);
		assertEquals(1, GameCanvas.state);
		assertEquals(Player.PREFETCHED, tune.getState());
		assertEquals(Player.STARTED, Game.<Player>get(Game.canvas.music, "player").getState());
		// This turns the music off so that later tests start without it.
		MenuTest.toItem(1);
		Game.press(Game.FIRE);
		assertFalse(MenuScreen.musicOn);
	}

	@Test
	public void inPlayBuysDoubleTheStakeAndShowTheHandsOnlyWhenPaid() throws Exception
	{
		Game.newRound(Long.valueOf(6));
		Game.toPlay();
		int stake = at("score");
		// '*' opens the double-stake buy and '#' the show-hands buy; unpaid, neither one changes
		// the score or shows the hands.
		Game.press('*');
		assertTrue(is("actionMenuOpen"));
		Game.paint();
		buy();
		Game.press('9');
		Game.press('#');
		assertTrue(is("challengeMenuOpen"));
		buy();
		Game.press('9');
		assertEquals(stake, at("score"));
		assertFalse(is("showHands"));

		ddz_MIDLet.billing.paid = true;
		try
		{
			Game.press('*');
			buy();
			Game.press('9');
			// score counts doublings: the stake is highestBid shifted left by penalties and by
			// score, so one more doubles it.
			assertEquals(stake + 1, at("score"));
			Game.press('#');
			buy();
			Game.press('9');
			assertTrue(is("showHands"));
			Game.paint();
		}
		finally
		{
			ddz_MIDLet.billing.paid = false;
		}
	}

	// at your bid (the computer players passed), deals the given cards instead: each hand filled up to its size and the kitty from the cards left
	static void deal(int[][] given, int[] sizes)
	{
		Game.waitFor("your bid", () -> (Game.phase() == 1) && (at("turnOwner") == 0));
		synchronized (Game.canvas)
		{
			// The 55 slots let card numbers 1 to 54 index directly, and the given cards are marked
			// first so that no filler repeats them.
			boolean[] used = new boolean[55];
			for (int[] cards : given)
				for (int card : cards)
					used[card] = true;
			// next only rises, so the fillers and then the kitty take the lowest unused numbers in
			// turn, player 0 first. With card 1 the only given card, player 0's sixteen fillers
			// are 2 to 17. The sizes plus the three kitty cards must fit within 54 cards.
			int next = 1;
			for (int p = 0; p < 3; p++)
			{
				int[] hand = Arrays.copyOf(given[p], sizes[p]);
				for (int i = given[p].length; i < sizes[p]; i++)
				{
					while (used[next])
						next++;
					hand[i] = next;
					used[next] = true;
				}
				// Stored in the order that classify, canPlayOn and the index checks expect.
				round().hands[p] = CardLayout.sortAndGroup(hand, false);
				round().handSizes[p] = (byte)sizes[p];
			}
			for (int i = 0; i < 3; i++)
			{
				while (used[next])
					next++;
				Game.<byte[]>round("kitty")[i] = (byte)next++;
			}
		}
	}

	static int card(int rank, int suit)
	{
		return CardLayoutTest.card(rank, suit);
	}

	static int[] triples(int... ranks)
	{
		int[] cards = new int[ranks.length * 3];
		for (int i = 0; i < cards.length; i++)
			cards[i] = card(ranks[i / 3], i % 3);
		return cards;
	}

	@Test
	public void theNextPlayerAnswersRunsOfTriplesWithAndWithoutWings() throws Exception
	{
		// No wings, two singles (Q, K) or two pairs (Q, K) make your play kind 8, 13 and 14 in
		// turn.
		int[][] wings = { {}, { card(9, 0), card(10, 0) }, { card(9, 0), card(9, 1), card(10, 0), card(10, 1) } };
		for (int[] wing : wings)
		{
			Game.newRound(WEAK_DEAL);
			int[] yours = Arrays.copyOf(triples(0, 1), 6 + wing.length);
			System.arraycopy(wing, 0, yours, 6, wing.length);
			// Player 1 holds triples of 6, 7 and 9 (ranks 3, 4, 6), so its 7 and 6 run beats your
			// 4 and 3 run.
			deal(new int[][] { yours, triples(3, 4, 6), {} }, new int[] { 17, 17, 17 });
			Game.bidUntilItems(3);
			Game.toPlay();
			int[] hand = round().hands[0];
			for (int i = 0; i < hand.length; i++)
				if (Arrays.binarySearch(sorted(yours), hand[i]) >= 0)
					lift(i);
			Game.press(Game.FIRE);
			int[] mine = round().playedCards[0];
			assertEquals(yours.length, mine.length);
			Game.waitFor("the right-hand player's answer", () -> {
				Game.skipPause();
				return at("currentPlayer") != 1;
			});
			int[] answer = round().playedCards[1];
			// A null play is accepted; any other play must beat yours by canPlayOn.
			assertTrue(answer == null || CardLayout.canPlayOn(CardLayout.classify(answer), CardLayout.classify(mine), answer, mine));
			Game.paint();
		}
	}

	@Test
	public void aComputerPlayerLeadingItsLastCardTheBigJokerWinsTheRound() throws Exception
	{
		Game.newRound(WEAK_DEAL);
		int[] pairs = new int[16];
		for (int i = 0; i < 16; i++)
			pairs[i] = card(2 + i / 2, i % 2);
		// Player 1 holds only the big joker and a 4; player 2 holds pairs of 5 up to Q.
		deal(new int[][] { { card(0, 0) }, { 54, card(1, 0) }, pairs }, new int[] { 17, 2, 16 });
		Game.bidUntilItems(3);
		Game.toPlay();
		int[] start = GameCanvas.startScores.clone();
		lift(Arrays.asList(Arrays.stream(round().hands[0]).boxed().toArray()).indexOf(Integer.valueOf(card(0, 0))));
		Game.press(Game.FIRE);
		Game.waitFor("your turn", RoundTest::yourTurn);
		// Player 1 answers your 3 with its 4 and keeps the joker.
		assertArrayEquals(new int[] { card(1, 0) }, round().playedCards[1]);
		// Your pass leaves player 1 to lead its last card, the big joker, and the round ends with
		// you, the landlord, behind.
		Game.press(Game.RIGHT_SOFT);
		Game.waitFor("the end", () -> {
			Game.skipPause();
			return GameCanvas.state == 4;
		});
		assertTrue("the landlord lost", Game.canvas.scores[0] < start[0]);
		Game.press('0');
	}

	@Test
	public void aComputerPlayerLeadingFreelyPlaysItsStraightWhichOneOfAnotherLengthCannotAnswer() throws Exception
	{
		Game.newRound(WEAK_DEAL);
		int[] straight = { card(8, 0), card(7, 0), card(6, 0), card(5, 0), card(4, 0), card(3, 0) };
		int[] second = Arrays.copyOf(new int[] { card(10, 0), card(10, 1), card(10, 2), card(1, 0) }, 10); // a triple before the singles
		System.arraycopy(straight, 0, second, 4, 6);
		// Your five-card straight tops at rank 9, above the six-card straight's 8, so only its
		// length keeps it from answering.
		int[] shorter = { card(5, 3), card(6, 3), card(7, 3), card(8, 3), card(9, 3) };
		int[] yours = Arrays.copyOf(new int[] { card(0, 0) }, 6);
		System.arraycopy(shorter, 0, yours, 1, 5);
		// Player 2 holds triples of J, Q, A and '2'.
		deal(new int[][] { yours, second, triples(8, 9, 11, 12) }, new int[] { 17, 10, 12 });
		Game.bidUntilItems(3);
		Game.toPlay();
		lift(Arrays.asList(Arrays.stream(round().hands[0]).boxed().toArray()).indexOf(Integer.valueOf(card(0, 0))));
		Game.press(Game.FIRE);
		Game.waitFor("your turn", RoundTest::yourTurn);
		Game.press(Game.RIGHT_SOFT); // the right-hand player leads freely
		Game.waitFor("your turn", RoundTest::yourTurn);
		assertArrayEquals(straight, round().playedCards[1]);
		int n = round().handSizes[0];
		for (int i = 0; i < n; i++)
			if (Arrays.binarySearch(sorted(shorter), round().hands[0][i]) >= 0)
				lift(i);
		Game.press(Game.FIRE);
		assertEquals("kept back", n, round().handSizes[0]);
	}

	// beats the last play with any cards of the same kind found among the hand's subsets, or leads any kind
	static int[] beating(int[] hand, int[] last, Random random)
	{
		for (int tries = 0; tries < 3000; tries++)
		{
			// A lead takes one to eight cards at random, and an answer must match the last play's
			// length; against plays of more than two cards, the first 400 tries take four cards so
			// that bombs are found.
			int size = last != null ? last.length : 1 + random.nextInt(Math.min(8, hand.length));
			if ((tries < 400) && (last != null) && (last.length > 2))
				size = 4; // bombs too
			int[] picked = new int[size];
			int[] order = new int[hand.length];
			for (int i = 0; i < order.length; i++)
				order[i] = i;
			// A partial shuffle: each pass swaps a random index not yet picked into place i, so
			// picked holds size distinct hand indices.
			for (int i = 0; (i < size) && (i < order.length); i++)
			{
				int j = i + random.nextInt(order.length - i);
				int swap = order[i];
				order[i] = order[j];
				order[j] = swap;
				picked[i] = order[i];
			}
			// When more cards are asked for than are held, picked ends short and the try is
			// dropped.
			if (size > hand.length)
				continue;
			int[] cards = new int[size];
			for (int i = 0; i < size; i++)
				cards[i] = hand[picked[i]];
			// canPlayOn compares the first cards, so the pick is sorted as sortAndGroup sorts
			// before the checks.
			int[] played = CardLayout.sortAndGroup(cards, false);
			int kind = CardLayout.classify(played);
			if ((kind == 0) || (kind == 15))
				continue;
			if (last == null)
				return picked;
			int lastKind = CardLayout.classify(last);
			if (CardLayout.canPlayOn(kind, lastKind, played, last))
				return picked;
		}
		// After 3000 misses this returns null, which playToTheEnd answers with a pass.
		return null;
	}

	// plays until the over screen, laying whatever beats the last play, or passing
	static void playToTheEnd(Random random)
	{
		while (GameCanvas.state == 3)
		{
			// Every pass paints, so a screen that cannot draw fails the test.
			Game.paint();
			if (Game.phase() < 2)
				Game.bidUntilItems(random.nextInt(4));
			else if (Game.phase() == 2)
				Game.toPlay();
			else if (yourTurn())
			{
				int[] picked = beating(round().hands[0], lastPlay(), random);
				if (picked == null)
					Game.press(Game.RIGHT_SOFT);
				else
				{
					lift(picked);
					Game.press(Game.FIRE);
				}
			}
			else
				Game.sleep();
		}
	}

	@Test
	public void wholeRoundsEndScoredOnTheOverScreenAndTheNextStartsFromTheirScores() throws Exception
	{
		Random random = new Random(8);
		for (int r = 0; r < 2; r++)
		{
			Game.newRound(Long.valueOf(20 + r));
			int[] start = GameCanvas.startScores.clone();
			playToTheEnd(random);
			assertEquals(4, GameCanvas.state);
			int[] scores = Game.canvas.scores;
			int landlord = at("highestBidder");
			// For example, bid 2 with one penalty and no doubling gives 2 << 1 << 0 = 4.
			int stake = at("highestBid") << at("penalties") << at("score");
			int won = scores[landlord] > start[landlord] ? 1 : -1;
			// The landlord gains or loses twice the stake and each other player the stake once:
			// with stake 4, a winning landlord gains 8 and each of the others loses 4.
			assertEquals(start[landlord] + won * 2 * stake, scores[landlord]);
			assertEquals(start[(landlord + 1) % 3] - won * stake, scores[(landlord + 1) % 3]);
			assertEquals(start[(landlord + 2) % 3] - won * stake, scores[(landlord + 2) % 3]);
			assertArrayEquals("the next round starts from them", scores, GameCanvas.startScores);
			// The girl shown is chosenGirls[1] when player 2 ends below player 1, and
			// chosenGirls[0] otherwise.
			assertEquals(GameCanvas.chosenGirls[scores[2] < scores[1] ? 1 : 0], Game.canvas.girlIndex);
			Game.waitFor("the profile scrolls", () -> Game.<Integer>get(Game.canvas.over, "textScroll").intValue() > 10);
			Game.paint();
			// '0' leaves the over screen for the main menu.
			Game.press('0');
			assertEquals(1, GameCanvas.state);
		}
	}
}
