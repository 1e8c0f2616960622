/*
 * Part of the game-server stand-in: the value of a hand, the best five of the player's two cards
 * and the board, as (type << 24) | tie-break, type 1 high card to 10 royal flush.
 */
package gameserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class Hands {

	static int value(int[] hole, List<Integer> board) {
		return value(best(hole, board));
	}

	/** The five cards of the best hand (all of them when there are fewer). */
	static int[] best(int[] hole, List<Integer> board) {
		List<Integer> cards = new ArrayList<Integer>(board);
		cards.add(hole[0]);
		cards.add(hole[1]);
		int n = cards.size();
		int[] best = new int[Math.min(n, 5)];
		for (int i = 0; i < best.length; i++) {
			best[i] = cards.get(i);
		}
		for (int a = 0; a < n; a++)
			for (int b = a + 1; b < n; b++)
				for (int c = b + 1; c < n; c++)
					for (int d = c + 1; d < n; d++)
						for (int e = d + 1; e < n; e++) {
							int[] five = { cards.get(a), cards.get(b), cards.get(c), cards.get(d), cards.get(e) };
							if (five(five) > value(best)) {
								best = five;
							}
						}
		return best;
	}

	static int value(int[] cards) {
		if (cards.length == 5) {
			return five(cards);
		}
		// before the board is out: a pair or high cards
		int n = cards.length;
		if (n < 2) {
			return 0;
		}
		int[] ranks = new int[n];
		for (int i = 0; i < n; i++) {
			ranks[i] = cards[i] >> 8;
		}
		Arrays.sort(ranks);
		int value = ranks[n - 1] == ranks[n - 2] ? 2 << 24 : 1 << 24;
		for (int i = n - 1; i >= 0; i--) {
			value |= ranks[i] << (4 * i);
		}
		return value;
	}

	static int five(int[] cards) {
		int[] count = new int[15];
		boolean flush = true;
		for (int card : cards) {
			count[card >> 8]++;
			flush &= (card & 0xff) == (cards[0] & 0xff);
		}
		// ranks ordered by how often they come, then by rank
		int tiebreak = 0, pairs = 0, three = 0, four = 0, run = 0, straight = 0;
		for (int times = 4; times >= 1; times--) {
			for (int rank = 14; rank >= 2; rank--) {
				if (count[rank] == times) {
					for (int i = 0; i < times; i++) {
						tiebreak = tiebreak << 4 | rank;
					}
				}
			}
		}
		for (int rank = 14; rank >= 2; rank--) {
			pairs += count[rank] == 2 ? 1 : 0;
			three += count[rank] == 3 ? 1 : 0;
			four += count[rank] == 4 ? 1 : 0;
		}
		for (int rank = 14; rank >= 1; rank--) {
			run = count[rank == 1 ? 14 : rank] == 1 ? run + 1 : 0;
			if (run == 5 && straight == 0) {
				straight = rank + 4;
			}
		}
		int type = straight > 0 && flush ? (straight == 14 ? 10 : 9) : four > 0 ? 8 : three > 0 && pairs > 0 ? 7
				: flush ? 6 : straight > 0 ? 5 : three > 0 ? 4 : pairs == 2 ? 3 : pairs == 1 ? 2 : 1;
		return type << 24 | (straight > 0 ? straight : tiebreak & 0xfffff);
	}
}
