/*
 * Stand-in for the game's server (a game server is not rebuilt here): one process that answers
 * the client's HTTP requests (it is the JVM's HTTP proxy, so the URLs in the code reach it
 * unchanged) and its TCP lines, from the players it has registered and the requests it gets.
 * Start: java gameserver.GameServer [tcpPort [httpPort]], or new GameServer().start(...); port 0
 * takes a free one.
 */
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

public class GameServer {
	/** The version REQUEST_CHECK_VERSION names; a newer one than the client's offers an upgrade. */
	public String newestVersion = System.getProperty("gameserver.newversion", "0.0.0");
	static final String DOWNLOAD_URL = "http://www.game-server.example/texasholdem/download/dz-";
	public static final int START_CASH = 20000;
	public static final int DAILY_BONUS = 2000;
	static final String PHOTO_URL = "http://www.game-server.example/texasholdem/photo/";
	static final int[] LEVEL_EXPS = { 100, 200, 400, 800, 1600, 3200, 6400 };

	/** Lobby classes: id, name, then their categories' ids and names. */
	static final String[][] CLASSES = { { "1", "普通场", "11", "新手", "12", "初级", "13", "中级", "14", "高级" },
			{ "2", "快速场", "21", "新手", "22", "初级", "23", "中级", "24", "高级" } };
	/** Room settings per category level: big blind, min and max buy-in, seconds to act. */
	static final int[][] PROPERTIES = { { 10, 200, 2000, 15 }, { 50, 1000, 10000, 15 },
			{ 100, 2000, 20000, 15 }, { 500, 10000, 100000, 15 } };
	static final int ROOMS_PER_CATEGORY = 3;
	public static final int START_COINS = 100;
	/** The props store: id, price in coins, days of VIP, cash it gives, name, description. */
	static final Object[][] PROPS = { { 10000, 30, 7, 0, "VIP周卡", "成为会员7天" },
			{ 10001, 100, 30, 0, "VIP月卡", "成为会员30天" },
			{ 10100, 10, 0, 10000, "小额游戏币", "使用后获得10000游戏币" },
			{ 10101, 50, 0, 60000, "大额游戏币", "使用后获得60000游戏币" },
			{ 10200, 20, 0, 20000, "中额游戏币", "使用后获得20000游戏币" } };
	int nextItemId = 1;
	/** The gifts: id, type, type name, currency (0 chips times the blind, 1 coins), price, name, text. */
	static final Object[][] GIFTS = { { 1000, 1, "鲜花", 0, 2, "玫瑰", "送你一朵玫瑰" },
			{ 1001, 1, "鲜花", 0, 5, "百合", "送你一束百合" }, { 1100, 2, "饮品", 1, 5, "香槟", "开一瓶香槟庆祝" } };
	static final String IMAGES = "http://www.game-server.example/texasholdem/images/";
	static final String FACES = "http://www.game-server.example/texasholdem/faces/";
	/** The emoticon packs: id, name, and how many faces each has. */
	static final Object[][] PACKS = { { 1, "默认", 4 } };

	public static final int ALMS = 2000;
	/**
	 * Settings: the shuffle of the next table opened, how long a room waits for a keep-alive, and
	 * where the room configuration's download is cut off.
	 */
	public Random random = new Random();
	public long keepAliveMillis = 90000;
	public int propertyBytes = Integer.MAX_VALUE;
	final Map<Integer, Room> rooms = new HashMap<Integer, Room>();
	final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor();

	ServerSocket tcp;
	HttpServer http;
	int nextUserId = 10001;
	int nextSsid = 1;
	final Map<String, Player> bySnsId = new HashMap<String, Player>();
	final Map<Integer, Player> byUserId = new HashMap<Integer, Player>();

	static class Player {
		int userId;
		String snsId;
		String name;
		String password;
		int sex;
		String title = "新手";
		int cash = START_CASH;
		int coins = START_COINS;
		final List<Item> items = new ArrayList<Item>();
		int games;
		int wins;
		int[] best = {};
		final String joined = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		int vip;
		int exp;
		int alms = 3;
		byte[] photo;
		int photoVersion;
		String lastLoginDay;
		String bankPassword;
		String bankMail;
		int bank;
		final Set<Integer> friends = new LinkedHashSet<Integer>();
		List<String> mail = new ArrayList<String>();

