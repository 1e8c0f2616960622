/*
 * Part of the game-server stand-in: one table of a room. When a player sits it seats one stand-in
 * opponent that checks or calls, deals a hand and runs it round by round from the messages it gets,
 * and pays the pot by a plain comparison of the hands (not the real rules: one pot, no side pots).
 */
package gameserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

class Room {
	final GameServer server;
	final int id, cateId, propertyId, blind, minBuy, maxBuy;
	final String name;
	final Seat[] seats = new Seat[9];
	final Map<Integer, GameServer.Conn> conns = new LinkedHashMap<Integer, GameServer.Conn>();
	final Map<Integer, Long> alive = new LinkedHashMap<Integer, Long>();
	GameServer.Player bot;
	final Random random;

	boolean playing;
	/** No hand starts while the clients show the last game over: (award rows*3+5) s, one row here. */
	long nextHand;
	int dealer, small, big, current, street, roundBet, minRaise, pot;
	List<Integer> deck = new ArrayList<Integer>();
	List<Integer> board = new ArrayList<Integer>();

	static class Seat {
		GameServer.Player p;
		int chips, bet;
		int[] cards;
		boolean inHand, folded, acted;

		Seat(GameServer.Player p, int chips) {
			this.p = p;
			this.chips = chips;
		}

		boolean canAct() {
			return inHand && !folded && chips > 0;
		}
	}

	Room(GameServer server, int id, int cateId, int propertyId, String name, int[] property) {
		this.server = server;
		this.id = id;
		this.cateId = cateId;
		this.propertyId = propertyId;
		this.name = name;
		blind = property[0];
		minBuy = property[1];
		maxBuy = property[2];
		random = server.random;
		server.random = new Random();
	}

	int playerCount() {
		int n = 0;
		for (Seat s : seats) {
			n += s == null ? 0 : 1;
		}
		return n;
	}

	int seatOf(GameServer.Player p) {
		for (int i = 0; i < 9; i++) {
			if (seats[i] != null && seats[i].p == p) {
				return i + 1;
			}
		}
		return 0;
	}

	/** The PlayerInfo array of a player as this table sees it: state and chips. */
	JSONArray user(GameServer.Player p, int state) {
		int seat = seatOf(p);
		JSONArray a = p.toArray();
		try {
			a.put(15, state).put(18, seat == 0 ? 0 : seats[seat - 1].chips);
		} catch (Exception e) {
		}
		return a;
	}

	int state(GameServer.Player p) {
		int seat = seatOf(p);
		if (seat == 0) {
			return 2;
		}
		return playing && seats[seat - 1].inHand ? 4 : 3;
	}

	void send(GameServer.Player p, String cmd, JSONObject result) {
		GameServer.Conn c = conns.get(p.userId);
		if (c != null) {
			c.send(message(cmd, result));
		}
	}

	void broadcast(String cmd, JSONObject result) {
		JSONObject msg = message(cmd, result);
		for (GameServer.Conn c : new ArrayList<GameServer.Conn>(conns.values())) {
			c.send(msg);
		}
	}

	static JSONObject message(String cmd, JSONObject result) {
		try {
			return new JSONObject().put("cmd", cmd).put("result", result);
		} catch (Exception e) {
			return null;
		}
	}

	void enter(GameServer.Conn conn, GameServer.Player p) throws Exception {
		GameServer.Conn old = conns.get(p.userId);
		if (old != null && old != conn) {
			old.send(message("HANDLE_RE_ENTER_ROOM", new JSONObject().put("userId", p.userId)));
		}
		conns.put(p.userId, conn);
		alive.put(p.userId, System.currentTimeMillis());
		conn.room = this;
		JSONObject result = new JSONObject().put("user", user(p, state(p))).put("roomName", name)
				.put("roomPid", propertyId).put("roomCid", cateId).put("roomId", id);
		conn.send(message("REQUEST_ENTER_ROOM", result));
		for (GameServer.Conn c : conns.values()) {
			if (c != conn) {
				c.send(message("HANDLE_ENTER_ROOM", new JSONObject().put("user", user(p, 2))));
			}
		}
	}

