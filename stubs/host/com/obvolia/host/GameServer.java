/*
 * A plain stand-in for the game's server, used by the tests and the start class: a small HTTP server
 * on 127.0.0.1 that answers UserApi.php, GameApi.php, ProductApi.php and contestRules.php from
 * players kept in memory, and the Twitter endpoints that twitter4j calls. It checks no md5 value.
 * The game's hosts answer over HTTPS alone: the app reaches them through a CONNECT proxy, under a
 * certificate for those hosts that keytool makes once per JVM and that the app's HTTPS connections
 * are set to trust. Plain HTTP to them reaches the HTTP proxy side and is refused.
 * It credits only the purchases that the stand-in store let through, each once.
 */
package com.obvolia.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.ToIntFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameServer {

	public static class Player {
		public String username, email, facebookId = "", notice = "";
		public int credits, gamesPlayed, highScore, gameId;
		public double fpps;
		public boolean paid, reported;
		public long bonusDay = LocalDate.now().toEpochDay();
	}

	static final int START_CREDITS = 1000, DAILY_BONUS = 100, LINK_BONUS = 500, ADS_EVERY = 3;
	static final int[] STAKES = {10, 20, 30, 40, 50, 100, 250, 500, 750, 1000, 2500, 5000, 7500, 10000, 25000};
	static final int[] LEVELS = {1000000, 300000, 200000, 150000, 100000, 75000, 50000, 25000, 12000};
	static final String[] LEVEL_NAMES = {"1M", "300K", "200K", "150K", "100K", "75K", "50K", "25K", "12K"};
	// name, store product name, product id, price, credits
	static final Object[][] PRODUCTS = {{"Chihuahua", "dawgs.credits.chihuahua", 1, "$0.99", 1000},
			{"Poodle", "dawgs.credits.poodle", 2, "$1.99", 2500}, {"Bulldog", "dawgs.credits.bulldog", 3, "$4.99", 7000},
			{"St Bernard", "dawgs.credits.stbernard", 4, "$9.99", 15000}};
	// treat products: id, credits, cost in treats
	static final int[][] TREATS = {{1, 100, 10}, {2, 300, 25}, {3, 700, 50}, {4, 1500, 100}};

	private static GameServer running;
	private static SSLContext tls;
	private HttpServer http;
	private HttpsServer https;
	private ServerSocket proxy;
	public final Map<String, Player> players = new ConcurrentHashMap<>();
	public final Map<String, Map<String, String>> lastRequest = new ConcurrentHashMap<>();
	public final List<String> tweets = new CopyOnWriteArrayList<>();
	public volatile String lastTweet;
	private final Queue<String[]> messages = new ConcurrentLinkedQueue<>();
	private final Map<Integer, String[]> ladders = new ConcurrentHashMap<>();
	private final Map<Integer, Integer> pools = new ConcurrentHashMap<>(), games = new ConcurrentHashMap<>();
	private final Map<String, String> callbacks = new ConcurrentHashMap<>();
	/** The store's orders that were already credited. */
	private final Set<String> credited = ConcurrentHashMap.newKeySet();

	/** Starts the server once per JVM and points the app and twitter4j at it. */
	public static synchronized GameServer start() {
		if (running != null) return running;
		try {
			GameServer server = new GameServer();
			server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.http.createContext("/", server::handle);
			server.http.start();
			server.https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.https.setHttpsConfigurator(new HttpsConfigurator(tls()));
			server.https.createContext("/", server::handle);
			server.https.start();
			server.proxy = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
			daemon(server::proxy);
			String base = "http://127.0.0.1:" + server.port();
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", "" + server.port());
			System.setProperty("https.proxyHost", "127.0.0.1");
			System.setProperty("https.proxyPort", "" + server.proxy.getLocalPort());
			System.setProperty("twitter4j.oauth.requestTokenURL", base + "/oauth/request_token");
			System.setProperty("twitter4j.oauth.authorizationURL", base + "/oauth/authorize");
			System.setProperty("twitter4j.oauth.authenticationURL", base + "/oauth/authenticate");
			System.setProperty("twitter4j.oauth.accessTokenURL", base + "/oauth/access_token");
			System.setProperty("twitter4j.restBaseURL", base + "/1.1/");
			return running = server;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The key and certificate of the game's hosts, made with the JDK's keytool on first use, when
	 * the app's HTTPS connections are set to trust them.
	 */
	private static synchronized SSLContext tls() throws Exception {
		if (tls != null) return tls;
		File store = File.createTempFile("game-server", ".p12");
		store.delete();
		store.deleteOnExit();
		char[] password = "stand-in".toCharArray();
		Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
				"-keystore", store.getPath(), "-storepass", new String(password), "-keyalg", "RSA", "-validity", "2",
				"-dname", "CN=game-server.example", "-ext", "SAN=dns:game-server.example,dns:products.example")
				.redirectErrorStream(true).start();
		String said = new String(read(keytool.getInputStream()), StandardCharsets.UTF_8);
		if (keytool.waitFor() != 0) throw new IOException("keytool: " + said);
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(store)) {
			keys.load(in, password);
		}
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keys, password);
		TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		trustManagers.init(keys);
		SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
		context.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
		HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
		return tls = context;
	}

	private static void daemon(Runnable job) {
		Thread thread = new Thread(job);
		thread.setDaemon(true);
		thread.start();
	}

	/** The HTTPS proxy: answers each CONNECT and pipes its tunnel to the HTTPS side of this server. */
	private void proxy() {
		while (!proxy.isClosed()) {
			try {
				Socket client = proxy.accept();
				Socket upstream = new Socket("127.0.0.1", https.getAddress().getPort());
				InputStream in = client.getInputStream();
				// The CONNECT request's head ends with an empty line.
				for (int run = 0, b; run < 4 && (b = in.read()) >= 0; )
					run = b == '\r' || b == '\n' ? run + 1 : 0;
				client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
				daemon(() -> pipe(client, upstream));
				daemon(() -> pipe(upstream, client));
			} catch (IOException e) {
				// closed by stop(), or the tunnel's upstream could not be reached
			}
		}
	}

	/** Copies one way until either side closes, then closes both. */
	private static void pipe(Socket from, Socket to) {
		try (from; to) {
			from.getInputStream().transferTo(to.getOutputStream());
		} catch (IOException closed) {}
	}

	public synchronized void stop() {
		http.stop(0);
		https.stop(0);
		try {
			proxy.close();
		} catch (IOException ignored) {}
		synchronized (GameServer.class) {
			if (running == this) running = null;
		}
	}

	public int port() { return http.getAddress().getPort(); }

	public Player addPlayer(String phoneKey, String username, String email, int credits) {
		Player p = new Player();
		p.username = username;
		p.email = email == null ? "" : email;
		p.credits = credits;
		players.put(phoneKey, p);
		return p;
	}

	public Player player(String phoneKey) { return players.get(phoneKey); }

	public void queueMessage(String title, String message) { messages.add(new String[] {title, message}); }

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> f = form(ex.getRequestURI().getRawQuery());
			f.putAll(form(new String(read(ex.getRequestBody()), StandardCharsets.UTF_8)));
			if (path.startsWith("/oauth/") || path.startsWith("/1.1/")) {
				twitter(ex, path, f);
			} else if (!(ex instanceof HttpsExchange)) {
				send(ex, 403, "text/plain", "The game's hosts answer over HTTPS only.");
			} else if (path.endsWith("contestRules.php")) {
				send(ex, 200, "text/html", "<h3>Contest Rules</h3><p>Each stake has its own ladder: a final score takes the"
						+ " highest rung it reaches. A tenth of every stake goes to that stake's jackpot.</p>");
			} else {
				String fn = f.getOrDefault("function", "");
				lastRequest.put(fn, f);
				if (path.endsWith("ProductApi.php") && fn.equals("updateUser")) fn = "VerifyPurchase";
				send(ex, 200, "application/json", call(fn, f).toString());
			}
		} catch (Exception e) {
			send(ex, 500, "text/plain", e.toString());
		}
	}

	private JSONObject call(String fn, Map<String, String> f) throws Exception {
		String key = first(f, "phoneKey", "phone_key", "myID", "id");
		Player p = players.get(key);
		if (p == null) p = byName(first(f, "userName", "username"));
		String name = first(f, "newUserName", "userName");
		int amount = num(f.get("amount"));
		switch (fn) {
		case "getDeviceStats":
			return players.get(key) == null ? reply(1) : reply(0, "facebookid", p.facebookId, "gameid", p.gameId,
					"paid", p.paid ? 1 : 0, "ads", ADS_EVERY, "credits", p.credits, "username", p.username, "email", p.email);
		case "createUser":
			if (players.containsKey(key)) return reply(9);
			int bad = badName(name, null);
			if (bad != 0) return reply(bad);
			addPlayer(key, name, f.get("email"), START_CREDITS);
			return reply(0);
		case "updateUser":
			if (p == null) return reply(1);
			bad = badName(name, p);
			if (bad != 0) return reply(bad);
			p.username = name;
			p.email = f.getOrDefault("email", "");
			return reply(0);
		case "getCredits": {
			if (p == null) return reply(1);
			long today = LocalDate.now().toEpochDay();
			int bonus = p.bonusDay == today ? 0 : DAILY_BONUS;
			p.bonusDay = today;
			p.credits += bonus;
			return reply(0, "credits", p.credits, "paid", p.paid ? 1 : 0, "bonus", "" + bonus);
		}
		case "findFacebookUser": {
			Player found = byFacebook(f.get("facebookID"));
			if (found == null) return reply(1);
			players.put(key, found);
			return reply(0, "name", found.username);
		}
		case "linkFacebookUser": {
			if (p == null) return reply(1);
			Player holder = byFacebook(f.get("facebookID"));
			if (holder != null && holder != p) return reply(7, "name", holder.username);
			int bonusCredits = p.facebookId.isEmpty() ? LINK_BONUS : 0;
			p.facebookId = f.get("facebookID");
			p.credits += bonusCredits;
			return reply(0, "fname", f.getOrDefault("firstName", ""), "credits", bonusCredits);
		}
		case "switchAccount": {
			if (players.get(key) == null) return reply(1);
			Player target = byFacebook(f.get("facebookID"));
			if (target == null) return reply(8);
			players.put(key, target);
			return reply(0, "name", target.username, "email", target.email, "fbid", target.facebookId);
		}
		case "getUserSpots": {
			if (p == null) return reply(1);
			List<String> spots = new ArrayList<>();
			for (Map.Entry<Integer, String[]> e : ladders.entrySet())
				for (int i = 0; i < LEVELS.length; i++)
					if (e.getValue()[i].equals(p.username)) spots.add("$" + e.getKey() + " ladder: " + LEVEL_NAMES[i]);
			return reply(0, "slider", String.join("\n", spots), "total", spots.size(), "credits", p.credits,
					"vpps", p.gamesPlayed, "level", 1 + p.gamesPlayed / 10, "fpps", p.fpps);
		}
		case "getUserStats":
			return p == null ? reply(1) : reply(0, "credits", p.credits, "highscore", p.highScore,
					"gamesplayed", p.gamesPlayed, "ffps", p.fpps, "n", p.reported ? "1" : "0");
		case "getLadderJackpots": {
			JSONArray jackpots = new JSONArray();
			for (int stake : STAKES) jackpots.put(new JSONObject().put("prizestr", String.format("%,d", jackpot(stake))));
			return reply(0, "jackpots", jackpots);
		}
		case "getLadders": {
			String[] holders = ladder(amount);
			List<String> fields = new ArrayList<>(Arrays.asList("" + amount, "Jackpot", holders[0],
					"$" + String.format("%,d", jackpot(amount))));
			for (int i = 1; i < LEVELS.length; i++) fields.addAll(Arrays.asList("" + i, holders[i], LEVEL_NAMES[i]));
			fields.add("" + games.getOrDefault(amount, 0));
			return reply(0, "result", String.join("|", fields));
		}
		case "gameStarted":
			if (p == null) return reply(7);
			if (p.credits < amount) return reply(8);
			p.credits -= amount;
			p.reported |= "1".equals(f.get("n"));
			pools.merge(amount, amount / 10, Integer::sum);
			return reply(0, "credits", p.credits);
		case "gamePlayed": {
			if (p == null) return reply(7);
			int score = num(f.get("score"));
			p.gamesPlayed++;
			p.highScore = Math.max(p.highScore, score);
			p.gameId = Math.max(p.gameId, num(f.get("gameid")));
			p.fpps += amount / 100.0;
			p.reported |= "1".equals(f.get("n"));
			games.merge(amount, 1, Integer::sum);
			for (int i = 0; i < LEVELS.length; i++)
				if (score >= LEVELS[i]) {
					ladder(amount)[i] = p.username;
					break;
				}
			return reply(0, "credits", p.credits, "gameid", p.gameId);
		}
		case "getMessages": {
			String[] message = messages.poll();
			return message == null ? reply(1) : reply(0, "title", message[0], "message", message[1]);
		}
		case "getUserMessage": {
			String notice = p == null ? "" : p.notice;
			if (p != null) p.notice = "";
			return reply(0, "message", notice);
		}
		case "getTopDawgs":
			return reply(0, "headers", new JSONArray(Arrays.asList("High Scores", "Games Played")),
					"0", top(pl -> pl.highScore), "1", top(pl -> pl.gamesPlayed));
		case "GCMRegistration":
			return reply(0);
		case "getProducts": {
			JSONArray data = new JSONArray();
			for (Object[] r : PRODUCTS)
				data.put(new JSONObject().put("name", r[0]).put("prodname", r[1]).put("prodid", r[2]).put("cost", r[3]).put("credits", r[4]));
			return new JSONObject().put("code", 0).put("data", data);
		}
		case "getPetStoreProducts": {
			if (p == null) return reply(1);
			JSONArray products = new JSONArray();
			for (int[] t : TREATS) products.put(new JSONObject().put("id", t[0]).put("credits", t[1]).put("cost", t[2]));
			return reply(0, "products", products, "fpps", p.fpps, "credits", p.credits);
		}
		case "petStorePurchase": {
			if (p == null) return reply(7, "user", f.getOrDefault("userName", ""));
			int[] t = Arrays.stream(TREATS).filter(r -> r[0] == num(f.get("productId"))).findFirst().orElse(null);
			if (t == null) return reply(8, "product", f.getOrDefault("productId", ""));
			if (p.fpps < t[2]) return reply(9);
			p.fpps -= t[2];
			p.credits += t[1];
			return reply(0, "user", p.username, "creditsadd", t[1], "cost", t[2], "fpps", p.fpps, "credits", p.credits);
		}
		case "VerifyPurchase": {
			if (p == null) return reply(7, "name", f.getOrDefault("userName", ""));
			JSONArray orders = new JSONObject(f.get("signed_data")).getJSONArray("orders");
			int add = 0;
			Set<String> taken = new HashSet<>();
			for (int i = 0; i < orders.length(); i++) {
				JSONObject order = orders.getJSONObject(i);
				String id = order.optString("productId"), orderId = order.optString("orderId");
				// the store knows the poodle pack as "...poodle2"
				Object[] r = Arrays.stream(PRODUCTS).filter(x -> id.equals(x[1]) || id.equals(x[1] + "2")).findFirst().orElse(null);
				// only an order that the stand-in store let through counts, and only once
				if (r == null || !StandInStore.paidOrders.contains(orderId) || credited.contains(orderId) || !taken.add(orderId))
					return reply(8, "product", id);
				if (order.optInt("purchaseState") == 0) add += (Integer) r[4];
			}
			credited.addAll(taken);
			p.credits += add;
			return reply(0, "credits", p.credits);
		}
		default:
			return reply(6);
		}
	}

	private void twitter(HttpExchange ex, String path, Map<String, String> f) throws Exception {
		String auth = String.valueOf(ex.getRequestHeaders().getFirst("Authorization"));
		if (path.endsWith("/request_token")) {
			String token = "rt" + System.nanoTime();
			callbacks.put(token, oauth(auth, f, "oauth_callback"));
			send(ex, 200, "text/plain", "oauth_token=" + token + "&oauth_token_secret=s" + token + "&oauth_callback_confirmed=true");
		} else if (path.endsWith("/authorize")) {
			String token = f.get("oauth_token"), callback = callbacks.get(token);
			if (callback == null) {
				send(ex, 401, "text/plain", "unknown token");
				return;
			}
			// Redirects at once back to the app's callback with a verifier made from the token,
			// where Twitter would first show its own sign-in and consent page and let the user
			// refuse.
			ex.getResponseHeaders().set("Location", callback + "?oauth_token=" + token + "&oauth_verifier=v" + token);
			send(ex, 302, "text/plain", "");
		} else if (path.endsWith("/access_token")) {
			String token = oauth(auth, f, "oauth_token");
			// Checks only that the token came from request_token and that the verifier matches it.
			// It never checks the OAuth signature or the consumer key, where Twitter rejects a
			// request whose signature does not verify.
			if (callbacks.remove(token) == null || !("v" + token).equals(oauth(auth, f, "oauth_verifier"))) {
				send(ex, 401, "text/plain", "bad verifier");
				return;
			}
			send(ex, 200, "text/plain", "oauth_token=1-at" + token + "&oauth_token_secret=as" + token + "&user_id=1&screen_name=dawgsplayer");
		} else if (path.endsWith("/statuses/update.json")) {
			lastTweet = f.get("status");
			tweets.add(lastTweet);
			// Answers with an id that counts the tweets posted here and a fixed creation time,
			// where Twitter gives each status its own id and the time it was posted. Nothing is
			// stored but the text, and no length limit is checked.
			send(ex, 200, "application/json", new JSONObject().put("id", tweets.size()).put("text", lastTweet)
					.put("created_at", "Mon Jan 01 00:00:00 +0000 2024")
					.put("user", new JSONObject().put("id", 1).put("screen_name", "dawgsplayer").put("name", "Dawgs Player")
							.put("created_at", "Mon Jan 01 00:00:00 +0000 2024")).toString());
		} else {
			send(ex, 404, "text/plain", "not found");
		}
	}

	/** An OAuth parameter from the Authorization header, else from the form. */
	private static String oauth(String header, Map<String, String> f, String name) {
		Matcher m = Pattern.compile(name + "=\"([^\"]*)\"").matcher(header);
		return m.find() ? decode(m.group(1)) : f.getOrDefault(name, "");
	}

	private static JSONObject reply(int code, Object... data) throws Exception {
		JSONObject d = new JSONObject();
		for (int i = 0; i + 1 < data.length; i += 2) d.put((String) data[i], data[i + 1]);
		return new JSONObject().put("code", code).put("data", d);
	}

	/** 3: not letters and digits, 4: not allowed, 5: held by another player, else 0. */
	private int badName(String name, Player self) {
		if (name == null || !name.matches("[a-zA-Z0-9]{1,20}")) return 3;
		if (name.matches("(?i).*(admin|available|dawgs).*")) return 4;
		Player holder = byName(name);
		return holder != null && holder != self ? 5 : 0;
	}

	private Player byName(String name) {
		return players.values().stream().filter(p -> p.username.equalsIgnoreCase(String.valueOf(name))).findFirst().orElse(null);
	}

	private Player byFacebook(String fbid) {
		return fbid == null || fbid.isEmpty() ? null
				: players.values().stream().filter(p -> fbid.equals(p.facebookId)).findFirst().orElse(null);
	}

	private String[] ladder(int amount) {
		return ladders.computeIfAbsent(amount, a -> {
			String[] holders = new String[LEVELS.length];
			Arrays.fill(holders, "Available");
			return holders;
		});
	}

	private int jackpot(int stake) { return stake * 1000 + pools.getOrDefault(stake, 0); }

	private JSONArray top(ToIntFunction<Player> value) {
		List<Player> best = new LinkedHashSet<>(players.values()).stream()
				.sorted(Comparator.comparingInt(value).reversed()).limit(10).collect(Collectors.toList());
		JSONArray lines = new JSONArray();
		for (int i = 0; i < best.size(); i++)
			lines.put((i + 1) + ". " + best.get(i).username + " - " + String.format("%,d", value.applyAsInt(best.get(i))));
		return lines;
	}

	private static String first(Map<String, String> f, String... keys) {
		for (String k : keys) if (f.get(k) != null && !f.get(k).isEmpty()) return f.get(k);
		return "";
	}

	private static int num(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	private static Map<String, String> form(String s) {
		Map<String, String> f = new LinkedHashMap<>();
		if (s != null && !s.isEmpty())
			for (String pair : s.split("&")) {
				String[] kv = pair.split("=", 2);
				f.put(decode(kv[0]), kv.length > 1 ? decode(kv[1]) : "");
			}
		return f;
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
		return out.toByteArray();
	}

	private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
		ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		if (bytes.length > 0) ex.getResponseBody().write(bytes);
		ex.close();
	}
}