		JSONArray toArray() {
			JSONArray a = new JSONArray();
			String url = photoUrl();
			a.put(userId).put(0).put(userId).put(name).put(url).put(url).put(sex).put("")
					.put("").put(title).put(cash).put(coins).put(vip).put(0).put(exp).put(1).put(0)
					.put(0);
			return a;
		}

		String photoUrl() {
			return PHOTO_URL + userId + ".png?v=" + photoVersion;
		}
	}

	/** One prop a player bought; start and end are set when it is used. */
	static class Item {
		int id;
		Object[] prop;
		String start = "";
		String end = "";

		JSONArray toArray() {
			return new JSONArray().put(id).put(prop[0]).put(0).put(start).put(end).put(start.equals("") ? 1 : 0);
		}
	}

	static Object[] gift(int id) {
		for (Object[] g : GIFTS) {
			if ((Integer) g[0] == id) {
				return g;
			}
		}
		return null;
	}

	static Object[] prop(int id) {
		for (Object[] p : PROPS) {
			if ((Integer) p[0] == id) {
				return p;
			}
		}
		return null;
	}

	/** One TCP connection; a room's connection stays open for its pushes. */
	static class Conn {
		final OutputStream out;
		Room room;

		Conn(OutputStream out) {
			this.out = out;
		}

		void send(JSONObject msg) {
			try {
				synchronized (out) {
					out.write((ascii(msg.toString()) + "\n").getBytes("ISO-8859-1"));
					out.flush();
				}
			} catch (Exception e) {
			}
		}
	}

	interface Task {
		void run() throws Exception;
	}

	/** Runs the task on the server's timer after the delay, as a request would run. */
	void later(long millis, final Task task) {
		timer.schedule(() -> {
			synchronized (GameServer.this) {
				try {
					task.run();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, millis, TimeUnit.MILLISECONDS);
	}

	Room room(int roomId) {
		Room room = rooms.get(roomId);
		if (room == null) {
			int cateId = roomId / 10;
			room = new Room(this, roomId, cateId, 100 + cateId % 10, room(cateId, roomId).optString(1),
					PROPERTIES[cateId % 10 - 1]);
			rooms.put(roomId, room);
		}
		return room;
	}

	/** The stand-in opponent a table seats when a player sits alone. */
	Player robot(Room room) {
		if (room.bot != null) {
			return room.bot;
		}
		Player p = new Player();
		p.userId = nextUserId++;
		p.name = "机器人" + room.id;
		p.cash = 0;
		byUserId.put(p.userId, p);
		return p;
	}

	/** Every half second: a room player whose keep-alives stopped is dropped. */
	synchronized void watch() {
		long now = System.currentTimeMillis();
		for (Room room : rooms.values()) {
			for (Map.Entry<Integer, Long> e : new ArrayList<Map.Entry<Integer, Long>>(room.alive.entrySet())) {
				if (now - e.getValue() > keepAliveMillis) {
					Conn c = room.conns.get(e.getKey());
					c.send(Room.message("HANDLE_HEARTBEAT_OUT", new JSONObject()));
					try {
						room.leave(c, byUserId.get(e.getKey()));
					} catch (Exception ex) {
					}
				}
			}
		}
	}

	public static void main(String[] args) throws Exception {
		int tcpPort = args.length > 0 ? Integer.parseInt(args[0]) : 8001;
		int httpPort = args.length > 1 ? Integer.parseInt(args[1]) : 8080;
		GameServer server = new GameServer();
		server.start(tcpPort, httpPort);
		System.out.println("game server: tcp " + server.tcpPort() + ", http proxy " + server.httpPort());
	}

	public void start(int tcpPort, int httpPort) throws Exception {
		tcp = new ServerSocket();
		tcp.setReuseAddress(true);
		tcp.bind(new InetSocketAddress("127.0.0.1", tcpPort));
		Thread accept = new Thread() {
			public void run() {
				while (!tcp.isClosed()) {
					try {
						final Socket s = tcp.accept();
						new Thread() {
							public void run() {
								serve(s);
							}
						}.start();
					} catch (Exception e) {
					}
				}
			}
		};
		accept.setDaemon(true);
		accept.start();
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
		http.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) {
				serve(ex);
			}
		});
		http.start();
		timer.scheduleAtFixedRate(() -> watch(), 500, 500, TimeUnit.MILLISECONDS);
	}

	public int tcpPort() {
		return tcp.getLocalPort();
	}