	JSONObject tableInfo() throws Exception {
		JSONArray users = new JSONArray();
		for (int userId : conns.keySet()) {
			GameServer.Player p = server.byUserId.get(userId);
			users.put(user(p, state(p)));
		}
		JSONArray rows = new JSONArray();
		for (int i = 0; i < 9; i++) {
			Seat s = seats[i];
			if (s != null && !conns.containsKey(s.p.userId)) {
				users.put(user(s.p, state(s.p)));
			}
			rows.put(new JSONArray().put(i + 1).put(s == null ? 0 : s.p.userId).put(s == null ? 0 : s.bet));
		}
		JSONObject result = new JSONObject().put("users", users).put("seats", rows);
		if (playing) {
			result.put("currentSeat", current).put("dealerSeat", dealer).put("commCards", new JSONArray(board))
					.put("pots", new JSONArray().put(pot));
		}
		return result;
	}

	void sitDown(GameServer.Conn conn, GameServer.Player p, int seatId, int buyin) throws Exception {
		if (seatId < 1 || seatId > 9 || seats[seatId - 1] != null || seatOf(p) != 0) {
			conn.send(GameServer.error(new JSONObject().put("cmd", "HANDLE_SIT_DOWN"), "ERROR_SEATHASTAKEN"));
			return;
		}
		if (buyin > p.cash || buyin < Math.min(minBuy, p.cash) || buyin <= 0) {
			conn.send(GameServer.error(new JSONObject().put("cmd", "HANDLE_SIT_DOWN"), "ERROR_NO_CHIPS"));
			return;
		}
		p.cash -= buyin;
		seat(p, seatId, buyin);
		if (bot == null || seatOf(bot) == 0) {
			for (int i = 0; i < 9; i++) {
				if (seats[(seatId + 3 + i) % 9] == null) {
					bot = server.robot(this);
					seat(bot, (seatId + 3 + i) % 9 + 1, maxBuy);
					break;
				}
			}
		}
		server.later(Math.max(1000, nextHand - System.currentTimeMillis()), () -> start());
	}

	void seat(GameServer.Player p, int seatId, int chips) throws Exception {
		seats[seatId - 1] = new Seat(p, chips);
		broadcast("HANDLE_SIT_DOWN", new JSONObject().put("seatId", seatId).put("player", user(p, 3)));
	}

	void standUp(GameServer.Player p) throws Exception {
		int seatId = seatOf(p);
		if (seatId == 0) {
			return;
		}
		Seat s = seats[seatId - 1];
		if (playing && s.inHand && !s.folded) {
			act(seatId, 1, 0);
		}
		p.cash += s.chips;
		seats[seatId - 1] = null;
		broadcast("HANDLE_STAND_UP", new JSONObject().put("seatId", seatId).put("cash", p.cash));
		boolean humans = false;
		for (Seat other : seats) {
			humans |= other != null && other.p != bot;
		}
		if (!humans && bot != null && seatOf(bot) != 0) {
			standUp(bot);
		}
	}

	void leave(GameServer.Conn conn, GameServer.Player p) throws Exception {
		standUp(p);
		broadcast("HANDLE_LEAVE_ROOM", new JSONObject().put("user", user(p, 1)));
		conns.remove(p.userId);
		alive.remove(p.userId);
		conn.room = null;
	}

	int next(int seatId, boolean toAct) {
		for (int i = 1; i <= 9; i++) {
			Seat s = seats[(seatId - 1 + i) % 9];
			if (s != null && (toAct ? s.canAct() : s.chips > 0 && !playing || s.inHand)) {
				return (seatId - 1 + i) % 9 + 1;
			}
		}
		return 0;
	}

	/** A hand starts when two seats have chips and none is running. */
	void start() throws Exception {
		List<Integer> ready = new ArrayList<Integer>();
		for (int i = 0; i < 9; i++) {
			if (seats[i] != null && seats[i].chips > 0) {
				ready.add(i + 1);
			}
		}
		if (playing || ready.size() < 2) {
			return;
		}
		deck.clear();
		for (int rank = 2; rank <= 14; rank++) {
			for (int suit = 1; suit <= 4; suit++) {
				deck.add(rank << 8 | suit);
			}
		}
		Collections.shuffle(deck, random);
		board.clear();
		pot = 0;
		street = 0;
		for (int id : ready) {
			Seat s = seats[id - 1];
			s.inHand = true;
			s.folded = false;
			s.acted = false;
			s.bet = 0;
			s.cards = new int[] { deck.remove(0), deck.remove(0) };
		}
		playing = true;
		dealer = next(dealer == 0 ? 9 : dealer, false);
		small = next(dealer, false);
		big = next(small, false);
		put(seats[small - 1], blind / 2);
		put(seats[big - 1], blind);
		roundBet = blind;
		minRaise = blind;
		JSONArray rows = new JSONArray();
		for (int id : ready) {
			rows.put(new JSONArray().put(id).put(seats[id - 1].chips));
		}
		broadcast("HANDLE_GAME_START", new JSONObject().put("small", small).put("big", big).put("dealer", dealer)
				.put("seats", rows));
		for (int id : ready) {
			Seat s = seats[id - 1];
			send(s.p, "HANDLE_PLAYER_CARDS", new JSONObject().put("list", new JSONArray().put(s.cards[0]).put(s.cards[1])));
		}
		current = big;
		advance();
	}

