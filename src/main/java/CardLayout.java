// The rules of the cards. Card numbers: 1-52 rank (c - 1) % 13 (0 = '3' ... 11 = 'A', 12 = '2'),
// suit (c - 1) / 13; 53 small joker, 54 big joker; 0 = no card.
public final class CardLayout
{
	// filled by sortAndGroup(cards, true), each strongest first
	public static int[] jokers;
	public static int[] quads;
	public static int[] triples;
	public static int[] pairs;
	public static int[] singles;
	public static int[] kickers; // the singles and pairs together

	public CardPainter cards = new CardPainter();

	static int strength(int c)
	{
		// Jokers keep their numbers 53 and 54, so they outrank every other card's 0 to 12; card 14
		// gives (14 - 1) % 13 = 0, the '3' of suit 1.
		return c > 52 ? c : (c - 1) % 13;
	}

	// the non-zero cards, bigger same-rank groups first, stronger first within equal group sizes
	public static int[] sortAndGroup(int[] cards, boolean group)
	{
		int n = 0;
		for (int i = 0; i < cards.length; i++)
			if (cards[i] != 0)
				n++;
		int[] sorted = new int[n];
		// Indexed by strength, so 55 slots reach the big joker's 54.
		int[] count = new int[55];
		n = 0;
		for (int i = 0; i < cards.length; i++)
			if (cards[i] != 0)
			{
				sorted[n++] = cards[i];
				count[strength(cards[i])]++;
			}
		// Insertion sort by before(); the card number breaks the last tie, so the result never
		// depends on the input's order.
		for (int i = 1; i < n; i++)
		{
			int c = sorted[i];
			int j = i - 1;
			while ((j >= 0) && before(c, sorted[j], count))
			{
				sorted[j + 1] = sorted[j];
				j--;
			}
			sorted[j + 1] = c;
		}
		if (group)
		{
			// Each joker is held once, so minStrength 53 keeps just the jokers, the big one first.
			jokers = collect(sorted, count, 1, 1, 53);
			quads = collect(sorted, count, 4, 4, 0);
			triples = collect(sorted, count, 3, 3, 0);
			pairs = collect(sorted, count, 2, 2, 0);
			singles = collect(sorted, count, 1, 1, 0);
			kickers = collect(sorted, count, 1, 2, 0);
		}
		return sorted;
	}

	private static boolean before(int a, int b, int[] count)
	{
		int sa = strength(a);
		int sb = strength(b);
		if (count[sa] != count[sb])
			return count[sa] > count[sb];
		return sa != sb ? sa > sb : a > b;
	}

	// the cards whose rank is held minCount to maxCount times, strength minStrength or more, strongest first
	private static int[] collect(int[] sorted, int[] count, int minCount, int maxCount, int minStrength)
	{
		int[] picked = new int[sorted.length];
		int n = 0;
		// From the big joker down, so groups come out strongest first; strengths 13 to 52 are
		// never counted and so never match.
		for (int s = 54; s >= minStrength; s--)
			if ((count[s] >= minCount) && (count[s] <= maxCount))
				for (int i = 0; i < sorted.length; i++)
					if (strength(sorted[i]) == s)
						picked[n++] = sorted[i];
		int[] result = new int[n];
		System.arraycopy(picked, 0, result, 0, n);
		return result;
	}

	// 0 no cards, 1 rocket, 2 bomb, 3 single, 4 pair, 5 triple, 6 straight, 7 run of pairs, 8 run of triples,
	// 9 triple with one, 10 triple with a pair, 11 four with two, 12 four with two pairs,
	// 13 run of triples with as many singles, 14 run of triples with as many pairs, 15 anything else
	public static int classify(int[] cards)
	{
		if (cards == null)
			return 0;
		int[] sorted = sortAndGroup(cards, false);
		int n = sorted.length;
		if (n == 0)
			return 0;
		// sortAndGroup always puts the big joker first, so only this order of the pair needs
		// checking.
		if ((n == 2) && (sorted[0] == 54) && (sorted[1] == 53))
			return 1;
		if (n == 1)
			return 3;
		// the same-rank groups in order: their sizes and strengths
		int[] size = new int[n];
		int[] rank = new int[n];
		int groups = 0;
		for (int i = 0; i < n; i++)
		{
			// Groups follow the sorted order: size[0] is the largest group, and among equal sizes
			// rank[0] is the strongest.
			if ((i == 0) || (strength(sorted[i]) != rank[groups - 1]))
				rank[groups++] = strength(sorted[i]);
			size[groups - 1]++;
		}
		if (groups == 1)
			return n == 2 ? 4 : n == 3 ? 5 : n == 4 ? 2 : 15;
		if ((size[0] == 3) && (n == 4))
			return 9;
		if ((size[0] == 3) && (n == 5) && (size[1] == 2))
			return 10;
		if ((size[0] == 4) && (n == 6))
			return 11;
		if ((size[0] == 4) && (n == 8) && (size[1] == 2) && (size[2] == 2))
			return 12;
		int same = 1;
		while ((same < groups) && (size[same] == size[0]))
			same++;
		if ((same == groups) && consecutive(rank, groups))
		{
			if ((size[0] == 1) && (groups >= 5))
				return 6;
			if ((size[0] == 2) && (groups >= 3))
				return 7;
			if ((size[0] == 3) && (groups >= 2))
				return 8;
		}
		// The leading triples in a row, then as many other cards (333444 with 7 and 9: n = 8 = 2 *
		// 4) or as many pairs (333444 7799: n = 10, groups = 4).
		if ((size[0] == 3) && (same >= 2) && consecutive(rank, same))
		{
			if (n == same * 4)
				return 13;
			if ((n == same * 5) && (groups == same * 2) && (size[groups - 1] == 2))
				return 14;
		}
		return 15;
	}

	// the first count ranks run down one by one, below '2'
	private static boolean consecutive(int[] rank, int count)
	{
		// A '2' or a joker may not head a run.
		if (rank[0] >= 12)
			return false;
		for (int i = 1; i < count; i++)
			if (rank[i] != rank[i - 1] - 1)
				return false;
		return true;
	}

	// cards and last (null when leading) as sortAndGroup sorts them
	public static boolean canPlayOn(int type, int lastType, int[] cards, int[] last)
	{
		if ((type == 0) || (type == 15))
			return false;
		if ((lastType == 0) || (type == 1))
			return true;
		if (lastType == 1)
			return false;
		if ((type == 2) && (lastType != 2))
			return true;
		// Both sorted by sortAndGroup, the first card heads the largest group, so a triple with
		// one compares by its triple alone.
		return (type == lastType) && (cards.length == last.length) && (strength(cards[0]) > strength(last[0]));
	}
}