	public int httpPort() {
		return http.getAddress().getPort();
	}

	/** One TCP connection: each line is a request, each answered by one line. */
	void serve(Socket s) {
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
			Conn conn = new Conn(s.getOutputStream());
			String line;
			while ((line = in.readLine()) != null) {
				if (line.trim().length() == 0) {
					continue;
				}
				JSONObject reply = handle(new JSONObject(line.trim()), conn);
				if (reply != null) {
					conn.send(reply);
				}
			}
		} catch (Exception e) {
		} finally {
			try {
				s.close();
			} catch (Exception e) {
			}
		}
	}

	void serve(HttpExchange ex) {
		try {
			String body = new String(readAll(ex.getRequestBody()), "UTF-8");
			byte[] reply = new byte[0];
			String path = ex.getRequestURI().getPath();
			if (path.endsWith("property.xml")) {
				reply = propertyXml().getBytes("UTF-8");
				reply = Arrays.copyOf(reply, Math.min(reply.length, propertyBytes));
			} else if (path.endsWith("rank.xml")) {
				reply = rankXml().getBytes("UTF-8");
			} else if (path.contains("/images/gift")) {
				reply = gif(Integer.parseInt(path.replaceAll("\\D", "")));
			} else if (path.contains("/images/prop") && path.endsWith(".png")) {
				reply = png(square(40, Integer.parseInt(path.replaceAll("\\D", ""))));
			} else if (path.contains("/faces/")) {
				reply = pack(Integer.parseInt(path.replaceAll("\\D", "")));
			} else if (path.endsWith("api.php")) {
				reply = "{\"result\":0}".getBytes("UTF-8");
			} else if (path.contains("/photo/")) {
				reply = photo(Integer.parseInt(path.replaceAll(".*/|\\.png", "")));
			} else if (ex.getRequestURI().getPath().endsWith(".php") && body.startsWith("msg=")) {
				String msg = body.substring(4).trim();
				if (!msg.startsWith("{")) {
					msg = URLDecoder.decode(msg, "UTF-8");
				}
				JSONObject answer = handle(new JSONObject(msg), null);
				reply = ascii(answer == null ? "" : answer.toString()).getBytes("ISO-8859-1");
			}
			int status = 200;
			if (path.contains("/download/")) {
				reply = path.endsWith("/dz-" + newestVersion + ".apk") ? apk(newestVersion) : new byte[0];
				status = reply.length == 0 ? 404 : 200;
				String range = ex.getRequestHeaders().getFirst("Range");
				if (status == 200 && range != null) {
					String[] fromTo = range.substring(6).split("-");
					int from = Integer.parseInt(fromTo[0]);
					int to = fromTo.length > 1 ? Integer.parseInt(fromTo[1]) : reply.length - 1;
					reply = Arrays.copyOfRange(reply, from, Math.min(to, reply.length - 1) + 1);
					status = 206;
				}
			}
			ex.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
			ex.getResponseBody().write(reply);
		} catch (Exception e) {
			try {
				ex.sendResponseHeaders(500, -1);
			} catch (Exception e2) {
			}
		}
		ex.close();
	}

	/** The answer to one request, or null when the command has none. */
	synchronized JSONObject handle(JSONObject req, Conn conn) throws Exception {
		String cmd = req.getString("cmd");
		JSONObject params = req.optJSONObject("params");
		if (params == null) {
			params = new JSONObject();
		}
		JSONObject reply = new JSONObject().put("cmd", cmd);
		JSONObject result = new JSONObject();
		Player me = byUserId.get(params.optInt("userId"));
		Room room = conn == null ? null : conn.room;
		int seatId = params.optInt("seatId");
		if (cmd.equals("REQUEST_ENTER_ROOM") && me != null) {
			if (room != null && room.id != params.getInt("roomId")) {
				room.leave(conn, me);
			}
			room(params.getInt("roomId")).enter(conn, me);
			return null;
		} else if (room != null && me != null && cmd.startsWith("REQUEST_") && !cmd.equals("REQUEST_PLAYER_PROFILE")) {
			room.alive.put(me.userId, System.currentTimeMillis());
			if (cmd.equals("REQUEST_TABLE_ALL_INFO")) {
				return reply.put("result", room.tableInfo());
			} else if (cmd.equals("REQUEST_SIT_DOWN")) {
				room.sitDown(conn, me, seatId, params.getInt("buyin"));
			} else if (cmd.equals("REQUEST_STAND_UP")) {
				room.standUp(me);
			} else if (cmd.equals("REQUEST_LEAVE_ROOM")) {
				room.leave(conn, me);
			} else if (cmd.equals("REQUEST_CHIPIN") && room.seatOf(me) == seatId) {
				room.act(seatId, params.getInt("operation"), params.optInt("chipin"));
			} else if (cmd.equals("REQUEST_CHIPIN_TIMEOUT")) {
				room.timeout(params.getInt("curSeatId"));
			} else if (cmd.equals("REQUEST_NEXT_GAMETIME")) {
				room.start();
			} else if (cmd.equals("REQUEST_ALMS")) {
				room.alms(conn, me);
			} else if (cmd.equals("REQUEST_USER_CHAT")) {
				room.chat(me, params);
			} else if (cmd.equals("REQUEST_SEND_CHIPS")) {
				room.sendChips(me, params.getInt("recvSeatId"), params.getInt("chips"));
			} else if (cmd.equals("REQUEST_ASK_FRIENDS")) {
				room.askFriend(me, params.getInt("recvUserId"), params.getInt("recvSeatId"));
			} else if (cmd.equals("REQUEST_ANSWER_FRIENDS")) {
				room.answerFriend(me, params);
			} else if (cmd.equals("REQUEST_SHOW_EMOTICON")) {
				room.emoticon(me, params);
			} else if (cmd.equals("REQUEST_SEND_GIFT")) {
				room.gift(me, params);
			}
			return null;
		} else if (cmd.equals("REQUEST_RANDOM_SEAT") && me != null) {
			int level = Math.max(0, params.optInt("propertyId") - 101);
			int cateId = 10 + level + 1;
			int roomId = cateId * 10 + 1;
			for (int k = 1; k <= ROOMS_PER_CATEGORY; k++) {
				if (room(cateId * 10 + k).playerCount() < 9) {
					roomId = cateId * 10 + k;
					break;
				}
			}
			result.put("roomInfo", room(cateId, roomId)).put("cateId", cateId);
		} else if (cmd.equals("REQUEST_PLAYER_PROFILE")) {
			Player p = byUserId.get(params.getInt("recvUserId"));
			if (p == null) {
				return error(reply, "ERROR_USER_ID");
			}
			JSONArray list = p.toArray();
			StringBuilder best = new StringBuilder();
			for (int card : p.best) {
				best.append(best.length() == 0 ? "" : ",").append(card);
			}
			for (int i = list.length(); i < 36; i++) {
				list.put(i == 21 ? Hands.value(p.best) : i == 22 ? (p.best.length == 0 ? "0" : best.toString()) : i == 24 ? p.games
						: i == 25 ? p.wins : i == 35 ? p.joined : "");
			}
			result.put("list", list).put("items", new JSONArray());
		} else if (cmd.equals("REQUEST_CHECK_VERSION")) {
			result.put("force", 0).put("feature", "版本" + newestVersion + " 牌桌更流畅")
					.put("url", DOWNLOAD_URL + newestVersion + ".apk").put("version", newestVersion);
		} else if (cmd.equals("REQUEST_EMOTICON_LIST")) {
			JSONArray list = new JSONArray();
			for (int type = 0; type < PACKS.length; type++) {
				Object[] pack = PACKS[type];
				list.put(new JSONArray().put(pack[0]).put(pack[1]).put(type).put(FACES + pack[0] + ".zip").put("1"));
			}
			result.put("list", list);
		} else if (cmd.equals("REQUEST_LOGIN")) {
			Player p = bySnsId.get(params.optString("sns_id"));
			if (p == null) {
				p = me;
			}
			if (p == null) {
				return error(reply, "ERROR_NO_USER");
			}
			return login(reply, p, true);
		} else if (cmd.equals("REQUEST_REGISTRY")) {
			String snsId = params.getString("sns_id");
			if (bySnsId.containsKey(snsId)) {
				return error(reply, "ERROR_SNSID_EXIST");
			}
			if (!params.getString("name").matches("[\\w\\u4e00-\\u9fa5]{1,16}")) {
				return error(reply, "ERROR_SNSID_REG");
			}
			Player p = new Player();
			p.userId = nextUserId++;
			p.snsId = snsId;
			p.name = params.getString("name");
			p.sex = params.optInt("sex");
			p.password = params.optString("password");
			p.mail.add("欢迎 " + p.name + " 加入德州扑克，送您 " + START_CASH + " 游戏币");
			bySnsId.put(snsId, p);
			byUserId.put(p.userId, p);
			return login(new JSONObject().put("cmd", "REQUEST_LOGIN"), p, false);
		} else if (cmd.equals("REQUEST_OWNER_MAIL")) {
			result.put("list", new JSONArray(me == null ? new ArrayList<String>() : me.mail));
		} else if (cmd.equals("REQUEST_ROOM_LIST")) {
			JSONArray list = new JSONArray();
			int cateId = params.getInt("cateId");
			for (int k = 1; k <= ROOMS_PER_CATEGORY; k++) {
				list.put(room(cateId, cateId * 10 + k));
			}
			result.put("list", list);
		} else if (cmd.equals("REQUEST_FRIENDS_LIST") || cmd.equals("REQUEST_DELETE_FRIEND")) {
			if (me == null) {
				return error(reply, "ERROR_USER_ID");
			}
			me.friends.remove(params.optInt("recvUserId"));
			JSONArray list = new JSONArray();
			for (int id : me.friends) {
				Player friend = byUserId.get(id);
				JSONArray row = friend.toArray();
				for (Room r : rooms.values()) {
					if (r.conns.containsKey(id) || r.seatOf(friend) != 0) {
						row = r.user(friend, r.state(friend)).put(19, "1-" + r.id);
					}
				}
				list.put(row);
			}
			result.put("list", list);
		} else if (cmd.equals("REQUEST_ENTER_BANK") && me != null) {
			int enter = params.getInt("enter");
			result.put("enter", enter);
			if (me.bankPassword == null) {
				return error(reply.put("result", result.put("success", 0)), "ERROR_NO_BANK");
			}
			if (enter == 1 && !me.bankPassword.equals(params.optString("password"))) {
				return error(reply.put("result", result.put("success", 0)), "ERROR_BANK_PASSWORD");
			}
			result.put("success", 1).put("cash", me.cash).put("bank", me.bank);
		} else if (cmd.equals("REQUEST_APPLY_BANK") && me != null) {
			me.bankPassword = params.getString("password");
			me.bankMail = params.getString("mail");
			result.put("success", 1);
		} else if (cmd.equals("REQUEST_BANK_CASH") && me != null) {
			int count = params.getInt("count");
			int addcash = params.getInt("opera") == 1 ? -count : count;
			String refused = !params.optString("password").equals(me.bankPassword) ? "ERROR_BANK_PASSWORD"
					: count <= 0 || me.cash + addcash < 0 ? "ERROR_NO_CASH"
					: me.bank - addcash < 0 ? "ERROR_BANK_SAVING" : null;
			if (refused != null) {
				return error(reply.put("result", result.put("success", 0)), refused);
			}
			me.cash += addcash;
			me.bank -= addcash;
			result.put("success", 1).put("cash", me.cash).put("addcash", addcash);
		} else if (cmd.equals("REQUEST_RECOVER_BANKPWD") && me != null) {
			if (me.bankMail != null) {
				me.mail.add("保险箱密码重置邮件已发送到 " + me.bankMail);
			}
			result.put("success", me.bankMail != null ? 1 : 0);
		} else if (cmd.equals("REQUEST_UPDATE_OWNERINFO") && me != null) {
			switch (params.getInt("type")) {
			case 0:
				me.photo = Base64.getDecoder().decode(URLDecoder.decode(params.getString("data"), "UTF-8"));
				me.photoVersion++;
				break;
			case 1:
				if (!params.getString("old_password").equals(me.password)) {
					return error(reply, "ERROR_LOGIN_PASSWORD");
				}
				me.password = params.getString("password");
				break;
			case 2:
				me.name = params.getString("name");
				me.sex = params.getInt("sex");
				break;
			case 3:
				if (!params.getString("old_bankpwd").equals(me.bankPassword)) {
					return error(reply, "ERROR_BANK_PASSWORD");
				}
				me.bankPassword = params.getString("bankpwd");
				break;
			}
			result.put("list", me.toArray());
		} else if (cmd.equals("REQUEST_SHOP_LIST")) {
			reply.put("params", params);
			result.put("urlBase", IMAGES);
			JSONArray list = new JSONArray();
			for (Object[] g : params.optInt("typeid") == 1 ? GIFTS : new Object[0][]) {
				list.put(new JSONArray().put(g[0]).put("").put(g[1]).put(g[4]).put(g[3]).put("gift" + g[0] + ".gif")
						.put(g[2]).put(g[5]).put(g[6]));
			}
			if (params.optInt("typeid") == 2) {
				for (Object[] p : PROPS) {
					list.put(new JSONArray().put(p[0]).put("").put("").put(p[1]).put("").put("prop" + p[0] + ".png")
							.put("").put(p[4]).put(p[5]));
				}
			}
			result.put("list", list);
		} else if (cmd.equals("REQUEST_BUY_ITEM") && me != null) {
			Object[] prop = prop(params.getInt("itemId"));
			int count = params.getInt("count");
			int cost = (Integer) prop[1] * count;
			if (me.coins < cost) {
				return error(reply, "ERROR_NO_COINS");
			}
			me.coins -= cost;
			for (int i = 0; i < count; i++) {
				Item item = new Item();
				item.id = nextItemId++;
				item.prop = prop;
				me.items.add(item);
			}
			result.put("addvip", me.vip).put("coins", me.coins).put("addcoins", -cost)
					.put("list", new JSONArray().put(prop[0]).put(0).put(0).put(count));
		} else if ((cmd.equals("REQUEST_ITEM_LIST") || cmd.equals("REQUEST_INUSE_LIST")) && me != null) {
			JSONArray list = new JSONArray();
			for (Item item : me.items) {
				if (item.start.equals("") == cmd.equals("REQUEST_ITEM_LIST")) {
					list.put(item.toArray());
				}
			}
			result.put("list", list);
		} else if (cmd.equals("REQUEST_USE_ITEM") && me != null) {
			Item used = null;
			for (Item item : me.items) {
				if (item.id == params.getInt("id") && item.start.equals("")) {
					used = item;
				}
			}
			if (used == null) {
				result.put("list", new JSONArray().put("USE-FAIL"));
			} else {
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				int days = (Integer) used.prop[2];
				int cash = (Integer) used.prop[3];
				used.start = df.format(new Date());
				used.end = df.format(new Date(System.currentTimeMillis() + days * 86400000L));
				if (days > 0) {
					me.vip = 1;
				}
				me.cash += cash;
				result.put("list", new JSONArray().put("USE-OK")).put("vip", me.vip).put("addcash", cash)
						.put("addcoins", 0);
			}
		} else {
			return error(reply, "ERROR_REQ_UNKNOWNCMD");
		}
		return reply.put("result", result);
	}

	/** The package of a version: bytes of its own, the same each time. */
	public static byte[] apk(String version) {
		byte[] data = new byte[150000];
		new Random(version.hashCode()).nextBytes(data);
		return data;
	}

	static BufferedImage square(int size, int hue) {
		BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
		Graphics g = img.getGraphics();
		g.setColor(new Color(Color.HSBtoRGB(hue * 0.17f, 0.7f, 0.9f)));
		g.fillRect(0, 0, size, size);
		return img;
	}

	/** A gift's picture: two frames of a square in colours of its own. */
	static byte[] gif(int giftId) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageWriter writer = ImageIO.getImageWritersByFormatName("gif").next();
		ImageOutputStream stream = ImageIO.createImageOutputStream(out);
		writer.setOutput(stream);
		writer.prepareWriteSequence(null);
		for (int frame = 0; frame < 2; frame++) {
			writer.writeToSequence(new IIOImage(square(40, giftId + frame), null, null), null);
		}
		writer.endWriteSequence();
		writer.dispose();
		stream.close();
		return out.toByteArray();
	}

	/** An emoticon pack: its config and, for each face, a thumbnail and two frames. */
	static byte[] pack(int packId) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(out);
		StringBuilder config = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<faces>\n");
		int faces = 0;
		for (Object[] pack : PACKS) {
			faces = (Integer) pack[0] == packId ? (Integer) pack[2] : faces;
		}
		for (int face = 0; face < faces; face++) {
			config.append("<face id=\"" + face + "\" tp=\"" + face + "_0\">");
			for (int frame = 0; frame < 3; frame++) {
				if (frame > 0) {
					config.append("<frame order=\"" + frame + "\" name=\"" + face + "_" + frame + "\" delay=\"200\"/>");
				}
				zip.putNextEntry(new ZipEntry(face + "_" + frame + ".png"));
				ImageIO.write(square(60, face * 3 + frame), "png", zip);
				zip.closeEntry();
			}
			config.append("</face>\n");
		}
		zip.putNextEntry(new ZipEntry("faceconfig.xml"));
		zip.write(config.append("</faces>\n").toString().getBytes("UTF-8"));
		zip.closeEntry();
		zip.close();
		return out.toByteArray();
	}

	/** The room array of the room list: its settings come from its category's property. */
	JSONArray room(int cateId, int roomId) {
		Room room = rooms.get(roomId);
		return new JSONArray().put(roomId).put(CLASSES[cateId / 10 - 1][1 + (cateId % 10) * 2] + " " + roomId)
				.put("1").put("" + (100 + cateId % 10)).put(room == null ? 0 : room.playerCount()).put(0)
				.put(room == null ? 0 : room.conns.size()).put("0").put("").put(0).put("");
	}

	String propertyXml() {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<config>\n");
		sb.append("<server id=\"1\" host=\"127.0.0.1\" port=\"" + tcpPort() + "\"/>\n");
		for (String[] c : CLASSES) {
			sb.append("<classes id=\"" + c[0] + "\" name=\"" + c[1] + "\">\n");
			for (int i = 2; i < c.length; i += 2) {
				sb.append("<category id=\"" + c[i] + "\" name=\"" + c[i + 1] + "\"/>\n");
			}
			sb.append("</classes>\n");
		}
		for (int i = 0; i < PROPERTIES.length; i++) {
			int[] p = PROPERTIES[i];
			sb.append("<property id=\"" + (101 + i) + "\" bl=\"" + p[0] + "\" br=\"0\" c=\"0\" f=\"0\" mac=\"" + p[2]
					+ "\" mao=\"20\" map=\"9\" mic=\"" + p[1] + "\" t=\"" + p[3] + "\"/>\n");
		}
		return sb.append("</config>\n").toString();
	}

	/** Every player the server knows, richest first. */
	synchronized String rankXml() {
		List<Player> players = new ArrayList<Player>(byUserId.values());
		players.sort((a, b) -> b.cash - a.cash);
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ranks>\n");
		for (int i = 0; i < players.size(); i++) {
			Player p = players.get(i);
			sb.append("<user rank=\"" + (i + 1) + "\" userId=\"" + p.userId + "\" name=\"" + p.name + "\" cash=\""
					+ p.cash + "\" sex=\"" + p.sex + "\" thumbnail=\""
					+ p.photoUrl() + "\"/>\n");
		}
		return sb.append("</ranks>\n").toString();
	}

	/** The player's uploaded photo, else a plain head in a colour of its own. */
	synchronized byte[] photo(int userId) throws Exception {
		Player p = byUserId.get(userId);
		if (p != null && p.photo != null) {
			return p.photo;
		}
		return png(square(120, userId));
	}

	static byte[] png(BufferedImage img) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	/** A login's answer; the first login of a day brings the bonus (a registration is no login). */
	JSONObject login(JSONObject reply, Player p, boolean counts) throws Exception {
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		int bonus = 0;
		if (counts && !today.equals(p.lastLoginDay)) {
			bonus = DAILY_BONUS;
			p.cash += bonus;
			p.mail.add(today + " 登录奖励 " + bonus + " 游戏币");
			p.lastLoginDay = today;
		}
		JSONArray levels = new JSONArray();
		for (int exp : LEVEL_EXPS) {
			levels.put(new JSONArray().put(exp));
		}
		JSONObject result = new JSONObject().put("list", p.toArray()).put("levelExps", levels)
				.put("bonus", bonus).put("sns_id", p.snsId)
				.put("owns", new JSONArray().put(0).put(p.alms));
		return reply.put("ssid", nextSsid++).put("result", result);
	}

	static JSONObject error(JSONObject reply, String info) throws Exception {
		return reply.put("error", new JSONObject().put("info", info));
	}

	static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	/** The client reads replies as Latin-1, so every other character goes as \\uXXXX. */
	static String ascii(String json) {
		StringBuilder sb = new StringBuilder();
		for (char c : json.toCharArray()) {
			sb.append(c < 0x80 ? String.valueOf(c) : String.format("\\u%04x", (int) c));
		}
		return sb.toString();
	}
}