	void put(Seat s, int chips) {
		chips = Math.min(chips, s.chips);
		s.chips -= chips;
		s.bet += chips;
	}

	void prompt() throws Exception {
		Seat s = seats[current - 1];
		int call = Math.min(roundBet - s.bet, s.chips);
		broadcast("HANDLE_PRE_CHIPIN", new JSONObject().put("seatId", current).put("call", call)
				.put("raise", roundBet - s.bet + minRaise).put("max", s.chips));
		if (s.p == bot) {
			final int seatId = current;
			server.later(1000, () -> act(seatId, call == 0 ? 2 : 3, call));
		}
	}

	/** One action of the seat whose turn it is; chipin is what it puts in (raise, all-in). */
	void act(int seatId, int operation, int chipin) throws Exception {
		Seat s = seatId >= 1 && seatId <= 9 ? seats[seatId - 1] : null;
		if (!playing || s == null || !s.inHand || s.folded || seatId != current && operation != 1) {
			return;
		}
		int call = roundBet - s.bet;
		if (operation == 2 && call > 0) {
			operation = 1;
		}
		if (operation == 1) {
			s.folded = true;
		} else if (operation == 3) {
			put(s, call);
		} else if (operation == 4 || operation == 5) {
			put(s, operation == 5 ? s.chips : Math.max(chipin, call + minRaise));
			if (s.bet > roundBet) {
				minRaise = Math.max(minRaise, s.bet - roundBet);
				roundBet = s.bet;
				for (Seat other : seats) {
					if (other != null) {
						other.acted = false;
					}
				}
			}
		}
		if (operation != 1 && s.chips == 0) {
			operation = 5;
		}
		s.acted = true;
		broadcast("HANDLE_CHIPIN", new JSONObject().put("seatId", seatId).put("chipin", s.bet)
				.put("operation", operation).put("chips", s.chips));
		if (seatId == current) {
			advance();
		} else if (remaining() == 1) {
			finish();
		}
	}

	int remaining() {
		int n = 0;
		for (Seat s : seats) {
			n += s != null && s.inHand && !s.folded ? 1 : 0;
		}
		return n;
	}

	/** The next seat to act, or the end of the betting round, or of the hand. */
	void advance() throws Exception {
		if (remaining() == 1) {
			finish();
			return;
		}
		int n = next(current, true);
		Seat s = n == 0 ? null : seats[n - 1];
		int canAct = 0;
		for (Seat other : seats) {
			canAct += other != null && other.canAct() ? 1 : 0;
		}
		if (s != null && (!s.acted || s.bet < roundBet) && !(canAct == 1 && s.bet >= roundBet)) {
			current = n;
			prompt();
			return;
		}
		for (Seat other : seats) {
			if (other != null) {
				pot += other.bet;
				other.bet = 0;
				other.acted = false;
			}
		}
		roundBet = 0;
		minRaise = blind;
		broadcast("HANDLE_CHIPIN_COMPLETE", new JSONObject().put("pots", new JSONArray().put(pot)));
		if (street == 3) {
			finish();
			return;
		}
		street++;
		if (street == 1) {
			board.add(deck.remove(0));
			board.add(deck.remove(0));
			board.add(deck.remove(0));
			broadcast("HANDLE_FLOP_CARDS", new JSONObject().put("flop", new JSONArray(board)));
		} else {
			board.add(deck.remove(0));
			broadcast(street == 2 ? "HANDLE_TURN_CARD" : "HANDLE_RIVER_CARD",
					new JSONObject().put(street == 2 ? "turn" : "river", board.get(board.size() - 1)));
		}
		current = dealer;
		advance();
	}

	void finish() throws Exception {
		playing = false;
		List<Seat> contenders = new ArrayList<Seat>();
		for (Seat s : seats) {
			if (s != null) {
				pot += s.bet;
				s.bet = 0;
				if (s.inHand && !s.folded) {
					contenders.add(s);
				}
			}
		}
		boolean showdown = contenders.size() > 1;
		int best = -1;
		List<Seat> winners = new ArrayList<Seat>();
		for (Seat s : contenders) {
			int value = showdown ? Hands.value(s.cards, board) : 0;
			if (value > best) {
				best = value;
				winners.clear();
			}
			if (value == best) {
				winners.add(s);
			}
		}
		JSONArray award = new JSONArray(), exps = new JSONArray(), userCards = new JSONArray();
		for (int i = 0; i < 9; i++) {
			Seat s = seats[i];
			int won = 0;
			if (s != null && winners.contains(s)) {
				won = pot / winners.size() + (s == winners.get(0) ? pot % winners.size() : 0);
				s.chips += won;
				s.p.wins++;
			}
			if (s != null && s.inHand) {
				s.p.games++;
				if (showdown && contenders.contains(s) && Hands.value(s.cards, board) > Hands.value(s.p.best)) {
					s.p.best = Hands.best(s.cards, board);
				}
			}
			int exp = s == null || !s.inHand ? 0 : won > 0 ? 10 : 2;
			if (s != null) {
				s.p.exp += exp;
			}
			award.put(won);
			exps.put(exp);
			JSONObject cards = new JSONObject().put("userCards", new JSONArray()).put("hand", 0);
			if (showdown && s != null && contenders.contains(s)) {
				cards.put("userCards", new JSONArray().put(s.cards[0]).put(s.cards[1]))
						.put("hand", Hands.value(s.cards, board));
			}
			userCards.put(cards);
		}
		broadcast("HANDLE_GAME_OVER", new JSONObject().put("playing", contenders.size())
				.put("awards", new JSONArray().put(award)).put("exps", exps)
				.put("commCards", new JSONArray(board)).put("userCards", userCards));
		nextHand = System.currentTimeMillis() + (1 * 3 + 5) * 1000;
		if (pot >= 20 * blind) {
			broadcast("HANDLE_BROADCAST", new JSONObject().put("msg",
					"恭喜 " + winners.get(0).p.name + " 在" + name + "赢得 " + pot + " 筹码"));
		}
		pot = 0;
		JSONArray broke = new JSONArray();
		for (int i = 0; i < 9; i++) {
			Seat s = seats[i];
			if (s == null) {
				continue;
			}
			s.inHand = false;
			if (s.chips == 0 && s.p == bot) {
				s.chips = maxBuy;
				broadcast("HANDLE_REFRESH_USER", new JSONObject().put("list", user(bot, 3)));
			} else if (s.chips == 0) {
				broke.put(new JSONArray().put(i + 1));
			}
		}
		if (broke.length() > 0) {
			broadcast("HANDLE_PLAYER_NOCHIPS", new JSONObject().put("seats", broke));
		}
	}

	void chat(GameServer.Player p, JSONObject params) throws Exception {
		broadcast("HANDLE_USER_CHAT", new JSONObject().put("list", new JSONArray().put(p.userId).put(p.name)
				.put(seatOf(p)).put(params.optInt("recvId")).put(params.optInt("recvSeatId"))
				.put(params.optString("msg")).put(params.optInt("type")).put(params.optInt("index"))));
	}

	/** Chips from the player's stack to another seat's; the opponent answers with a friend request. */
	void sendChips(GameServer.Player p, int recvSeatId, int chips) throws Exception {
		int seatId = seatOf(p);
		Seat to = recvSeatId >= 1 && recvSeatId <= 9 ? seats[recvSeatId - 1] : null;
		if (seatId == 0 || to == null || chips <= 0 || chips > seats[seatId - 1].chips) {
			return;
		}
		seats[seatId - 1].chips -= chips;
		to.chips += chips;
		broadcast("HANDLE_SEND_CHIPS", new JSONObject().put("list", new JSONArray().put(p.userId).put(seatId)
				.put(to.p.userId).put(recvSeatId).put(chips).put(seats[seatId - 1].chips).put(to.chips)));
		if (to.p == bot && !bot.friends.contains(p.userId)) {
			send(p, "HANDLE_ASK_FRIENDS", new JSONObject().put("fromUserId", bot.userId).put("fromSeatId", recvSeatId)
					.put("recvUserId", p.userId).put("recvSeatId", seatId).put("itemId", 0));
		}
	}

	/** A friend request: the opponent accepts at once, a player is asked. */
	void askFriend(GameServer.Player p, int recvUserId, int recvSeatId) throws Exception {
		GameServer.Player to = server.byUserId.get(recvUserId);
		if (to == bot) {
			friends(p, bot);
			send(p, "HANDLE_ANSWER_FRIENDS", new JSONObject().put("userId", bot.userId).put("seatId", recvSeatId)
					.put("recvUserId", p.userId).put("recvSeatId", seatOf(p)).put("accept", 1));
		} else if (to != null) {
			send(to, "HANDLE_ASK_FRIENDS", new JSONObject().put("fromUserId", p.userId).put("fromSeatId", seatOf(p))
					.put("recvUserId", recvUserId).put("recvSeatId", recvSeatId).put("itemId", 0));
		}
	}

	void answerFriend(GameServer.Player p, JSONObject params) throws Exception {
		GameServer.Player asker = server.byUserId.get(params.getInt("recvUserId"));
		if (asker == null) {
			return;
		}
		if (params.optInt("accept") == 1) {
			friends(p, asker);
		}
		send(asker, "HANDLE_ANSWER_FRIENDS", new JSONObject().put("userId", p.userId).put("seatId", seatOf(p))
				.put("recvUserId", asker.userId).put("recvSeatId", params.optInt("recvSeatId"))
				.put("accept", params.optInt("accept")));
	}

	static void friends(GameServer.Player a, GameServer.Player b) {
		a.friends.add(b.userId);
		b.friends.add(a.userId);
	}

	/** An emoticon costs its price from the stack, a VIP's is free. */
	void emoticon(GameServer.Player p, JSONObject params) throws Exception {
		int seatId = seatOf(p);
		if (seatId == 0) {
			return;
		}
		Seat s = seats[seatId - 1];
		int price = params.optInt("price");
		if (p.vip == 0) {
			if (s.chips < price) {
				return;
			}
			s.chips -= price;
		}
		broadcast("HANDLE_SHOW_EMOTICON", new JSONObject().put("userId", p.userId).put("seatId", seatId)
				.put("price", price).put("chips", s.chips).put("classId", params.optInt("classId"))
				.put("emoticonId", params.optInt("emoticonId")));
	}

	/** A gift to each receiver, paid from the stack (game currency) or the coins. */
	void gift(GameServer.Player p, JSONObject params) throws Exception {
		int seatId = seatOf(p);
		Object[] gift = GameServer.gift(params.optInt("giftId"));
		JSONArray receivers = params.getJSONArray("recvList");
		if (seatId == 0 || gift == null || receivers.length() == 0) {
			return;
		}
		int currency = (Integer) gift[3];
		double cost = params.optDouble("price") * receivers.length();
		Seat s = seats[seatId - 1];
		if ((currency == 0 ? s.chips : p.coins) < cost) {
			return;
		}
		if (currency == 0) {
			s.chips -= (int) cost;
		} else {
			p.coins -= (int) cost;
		}
		broadcast("HANDLE_SEND_GIFT", new JSONObject().put("chips", s.chips).put("seatId", seatId)
				.put("gitfId", "" + gift[0]).put("cost", cost).put("currency", currency).put("userId", p.userId)
				.put("coins", p.coins).put("classId", params.optInt("classId")).put("recvList", receivers));
	}

	/** A player's client saw another seat's time run out: that seat checks or folds. */
	void timeout(int seatId) throws Exception {
		if (playing && seatId == current) {
			Seat s = seats[seatId - 1];
			act(seatId, s.bet == roundBet ? 2 : 1, 0);
		}
	}

	void alms(GameServer.Conn conn, GameServer.Player p) throws Exception {
		if (p.cash < 20 && p.alms > 0) {
			p.alms--;
			p.cash += GameServer.ALMS;
		}
		conn.send(message("HANDLE_ALMS", new JSONObject().put("cash", p.cash).put("times", p.alms)));
	}
}
