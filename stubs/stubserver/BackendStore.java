// Stand-in for the app's backend, which can't be had: the in-memory store behind BackendServer. It answers every
// request type the app sends (F01.01-F01.75, F00.00.01.04) from its own data; editorial content comes from seed.json.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

public class BackendStore {

	/** A request the backend refuses, with the result code the app reads. */
	static class Fail extends RuntimeException {
		final int code;

		Fail(int code) {
			super("result " + code, null, false, false);
			this.code = code;
		}
	}

	interface Fn<T> {
		Object of(T t);
	}

	static class User {
		int id, skin, utype = 1, rtype = -1, dollars;
		String mobile, passwd, nickname = "", photo = "", sex = "0", birthday = "", city1 = "", city2 = "", manifesto = "",
				degree = "0", pp = "", lifestate = "", brands = "", cover = "";
		Set<Integer> circles = new LinkedHashSet<Integer>();
		final Set<String> signs = new HashSet<String>();
		final Map<String, Integer> earned = new HashMap<String, Integer>();
		final Map<Integer, Long> blocks = new LinkedHashMap<Integer, Long>();
		final Set<Integer> reported = new HashSet<Integer>(), reporters = new HashSet<Integer>();
		final Map<Integer, Chat> chats = new LinkedHashMap<Integer, Chat>();
		final List<Notice> notices = new ArrayList<Notice>();
		final List<JsonObject> exchanges = new ArrayList<JsonObject>(), addresses = new ArrayList<JsonObject>();
		JsonObject settings;
	}

	static class Chat {
		String follow = "0", isfirst = "0";
		long time;
	}

	static class Notice {
		int type, from;
		long time = System.currentTimeMillis();
		String rcontent;
		Post post;
	}

	/** A topic (cid > 0) or a magazine article (cid 0, seed fields in {@code seed}). */
	static class Post {
		int id, cid, userid, type;
		String content = "";
		List<String> urls = new ArrayList<String>();
		long time = System.currentTimeMillis();
		JsonObject seed;
		final Set<Integer> collectors = new HashSet<Integer>();
		int shares, views;
		final List<Reply> replies = new ArrayList<Reply>();
	}

	/** A reply to a post, or a declaration (kind 1) / experience report (kind 2) of a welfare campaign. */
	static class Reply {
		int id, userid, kind, aid;
		Post post;
		String content = "";
		List<String> urls = new ArrayList<String>();
		long time = System.currentTimeMillis();
		boolean adopt;
		final Set<Integer> praisers = new HashSet<Integer>();
	}

	static class Welfare {
		JsonObject seed;
		final List<Reply> entries = new ArrayList<Reply>();
		final Map<Integer, Boolean> applicants = new LinkedHashMap<Integer, Boolean>();
	}

	private static final List<String> NO_TOKEN = Arrays.asList("F01.19", "F01.20", "F01.22", "F01.23", "F01.24", "F01.27",
			"F01.43", "F00.00.01.04");

	final String base;
	final JsonObject seed;
	final Map<String, byte[]> files = new HashMap<String, byte[]>();
	String xhost = "127.0.0.1", xdomain = "";
	int xport;
	private final Map<Integer, User> users = new LinkedHashMap<Integer, User>();
	private final Map<String, Integer> tokens = new HashMap<String, Integer>();
	private final Map<String, String> codes = new HashMap<String, String>();
	private final Map<String, Integer> smsSent = new HashMap<String, Integer>();
	private final Set<String> verified = new HashSet<String>();
	private final Map<String, Set<Integer>> guests = new HashMap<String, Set<Integer>>();
	private final Map<Integer, JsonObject> circles = new LinkedHashMap<Integer, JsonObject>();
	private final List<Post> topics = new ArrayList<Post>(), magazines = new ArrayList<Post>();
	private final Map<Integer, Reply> replies = new HashMap<Integer, Reply>();
	private final Map<Integer, Welfare> welfare = new LinkedHashMap<Integer, Welfare>();
	public final List<String> feedback = new ArrayList<String>();
	private final Random random = new Random();
	private int seq = 1000;
	private User me;
	private String imei;

	public BackendStore(String base) {
		this.base = base;
		InputStream in = BackendStore.class.getResourceAsStream("seed.json");
		try {
			if (in == null)
				in = new java.io.FileInputStream("stubs/stubserver/seed.json");
			seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
			in.close();
		} catch (IOException e) {
			throw new IllegalStateException("seed.json not found", e);
		}
		pictures(seed);
		for (JsonElement e : seed.getAsJsonArray("users")) {
			JsonObject j = e.getAsJsonObject();
			User u = new User();
			u.id = n(j, "id", 0);
			u.mobile = s(j, "mobile");
			u.passwd = s(j, "passwd");
			u.nickname = s(j, "nickname");
			u.photo = s(j, "photo");
			u.cover = s(j, "cover");
			u.manifesto = s(j, "remark");
			u.sex = s(j, "sex");
			u.utype = n(j, "utype", 1);
			u.rtype = n(j, "rtype", -1);
			u.degree = "1";
			users.put(u.id, u);
		}
		for (JsonElement e : seed.getAsJsonArray("circles"))
			circles.put(n(e.getAsJsonObject(), "id", 0), e.getAsJsonObject());
		for (JsonElement e : seed.getAsJsonArray("magazines")) {
			JsonObject j = e.getAsJsonObject();
			Post m = new Post();
			m.id = n(j, "id", 0);
			m.seed = j;
			m.type = n(j, "type", 1);
			m.userid = n(j, "userid", 0);
			m.content = s(j, "content");
			m.urls.add(s(j, "url"));
			m.time = parse(s(j, "issuetime"));
			magazines.add(m);
		}
		for (JsonElement e : seed.getAsJsonArray("welfare")) {
			Welfare w = new Welfare();
			w.seed = e.getAsJsonObject();
			welfare.put(n(w.seed, "id", 0), w);
		}
	}

	/** Seed values "img:NAME" become loopback picture URLs, each a small generated PNG. */
	private void pictures(JsonElement e) {
		if (e.isJsonArray()) {
			JsonArray a = e.getAsJsonArray();
			for (int i = 0; i < a.size(); i++) {
				String p = picture(a.get(i));
				if (p != null)
					a.set(i, new JsonPrimitive(p));
				else
					pictures(a.get(i));
			}
		} else if (e.isJsonObject()) {
			for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
				String p = picture(en.getValue());
				if (p != null)
					en.setValue(new JsonPrimitive(p));
				else
					pictures(en.getValue());
			}
		}
	}

	private String picture(JsonElement e) {
		if (!e.isJsonPrimitive() || !e.getAsString().startsWith("img:"))
			return null;
		String name = e.getAsString().substring(4) + ".png";
		BufferedImage img = new BufferedImage(24, 24, BufferedImage.TYPE_INT_RGB);
		int rgb = name.hashCode() | 0x808080;
		for (int x = 0; x < 24; x++)
			for (int y = 0; y < 24; y++)
				img.setRGB(x, y, (x + y) % 8 == 0 ? 0xffffff : rgb);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", out);
		} catch (IOException ex) {
			throw new IllegalStateException(ex);
		}
		files.put(name, out.toByteArray());
		return base + "/files/" + name;
	}

	// ---- contract with the chat server

	public synchronized String userIdOfToken(String token) {
		Integer id = token == null ? null : tokens.get(token);
		return id == null ? null : String.valueOf(id);
	}

	public synchronized JsonObject userProfile(String userId) {
		User u = users.get(toInt(userId, -1));
		if (u == null)
			return null;
		return o("userid", "" + u.id, "nickname", u.nickname, "photo", u.photo, "city", u.city2.isEmpty() ? u.city1 : u.city2,
				"age", age(u), "sex", u.sex);
	}

	/** A chat message went from one user to another: both become chat friends. False if the addressee blocked the sender. */
	public synchronized boolean recordChat(String fromId, String toId) {
		User from = users.get(toInt(fromId, -1)), to = users.get(toInt(toId, -1));
		if (from == null || to == null || to.blocks.containsKey(from.id))
			return false;
		long now = System.currentTimeMillis();
		Chat a = chat(from, to.id), b = chat(to, from.id);
		a.follow = "1";
		a.isfirst = "0";
		if (!"1".equals(b.follow))
			b.isfirst = "1";
		a.time = b.time = now;
		return true;
	}

	private Chat chat(User u, int other) {
		Chat c = u.chats.get(other);
		if (c == null)
			u.chats.put(other, c = new Chat());
		return c;
	}

	// ---- JSON requests

	/** The body answering one /openapi request; throws Fail with the result code when it is refused. */
	public synchronized JsonObject answer(String type, JsonObject h, JsonObject b) {
		me = null;
		imei = s(h, "imei");
		String token = s(h, "token");
		if (!NO_TOKEN.contains(type) && token != null && !token.isEmpty())
			me = session(token);
		switch (type) {
			case "F01.01":
				return list("label", arr(seed.getAsJsonArray("labels")), b, null, new Fn<JsonObject>() {
					public Object of(JsonObject l) {
						return o("id", n(l, "id", 0), "name", s(l, "name"));
					}
				});
			case "F01.02": {
				if (ids(b, "id").size() < n(seed, "minCircles", 3))
					throw new Fail(-14);
				Set<Integer> set = follows();
				set.clear();
				for (String id : ids(b, "id"))
					for (JsonObject l : arr(seed.getAsJsonArray("labels")))
						if (id.equals(s(l, "id")))
							for (JsonElement c : l.getAsJsonArray("cids"))
								set.add(c.getAsInt());
				return new JsonObject();
			}
			case "F01.03": {
				List<JsonObject> mine = new ArrayList<JsonObject>();
				for (Integer id : follows())
					mine.add(circles.get(id));
				return list("circle", mine, b, ID, CIRCLE);
			}
			case "F01.04": {
				final int cid = n(b, "cid", 0);
				List<Post> hot = topicsWhere(cid, 0, false);
				Collections.sort(hot, new java.util.Comparator<Post>() {
					public int compare(Post x, Post y) {
						return score(y) - score(x);
					}
				});
				JsonObject out = list("topic", hot, b, POST_ID, TOPIC);
				out.addProperty("lastid", hot.isEmpty() ? "" : "" + hot.get(hot.size() - 1).id);
				out.addProperty("signin", me == null || me.signs.contains(today()) ? 1 : 0);
				out.addProperty("members", members(cid).size());
				out.addProperty("content", s(circle(cid), "title"));
				return out;
			}
			case "F01.05": {
				JsonArray other = new JsonArray(), joined = new JsonArray();
				Set<Integer> set = follows();
				for (JsonObject c : circles.values())
					(set.contains(n(c, "id", 0)) ? joined : other).add(circleVo(c));
				return o("circle", other, "joincircel", joined);
			}
			case "F01.06": {
				List<Integer> ids = new ArrayList<Integer>();
				for (String id : ids(b, "id"))
					if (circles.containsKey(toInt(id, -1)) && !ids.contains(toInt(id, -1)))
						ids.add(toInt(id, -1));
				if (ids.size() < n(seed, "minCircles", 3))
					throw new Fail(-14);
				follows().clear();
				follows().addAll(ids);
				return new JsonObject();
			}
			case "F01.07":
				return circleVo(circle(n(b, "id", 0)));
			case "F01.08": {
				return list("user", members(n(b, "cid", 0)), b, new Fn<User>() {
					public Object of(User u) {
						return u.id;
					}
				}, new Fn<User>() {
					public Object of(User u) {
						return o("userid", u.id, "nickname", u.nickname, "url", u.photo, "utype", u.utype);
					}
				});
			}
			case "F01.09": {
				JsonObject c = circle(n(b, "cid", 0));
				List<Post> ts = topicsWhere(n(b, "cid", 0), n(b, "type", 0), "1".equals(s(b, "selected")));
				JsonObject out = list("topic", ts, b, POST_ID, TOPIC);
				out.addProperty("name", s(c, "name"));
				out.addProperty("title", s(c, "title"));
				out.addProperty("topics", "" + topicsWhere(n(c, "id", 0), 0, false).size());
				out.addProperty("url", s(c, "url"));
				return out;
			}
			case "F01.11":
				return detail(topic(n(b, "tid", 0)), b);
			case "F01.12": {
				Post t = topic(n(b, "tid", 0));
				if (t.userid != user().id)
					throw new Fail(-11);
				Reply r = replies.get(n(b, "did", 0));
				if (r == null || r.post != t)
					throw new Fail(-12);
				for (Reply x : t.replies)
					x.adopt = x == r;
				notice(r.userid, 3, r.content, t);
				return new JsonObject();
			}
			case "F01.13":
				return statistics(b);
			case "F01.25": {
				Post t = topic(n(b, "tid", 0));
				if (t.userid != user().id)
					throw new Fail(-11);
				topics.remove(t);
				for (Reply r : t.replies)
					replies.remove(r.id);
				return new JsonObject();
			}
			case "F01.15": {
				int mtype = n(b, "type", 1);
				List<Post> ms = new ArrayList<Post>();
				for (Post m : newest(magazines))
					if (m.type == mtype)
						ms.add(m);
				return list("joumal", ms, b, POST_ID, MAGAZINE);
			}
			case "F01.16": {
				User u = user();
				int q = 0, ex = 0, review = 0, collected = 0;
				for (Post t : topics) {
					if (t.userid == u.id && t.type == 1)
						q++;
					if (t.userid == u.id && t.type == 2)
						ex++;
					if (t.collectors.contains(u.id))
						collected++;
				}
				for (Reply r : replies.values())
					if (r.userid == u.id && r.post != null)
						review++;
				return o("userid", u.id, "nickname", u.nickname, "pp", u.pp, "url", u.photo, "sex", u.sex, "dollars", "" + u.dollars,
						"remark", u.manifesto, "degree", u.degree, "sendn", q + ex, "collection", collected, "review", review,
						"message", u.notices.size(), "change", u.exchanges.size(), "brands", u.brands, "utype", u.utype,
						"lifestate", u.lifestate, "exnum", ex, "qnum", q);
			}
			case "F01.17": {
				final User u = users.get(n(b, "fuid", -1));
				if (u == null)
					throw new Fail(-13);
				List<Post> ts = new ArrayList<Post>();
				int q = 0, ex = 0;
				for (Post t : newest(topics))
					if (t.userid == u.id) {
						ts.add(t);
						if (t.type == 1)
							q++;
						else
							ex++;
					}
				JsonObject out = list("topic", ts, b, POST_ID, TOPIC);
				copy(out, o("userid", u.id, "nickname", u.nickname, "url", u.photo, "sex", u.sex, "remark", u.manifesto, "utype",
						u.utype, "dollars", "" + u.dollars, "exnum", ex, "qnum", q, "block",
						me != null && me.blocks.containsKey(u.id) ? "1" : "0", "report", me != null && me.reported.contains(u.id) ? "1" : "0"));
				return out;
			}
			case "F01.18": {
				int cid = circle(n(b, "cid", 0)).get("id").getAsInt();
				if ("1".equals(s(b, "type")))
					follows().add(cid);
				else
					follows().remove(cid);
				return new JsonObject();
			}
			case "F01.19":
			case "F01.22": {
				String mobile = mobile(b);
				boolean known = byMobile(mobile) != null;
				if (type.equals("F01.19") && known)
					throw new Fail(-18);
				if (type.equals("F01.22") && !known)
					throw new Fail(-21);
				String key = mobile + " " + today();
				int sent = smsSent.containsKey(key) ? smsSent.get(key) : 0;
				if (sent >= n(seed, "smsPerDay", 5))
					throw new Fail(-19);
				smsSent.put(key, sent + 1);
				String code = String.format("%06d", random.nextInt(1000000));
				codes.put(mobile, code);
				// This stub sends no SMS. It prints the code to standard output and keeps it for
				// smsCode, whereas the app's user expects to read it on the phone.
				System.out.println("SMS to " + mobile + ": code " + code);
				return new JsonObject();
			}
			case "F01.20": {
				User u = register(mobile(b), s(b, "passwd"), s(b, "code"), null);
				return o("token", login(u), "reward_dollar", "" + reward(u, "register"));
			}
			case "F01.21":
				return updateProfile(b);
			case "F01.23": {
				User u = byMobile(mobile(b));
				if (u == null)
					throw new Fail(-21);
				String code = s(b, "code");
				if (code == null ? !verified.remove(u.mobile) : !code.equals(codes.remove(u.mobile)))
					throw new Fail(-20);
				u.passwd = s(b, "passwd");
				return new JsonObject();
			}
			case "F01.24":
			case "F00.00.01.04": {
				User u = byMobile(mobile(b));
				if (u == null)
					throw new Fail(-21);
				if (u.passwd == null || !u.passwd.equals(s(b, "passwd")))
					throw new Fail(-17);
				if (banned(u))
					throw new Fail(-16);
				return o("userid", u.id, "token", login(u), "nickname", u.nickname, "sex", u.sex, "photo", u.photo, "birthday",
						u.birthday, "city1", u.city1, "city2", u.city2, "manifesto", u.manifesto, "skin", u.skin, "degree", u.degree,
						"siginin", u.signs.contains(today()) ? 1 : 0, "xhost", xhost, "xport", xport, "xdomain", xdomain);
			}
			case "F01.27": {
				String mobile = mobile(b);
				if (s(b, "code") == null || !s(b, "code").equals(codes.get(mobile)))
					throw new Fail(-20);
				verified.add(mobile);
				return new JsonObject();
			}
			case "F01.28":
			case "F01.29": {
				final User u = b.has("userid") && s(b, "userid") != null ? users.get(n(b, "userid", -1)) : user();
				if (u == null)
					throw new Fail(-13);
				List<Post> ts = new ArrayList<Post>();
				int kind = type.equals("F01.29") ? 4 : n(b, "type", 3);
				for (Post t : newest(topics))
					if (kind == 1 ? t.collectors.contains(u.id) : kind == 3 ? t.userid == u.id : repliedBy(t, u))
						ts.add(t);
				return list("topic", ts, b, POST_ID, TOPIC);
			}
			case "F01.30":
				feedback.add(user().id + ": " + s(b, "content"));
				return new JsonObject();
			case "F01.31":
				user().passwd = s(b, "passwd");
				return new JsonObject();
			case "F01.32": {
				JsonObject set = settings(user());
				for (String k : new String[] { "message", "shake", "sound", "btime", "etime" })
					if (s(b, k) != null)
						set.addProperty(k, s(b, k));
				return new JsonObject();
			}
			case "F01.33":
				return settings(user());
			case "F01.34":
				return list("notice", newest(user().notices), b, null, NOTICE);
			case "F01.35":
				return locate(user(), s(b, "lbs"));
			case "F01.36":
				return seed.getAsJsonObject("version");
			case "F01.37": {
				JsonObject out = list("active", new ArrayList<Welfare>(welfare.values()), b, null, WELFARE);
				if (me != null)
					out.addProperty("account", "" + me.dollars);
				return out;
			}
			case "F01.38":
				return o("days", weekSigns(user()), "label", seed.get("eggs"));
			case "F01.39": {
				User u = user();
				if (!u.signs.add(today()))
					throw new Fail(-25);
				return o("days", weekSigns(u), "money", "" + reward(u, "sign"), "account", "" + u.dollars);
			}
			case "F01.40":
				return list("node", arr(seed.getAsJsonArray("rules")), b, null, new Fn<JsonObject>() {
					public Object of(JsonObject r) {
						return o("name", s(r, "name"), "dollar", s(r, "dollar"), "earned", "" + earned(user(), s(r, "key")), "max",
								s(r, "max"));
					}
				});
			case "F01.41": {
				List<Post> feed = new ArrayList<Post>(magazines);
				for (Post t : topics)
					if (hot(t) == 1)
						feed.add(t);
				JsonObject out = list("topic", newest(feed), b, null, FEED);
				JsonArray banners = new JsonArray();
				// banners come with the first page only (HomeFragment appends them to what it shows)
				for (JsonObject bn : "1".equals(s(out.getAsJsonObject("pager"), "currentPage")) ? arr(seed.getAsJsonArray("banners")) : new ArrayList<JsonObject>()) {
					Post m = magazine(n(bn, "mid", 0));
					JsonObject v = copy(bn.deepCopy(), o("cid", 0, "curl", html("magazine", m.id), "surl", html("magazine", m.id),
							"cname", s(m.seed, "title"), "opt1", m.collectors.size(), "myopt1", mine(m.collectors), "opt4", m.views));
					banners.add(v);
				}
				out.add("banner", banners);
				return out;
			}
			case "F01.42": {
				int mid = n(b, "mid", 0);
				Post p = n(b, "type", 0) == 1 && n(b, "cid", 0) > 0 ? topic(mid) : magazine(mid);
				p.views++;
				return new JsonObject();
			}
			case "F01.44": {
				List<User> masters = new ArrayList<User>();
				for (int rtype = 2; rtype >= 0; rtype--)
					for (User u : users.values())
						if (u.rtype == rtype)
							masters.add(u);
				return list("user", masters, b, null, new Fn<User>() {
					public Object of(User u) {
						return o("rtype", u.rtype, "userid", u.id, "nickname", u.nickname, "photo", u.photo, "url", u.cover, "remark",
								u.manifesto);
					}
				});
			}
			case "F01.45": {
				JsonArray labels = new JsonArray(), words = new JsonArray();
				for (JsonObject l : arr(seed.getAsJsonArray("labels")))
					labels.add(o("id", n(l, "id", 0), "url", s(l, "url")));
				for (JsonElement w : seed.getAsJsonArray("words"))
					words.add(o("name", w.getAsString()));
				return o("label", labels, "word", words);
			}
			case "F01.46":
				for (JsonObject l : arr(seed.getAsJsonArray("labels")))
					if (n(l, "id", 0) == n(b, "lid", -1))
						return search(s(l, "name"), b);
				throw new Fail(-6);
			case "F01.47":
				if (s(b, "word") == null || s(b, "word").trim().isEmpty())
					throw new Fail(-5);
				return search(s(b, "word").trim(), b);
			case "F01.49": {
				final User u = user();
				List<Integer> ids = new ArrayList<Integer>();
				for (Map.Entry<Integer, Chat> e : u.chats.entrySet())
					if (!"2".equals(s(b, "type")) || "1".equals(e.getValue().follow))
						ids.add(0, e.getKey());
				return list("user", ids, b, null, new Fn<Integer>() {
					public Object of(Integer id) {
						User f = users.get(id);
						Chat c = u.chats.get(id);
						return copy(person(f), o("follow", c.follow, "isfirst", c.isfirst, "createtime",
								new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(c.time)), "block",
								u.blocks.containsKey(id) ? "1" : "0", "report", u.reported.contains(id) ? "1" : "0"));
					}
				});
			}
			case "F01.50":
				if ("-1".equals(s(b, "fuid")))
					user().chats.clear();
				else
					user().chats.remove(other(b).id);
				return new JsonObject();
			case "F01.53": {
				User f = other(b);
				user().reported.add(f.id);
				f.reporters.add(me.id);
				System.out.println("Report on user " + f.id + " by " + me.id + ": type " + s(b, "type")
						+ (s(b, "pid") != null ? ", picture " + s(b, "pid") : ""));
				return new JsonObject();
			}
			case "F01.54": {
				User f = other(b);
				if ("1".equals(s(b, "type")))
					user().blocks.put(f.id, System.currentTimeMillis());
				else
					user().blocks.remove(f.id);
				return new JsonObject();
			}
			case "F01.55": {
				final User u = user();
				List<Integer> ids = new ArrayList<Integer>(u.blocks.keySet());
				Collections.reverse(ids);
				return list("user", ids, b, null, new Fn<Integer>() {
					public Object of(Integer id) {
						return copy(person(users.get(id)), o("time", time(u.blocks.get(id))));
					}
				});
			}
			case "F01.56": {
				User f = other(b);
				return o("block", user().blocks.containsKey(f.id) ? "1" : "0", "report", me.reported.contains(f.id) ? "1" : "0");
			}
			case "F01.58": {
				Post m = magazine(n(b, "jid", 0));
				return o("mid", m.id, "myopt1", mine(m.collectors), "opt1", m.collectors.size(), "curl", html("magazine", m.id),
						"content", m.content, "title", s(m.seed, "title"), "surl", html("magazine", m.id), "img", s(m.seed, "url"));
			}
			case "F01.60": {
				JsonArray all = new JsonArray();
				for (JsonObject c : circles.values())
					all.add(o("id", s(c, "id"), "name", s(c, "name"), "nurl", s(c, "nurl")));
				return o("circle", all);
			}
			case "F01.62":
				return detail(magazine(n(b, "jid", 0)), b);
			case "F01.63": {
				Welfare w = welfare(n(b, "aid", 0));
				Reply mine = null;
				for (Reply r : w.entries)
					if (r.userid == user().id && (mine == null || r.kind >= mine.kind))
						mine = r;
				if (mine == null)
					throw new Fail(-3);
				return o("arid", "" + mine.id, "content", mine.content, "urls", mine.urls);
			}
			case "F01.64": {
				Welfare w = welfare(n(b, "aid", 0));
				JsonObject v = welfareVo(w);
				v.addProperty("decla", me != null && w.applicants.containsKey(me.id) ? "1" : "0");
				return v;
			}
			case "F01.65": {
				Welfare w = welfare(n(b, "aid", 0));
				List<Reply> rs = new ArrayList<Reply>();
				for (Reply r : w.entries)
					if (r.kind == n(b, "type", 1))
						rs.add(0, r);
				return list("detail", rs, b, REPLY_ID, new Fn<Reply>() {
					public Object of(Reply r) {
						User u = users.get(r.userid);
						return o("id", "" + r.id, "userid", "" + u.id, "nickname", u.nickname, "photo", u.photo, "sex", toInt(u.sex, 0),
								"age", age(u), "skin", u.skin, "utype", u.utype, "content", r.content, "createtime", time(r.time), "urls",
								r.urls, "ispraise", mine(r.praisers), "praisenum", r.praisers.size());
					}
				});
			}
			case "F01.67": {
				User u = user();
				JsonObject a = null;
				for (JsonObject x : u.addresses)
					if (x.get("addid").getAsString().equals(s(b, "addid")))
						a = x;
				if (a == null)
					u.addresses.add(a = o("addid", "" + ++seq));
				for (String k : new String[] { "name", "address", "mobile" })
					a.addProperty(k, s(b, k));
				boolean hot = "1".equals(s(b, "hot"));
				for (JsonObject x : u.addresses)
					if (hot || x == a)
						x.addProperty("hot", x == a && hot ? "1" : "0");
				return o("addid", s(a, "addid"));
			}
			case "F01.68": {
				User u = user();
				JsonObject a = null;
				for (JsonObject x : u.addresses)
					if (a == null || "1".equals(s(x, "hot")))
						a = x;
				return a == null ? new JsonObject() : a;
			}
			case "F01.69":
				return exchange(b);
			case "F01.70":
				return list("detail", newest(user().exchanges), b, null, new Fn<JsonObject>() {
					public Object of(JsonObject x) {
						JsonObject v = x.deepCopy();
						v.addProperty("timeout", s(x, "pedate").compareTo(today()) < 0 ? "1" : "");
						return v;
					}
				});
			case "F01.71":
				return list("product", arr(seed.getAsJsonArray("products")), b, ID, new Fn<JsonObject>() {
					public Object of(JsonObject p) {
						return o("id", s(p, "id"), "jid", p.getAsJsonArray("jids").size() > 0 ? p.getAsJsonArray("jids").get(0).getAsString() : "0",
								"img", s(p, "img"), "name", s(p, "name"));
					}
				});
			case "F01.72": {
				JsonObject p = find(seed.getAsJsonArray("products"), n(b, "id", -1));
				List<Post> ms = new ArrayList<Post>();
				for (JsonElement j : p.getAsJsonArray("jids"))
					ms.add(magazine(j.getAsInt()));
				JsonObject out = list("joumal", ms, b, null, new Fn<Post>() {
					public Object of(Post m) {
						User u = users.get(m.userid);
						return o("jid", "" + m.id, "title", s(m.seed, "title"), "createtime", time(m.time), "img", s(m.seed, "url"), "photo",
								u.photo, "nickname", u.nickname, "curl", html("magazine", m.id), "opt4", m.views);
					}
				});
				for (String k : new String[] { "name", "brand", "norms", "price", "img", "classify", "desc" })
					out.addProperty(k, s(p, k));
				out.add("features", p.get("features"));
				out.addProperty("myopt1", "0");
				out.addProperty("surl", html("product", n(p, "id", 0)));
				return out;
			}
			case "F01.73":
				return list("hospital", arr(seed.getAsJsonArray("hospitals")), b, ID, new Fn<JsonObject>() {
					public Object of(JsonObject p) {
						return o("id", s(p, "id"), "name", s(p, "name"), "level", s(p, "level"), "address", s(p, "address"), "dnums",
								"" + p.getAsJsonArray("doctors").size());
					}
				});
			case "F01.74": {
				JsonObject p = find(seed.getAsJsonArray("hospitals"), n(b, "id", -1));
				final String name = s(p, "name");
				JsonObject out = list("doctor", arr(p.getAsJsonArray("doctors")), b, null, new Fn<JsonObject>() {
					public Object of(JsonObject d) {
						return copy(d.deepCopy(), o("hospital", name, "myopt1", "0"));
					}
				});
				out.addProperty("surl", html("hospital", n(p, "id", 0)));
				return out;
			}
			case "F01.75":
				return list("items", arr(seed.getAsJsonArray("schemas")), b, null, new Fn<JsonObject>() {
					public Object of(JsonObject x) {
						return x;
					}
				});
			default:
				throw new Fail(-2);
		}
	}

	// ---- uploads (/img): a flat {result, arid, url, reward_dollar, token}

	public synchronized JsonObject upload(Map<String, String> q, String content, List<String> pictures) {
		me = null;
		imei = q.get("imei");
		String type = q.get("reqtype") == null ? "" : q.get("reqtype");
		try {
			if (!NO_TOKEN.contains(type) && q.get("token") != null && !q.get("token").isEmpty())
				me = session(q.get("token"));
			String text = content == null ? "" : content;
			String method = q.get("method") == null ? "" : q.get("method");
			if (type.equals("F01.43") && method.equals("reg")) {
				User u = register(q.get("mobile"), q.get("passwd"), q.get("code"), q.get("nickname"));
				if (!pictures.isEmpty())
					u.photo = pictures.get(0);
				return flat("", u.photo, "" + reward(u, "register"), login(u));
			}
			if (type.equals("F01.10") && method.equals("photo")) {
				if (pictures.isEmpty())
					throw new Fail(-9);
				user().photo = pictures.get(0);
				return flat("", me.photo, "0", "");
			}
			if (type.equals("F01.10") && method.equals("send")) {
				Post t = new Post();
				t.id = ++seq;
				t.cid = n(circle(toInt(q.get("cid"), 0)), "id", 0);
				t.userid = user().id;
				t.type = toInt(q.get("type"), 1);
				t.content = text;
				t.urls.addAll(pictures);
				topics.add(t);
				return flat("" + t.id, pictures.isEmpty() ? "" : pictures.get(0), "" + reward(me, "topic"), "");
			}
			if (type.equals("F01.14") && method.equals("rec")) {
				int cid = toInt(q.get("cid"), 0), tid = toInt(q.get("tid"), 0);
				Post p = cid > 0 ? topic(tid) : magazine(tid);
				Reply r = reply(user(), text, pictures);
				r.post = p;
				p.replies.add(r);
				if (p.cid > 0)
					notice(p.userid, 7, text, p);
				int ruser = toInt(q.get("ruserid"), -1);
				if (ruser != p.userid)
					notice(ruser, 1, text, p);
				return flat("" + r.id, pictures.isEmpty() ? "" : pictures.get(0), "" + reward(me, "reply"), "");
			}
			if (type.equals("F01.66") && method.equals("arec")) {
				Welfare w = welfare(toInt(q.get("aid"), 0));
				Reply r = replies.get(toInt(q.get("arid"), -1));
				if (r == null || r.userid != user().id || r.aid != n(w.seed, "id", 0) || r.kind != toInt(q.get("type"), 1)) {
					r = reply(user(), text, pictures);
					r.aid = n(w.seed, "id", 0);
					r.kind = toInt(q.get("type"), 1);
					w.entries.add(r);
				} else {
					r.content = text;
					r.urls.clear();
					if (q.get("oimg") != null && !q.get("oimg").isEmpty())
						r.urls.addAll(Arrays.asList(q.get("oimg").split(",")));
					r.urls.addAll(pictures);
				}
				return flat("" + r.id, pictures.isEmpty() ? "" : pictures.get(0), "0", "");
			}
			throw new Fail(-2);
		} catch (Fail f) {
			return o("result", "" + f.code);
		}
	}

	/** Stores one uploaded picture, served as NAME_300 (list size) and NAME_0 (full size, as DisplayPicActivity asks); gives the first URL. */
	public synchronized String storeFile(String fileName, byte[] data) {
		String ext = fileName != null && fileName.lastIndexOf('.') > 0 ? fileName.substring(fileName.lastIndexOf('.')).toLowerCase() : ".jpg";
		String name = "u" + ++seq;
		files.put(name + "_0" + ext, data);
		files.put(name + "_300" + ext, data);
		return base + "/files/" + name + "_300" + ext;
	}

	public synchronized byte[] file(String name) {
		return files.get(name);
	}

	private JsonObject flat(String arid, String url, String reward, String token) {
		return o("result", "1", "arid", arid, "url", url, "reward_dollar", reward, "token", token);
	}

	private Reply reply(User u, String text, List<String> pictures) {
		Reply r = new Reply();
		r.id = ++seq;
		r.userid = u.id;
		r.content = text;
		r.urls.addAll(pictures);
		replies.put(r.id, r);
		return r;
	}

	// ---- pages under BASE_HTML_URL

	public synchronized String page(String path, Map<String, String> q) {
		int id = toInt(q.get("id"), -1);
		if (path.equals("/mrmy.html"))
			return html(s(seed, "app"), null, s(seed, "slogan") + " · " + users.size() + " 位用户, " + topics.size() + " 篇美说");
		try {
			if (path.equals("/topic.html")) {
				Post t = topic(id);
				return html(s(circle(t.cid), "name"), t.urls.isEmpty() ? null : t.urls.get(0), users.get(t.userid).nickname + "：" + t.content);
			}
			if (path.equals("/magazine.html")) {
				Post m = magazine(id);
				return html(s(m.seed, "title"), s(m.seed, "url"), m.content);
			}
			if (path.equals("/welfare.html")) {
				JsonObject w = welfare(id).seed;
				return html(s(w, "title"), s(w, "img"), s(w, "desc") + " 原价 " + s(w, "price") + "，" + s(w, "discount") + " 美金");
			}
			if (path.equals("/product.html") || path.equals("/hospital.html")) {
				JsonObject p = find(seed.getAsJsonArray(path.startsWith("/p") ? "products" : "hospitals"), id);
				return html(s(p, "name"), s(p, "img"), p.has("desc") ? s(p, "desc") : s(p, "address"));
			}
		} catch (Fail f) {
		}
		return null;
	}

	private static String html(String title, String img, String text) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>" + esc(title)
				+ "</h1>" + (img == null ? "" : "<img src=\"" + esc(img) + "\">") + "<p>" + esc(text) + "</p></body></html>";
	}

	private static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private String html(String kind, int id) {
		return base + "/" + kind + ".html?id=" + id;
	}

	// ---- the rules behind the answers

	private User session(String token) {
		Integer id = tokens.get(token);
		if (id == null)
			throw new Fail(-26);
		if (banned(users.get(id)))
			throw new Fail(-16);
		return users.get(id);
	}

	private boolean banned(User u) {
		return u.reporters.size() >= n(seed, "banReports", 3);
	}

	private User user() {
		if (me == null)
			throw new Fail(-26);
		return me;
	}

	private Set<Integer> follows() {
		if (me != null)
			return me.circles;
		String key = imei == null ? "" : imei;
		if (!guests.containsKey(key))
			guests.put(key, defaultCircles());
		return guests.get(key);
	}

	private Set<Integer> defaultCircles() {
		Set<Integer> set = new LinkedHashSet<Integer>();
		for (JsonElement e : seed.getAsJsonArray("defaultCircles"))
			set.add(e.getAsInt());
		return set;
	}

	private String mobile(JsonObject b) {
		String m = s(b, "mobile");
		if (m == null || !m.matches("1\\d{10}"))
			throw new Fail(-15);
		return m;
	}

	private User byMobile(String mobile) {
		for (User u : users.values())
			if (mobile.equals(u.mobile))
				return u;
		return null;
	}

	private User register(String mobile, String passwd, String code, String nickname) {
		JsonObject b = o("mobile", mobile);
		mobile(b);
		if (byMobile(mobile) != null)
			throw new Fail(-18);
		if (code == null || !code.equals(codes.get(mobile)))
			throw new Fail(-20);
		if (passwd == null || passwd.isEmpty())
			throw new Fail(-9);
		codes.remove(mobile);
		User u = new User();
		u.id = ++seq;
		u.mobile = mobile;
		u.passwd = passwd;
		u.nickname = nickname == null ? "" : nickname;
		u.circles = new LinkedHashSet<Integer>(follows());
		users.put(u.id, u);
		System.out.println("Registered user " + u.id + " (" + mobile + ")");
		return u;
	}

	/** The last SMS code sent to a mobile (what the user reads on the phone). */
	public synchronized String smsCode(String mobile) {
		return codes.get(mobile);
	}

	/** Publishes an app release: F01.36 then offers it, its package served under /files/ (null: none to download). */
	public synchronized void release(String version, String content, byte[] apk) {
		JsonObject v = seed.getAsJsonObject("version");
		v.addProperty("versionCode", version);
		v.addProperty("versionName", version);
		v.addProperty("content", content);
		v.addProperty("downurl", apk == null ? "" : storeFile("beauty.apk", apk));
	}

	/** Registers an account named on the stand-in's command line, as F01.19 + F01.20 would. */
	public synchronized void addUser(String mobile, String passwd, String nickname) {
		codes.put(mobile, "cli");
		register(mobile, passwd, "cli", nickname).circles = defaultCircles();
	}

	private String login(User u) {
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, u.id);
		return token;
	}

	private JsonObject updateProfile(JsonObject b) {
		User u = user();
		if (s(b, "nickname") != null)
			u.nickname = s(b, "nickname");
		if (s(b, "sex") != null)
			u.sex = s(b, "sex");
		if (s(b, "birthday") != null)
			u.birthday = s(b, "birthday");
		if (s(b, "manifesto") != null)
			u.manifesto = s(b, "manifesto");
		if (s(b, "skin") != null)
			u.skin = toInt(s(b, "skin"), u.skin);
		if (s(b, "pp") != null)
			u.pp = s(b, "pp");
		if (s(b, "livestate") != null)
			u.lifestate = s(b, "livestate");
		if (s(b, "degree") != null)
			u.degree = s(b, "degree");
		if (s(b, "brands") != null)
			u.brands = s(b, "brands");
		return new JsonObject();
	}

	private JsonObject settings(User u) {
		if (u.settings == null)
			u.settings = seed.getAsJsonObject("settings").deepCopy();
		return u.settings;
	}

	private JsonObject locate(User u, String lbs) {
		String[] ll = lbs == null ? new String[0] : lbs.split(",");
		if (ll.length != 2)
			throw new Fail(-9);
		double lat = Double.parseDouble(ll[0].trim()), lng = Double.parseDouble(ll[1].trim()), best = Double.MAX_VALUE;
		for (JsonObject c : arr(seed.getAsJsonArray("cities"))) {
			double d = Math.pow(lat - c.get("lat").getAsDouble(), 2) + Math.pow(lng - c.get("lng").getAsDouble(), 2);
			if (d < best) {
				best = d;
				u.city1 = s(c, "city1");
				u.city2 = s(c, "city2");
			}
		}
		return o("city1", u.city1, "city2", u.city2);
	}

	/** Gives the user the reward of a rule (seed "rules"), within its daily maximum; returns what was given. */
	private int reward(User u, String key) {
		for (JsonObject r : arr(seed.getAsJsonArray("rules")))
			if (key.equals(s(r, "key"))) {
				int give = Math.max(0, Math.min(n(r, "dollar", 0), n(r, "max", 0) - earned(u, key)));
				u.earned.put(today() + key, earned(u, key) + give);
				u.dollars += give;
				return give;
			}
		return 0;
	}

	private int earned(User u, String key) {
		Integer e = u.earned.get(today() + key);
		return e == null ? 0 : e;
	}

	private int weekSigns(User u) {
		Calendar c = Calendar.getInstance();
		c.setFirstDayOfWeek(Calendar.MONDAY);
		c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
		int days = 0;
		for (int i = 0; i < 7; i++, c.add(Calendar.DATE, 1))
			if (u.signs.contains(new SimpleDateFormat("yyyy-MM-dd").format(c.getTime())))
				days++;
		return days;
	}

	private JsonObject statistics(JsonObject b) {
		User u = user();
		int type = n(b, "type", 0), cid = n(b, "cid", 0), tid = n(b, "tid", 0), reward = 0;
		boolean add = !"0".equals(s(b, "status"));
		if (type == 1) {
			Post p = cid > 0 ? topic(tid) : magazine(tid);
			if (add && p.collectors.add(u.id))
				notice(p.userid, 2, null, p);
			if (!add)
				p.collectors.remove(u.id);
		} else if (type == 2) {
			Post p = cid > 0 ? topic(tid) : "5".equals(s(b, "status")) ? null : find(magazines, tid);
			if (p != null) {
				p.shares++;
				notice(p.userid, 6, null, p);
			}
			reward = reward(u, "share");
		} else if (type == 4 || type == 5) {
			Reply r = replies.get(tid);
			if (r == null)
				throw new Fail(-12);
			if (add)
				r.praisers.add(u.id);
			else
				r.praisers.remove(u.id);
		} else
			throw new Fail(-9);
		return o("dollar", "" + u.dollars, "reward_dollar", "" + reward);
	}

	private JsonObject exchange(JsonObject b) {
		User u = user();
		Welfare w = welfare(n(b, "aid", 0));
		int price = n(w.seed, "discount", 0);
		if (!"1".equals(status(w)) || w.applicants.containsKey(u.id) || u.dollars < price)
			throw new Fail(-3);
		Reply dec = replies.get(n(b, "arid", -1));
		if (dec == null || dec.userid != u.id || dec.aid != n(w.seed, "id", 0))
			throw new Fail(-9);
		JsonObject addr = null;
		for (JsonObject a : u.addresses)
			if (a.get("addid").getAsString().equals(s(b, "addid")))
				addr = a;
		if ("2".equals(s(w.seed, "type")) && addr == null)
			throw new Fail(-9);
		u.dollars -= price;
		w.applicants.put(u.id, "1".equals(s(w.seed, "type")) && w.applicants.size() < n(w.seed, "nums", 0));
		u.exchanges.add(o("aid", s(w.seed, "id"), "orderno", new SimpleDateFormat("yyyyMMdd").format(new Date()) + ++seq, "img",
				s(w.seed, "img"), "title", s(w.seed, "title"), "dollar", "" + price, "nums", "1", "date", time(System.currentTimeMillis()),
				"type", s(w.seed, "type"), "psdate", s(w.seed, "psdate"), "pedate", s(w.seed, "pedate"), "express", "", "expressno", "",
				"used", "0", "address", addr == null ? "" : s(addr, "address")));
		return new JsonObject();
	}

	private String status(Welfare w) {
		return w.applicants.size() >= n(w.seed, "nums", 0) ? "2" : s(w.seed, "status");
	}

	private JsonObject welfareVo(Welfare w) {
		int dec = 0, rep = 0;
		for (Reply r : w.entries)
			if (r.kind == 1)
				dec++;
			else
				rep++;
		boolean mineReport = false;
		for (Reply r : w.entries)
			mineReport |= me != null && r.userid == me.id && r.kind == 2;
		Boolean lucky = me == null ? null : w.applicants.get(me.id);
		int id = n(w.seed, "id", 0);
		return copy(w.seed.deepCopy(), o("url", html("welfare", id), "surl", html("welfare", id), "status", status(w), "lucky",
				lucky != null && lucky ? "1" : "0", "myopt4", mineReport ? "1" : "0", "opt3", "" + dec, "opt4", "" + rep));
	}

	private JsonObject search(String word, JsonObject b) {
		List<Post> found = new ArrayList<Post>();
		for (Post m : newest(magazines))
			if (s(m.seed, "title").contains(word) || m.content.contains(word) || s(m.seed, "keyword").contains(word))
				found.add(m);
		for (Post t : newest(topics))
			if (t.content.contains(word))
				found.add(t);
		return list("topic", found, b, null, FEED);
	}

	private JsonObject detail(Post p, JsonObject b) {
		User u = users.get(p.userid);
		JsonObject out = list("detail", p.replies, b, REPLY_ID, new Fn<Reply>() {
			public Object of(Reply r) {
				User a = users.get(r.userid);
				return o("id", "" + r.id, "userid", a.id, "nickname", a.nickname, "url", a.photo, "recurl", a.photo, "utype", a.utype,
						"adopt", r.adopt ? 1 : 0, "content", r.content, "createtime", time(r.time), "urls", r.urls, "ispraise",
						mine(r.praisers), "praisenum", r.praisers.size());
			}
		});
		return copy(out, o("nickname", u.nickname, "userid", u.id, "utype", u.utype, "url", u.photo, "type", p.type, "hot", hot(p),
				"content", p.content, "createtime", time(p.time), "cname", p.cid > 0 ? s(circle(p.cid), "name") : s(p.seed, "title"),
				"recnums", "" + p.replies.size(), "urls", p.urls, "surl", p.cid > 0 ? html("topic", p.id) : html("magazine", p.id),
				"cid", p.cid, "tid", p.id, "opt1", p.collectors.size(), "myopt1", mine(p.collectors), "opt2", p.shares, "opt4", p.views));
	}

	private void notice(int owner, int type, String rcontent, Post p) {
		User u = users.get(owner);
		if (u == null || me == null || owner == me.id)
			return;
		Notice n = new Notice();
		n.type = type;
		n.from = me.id;
		n.rcontent = rcontent == null ? "" : rcontent;
		n.post = p;
		u.notices.add(n);
	}

	private boolean repliedBy(Post t, User u) {
		for (Reply r : t.replies)
			if (r.userid == u.id)
				return true;
		return false;
	}

	private List<Post> topicsWhere(int cid, int type, boolean hotOnly) {
		List<Post> ts = new ArrayList<Post>();
		for (Post t : newest(topics))
			if (t.cid == cid && (type == 0 || t.type == type) && (!hotOnly || hot(t) == 1))
				ts.add(t);
		return ts;
	}

	private List<User> members(int cid) {
		List<User> list = new ArrayList<User>();
		for (User u : users.values())
			if (u.circles.contains(cid))
				list.add(u);
		return list;
	}

	private int score(Post t) {
		return t.collectors.size() + t.replies.size() + t.shares;
	}

	private int hot(Post t) {
		return score(t) >= n(seed, "hotScore", 3) ? 1 : 0;
	}

	private int mine(Set<Integer> who) {
		return me != null && who.contains(me.id) ? 1 : 0;
	}

	private JsonObject circle(int id) {
		JsonObject c = circles.get(id);
		if (c == null)
			throw new Fail(-8);
		return c;
	}

	private Post topic(int id) {
		Post t = find(topics, id);
		if (t == null)
			throw new Fail(-11);
		return t;
	}

	private Post magazine(int id) {
		Post m = find(magazines, id);
		if (m == null)
			throw new Fail(-12);
		return m;
	}

	private Welfare welfare(int id) {
		Welfare w = welfare.get(id);
		if (w == null)
			throw new Fail(-3);
		return w;
	}

	private User other(JsonObject b) {
		User u = users.get(n(b, "fuid", -1));
		if (u == null)
			throw new Fail(-13);
		return u;
	}

	private static Post find(List<Post> posts, int id) {
		for (Post p : posts)
			if (p.id == id)
				return p;
		return null;
	}

	private JsonObject find(JsonArray a, int id) {
		for (JsonObject j : arr(a))
			if (n(j, "id", 0) == id)
				return j;
		throw new Fail(-3);
	}

	private static <T> List<T> newest(List<T> list) {
		List<T> copy = new ArrayList<T>(list);
		if (!copy.isEmpty() && copy.get(0) instanceof Post)
			Collections.sort(copy, new java.util.Comparator<T>() {
				public int compare(T x, T y) {
					Post a = (Post) x, c = (Post) y;
					return a.time != c.time ? Long.compare(c.time, a.time) : c.id - a.id;
				}
			});
		else
			Collections.reverse(copy);
		return copy;
	}

	// ---- rendering

	private final Fn<JsonObject> ID = new Fn<JsonObject>() {
		public Object of(JsonObject j) {
			return s(j, "id");
		}
	};
	private final Fn<Post> POST_ID = new Fn<Post>() {
		public Object of(Post p) {
			return p.id;
		}
	};
	private final Fn<Reply> REPLY_ID = new Fn<Reply>() {
		public Object of(Reply r) {
			return r.id;
		}
	};
	private final Fn<JsonObject> CIRCLE = new Fn<JsonObject>() {
		public Object of(JsonObject c) {
			return circleVo(c);
		}
	};
	private final Fn<Post> TOPIC = new Fn<Post>() {
		public Object of(Post t) {
			User u = users.get(t.userid);
			return o("id", "" + t.id, "tid", t.id, "cid", t.cid, "cname", s(circles.get(t.cid), "name"), "userid", u.id, "nickname",
					u.nickname, "url", u.photo, "utype", u.utype, "age", age(u), "skin", u.skin, "type", t.type, "hot", hot(t), "content",
					t.content, "createtime", time(t.time), "urls", t.urls, "curl", html("topic", t.id), "surl", html("topic", t.id), "opt1",
					t.collectors.size(), "myopt1", mine(t.collectors), "opt2", t.shares, "opt3", t.replies.size(), "opt4", t.views);
		}
	};
	private final Fn<Post> MAGAZINE = new Fn<Post>() {
		public Object of(Post m) {
			User u = users.get(m.userid);
			return copy(m.seed.deepCopy(), o("curl", html("magazine", m.id), "surl", html("magazine", m.id), "nickname", u.nickname,
					"photo", u.photo, "userid", "" + u.id, "recnums", "" + m.replies.size(), "opt1", m.collectors.size(), "myopt1",
					mine(m.collectors), "opt4", m.views));
		}
	};
	/** A home feed / search item: type 1 topic, else the magazine kind (2 美刊, 3 测评, 4 达人). */
	private final Fn<Post> FEED = new Fn<Post>() {
		public Object of(Post p) {
			User u = users.get(p.userid);
			boolean topic = p.cid > 0;
			String page = topic ? html("topic", p.id) : html("magazine", p.id);
			return o("type", topic ? 1 : p.type == 1 ? 2 : p.type == 2 ? 3 : p.type, "cid", p.cid, "mid", p.id, "cname",
					topic ? s(circles.get(p.cid), "name") : s(p.seed, "title"), "url", page, "curl", page, "surl", page, "title",
					topic ? s(circles.get(p.cid), "name") : s(p.seed, "title"), "content", p.content, "img",
					p.urls.isEmpty() ? "" : p.urls.get(0), "photo", u.photo, "nickname", u.nickname, "userid", u.id, "myopt1",
					mine(p.collectors), "opt1", p.collectors.size(), "opt4", p.views);
		}
	};
	private final Fn<Notice> NOTICE = new Fn<Notice>() {
		public Object of(Notice n) {
			User u = users.get(n.from);
			Post p = n.post;
			return o("type", n.type, "userid", u.id, "nickname", u.nickname, "photo", u.photo, "utype", u.utype, "createtime",
					time(n.time), "rcontent", n.rcontent, "content", p.content, "cid", p.cid, "tid", p.id, "cname",
					p.cid > 0 ? s(circles.get(p.cid), "name") : s(p.seed, "title"));
		}
	};
	private final Fn<Welfare> WELFARE = new Fn<Welfare>() {
		public Object of(Welfare w) {
			return welfareVo(w);
		}
	};

	private JsonObject circleVo(JsonObject c) {
		int id = n(c, "id", 0);
		return copy(c.deepCopy(), o("members", members(id).size(), "topics", topicsWhere(id, 0, false).size()));
	}

	private JsonObject person(User f) {
		return o("userid", "" + f.id, "nickname", f.nickname, "photo", f.photo, "sex", f.sex, "age", age(f), "city1", f.city1, "city2",
				f.city2);
	}

	private String age(User u) {
		if (u.birthday.length() < 4 || toInt(u.birthday.substring(0, 4), -1) < 0)
			return "";
		return "" + (Calendar.getInstance().get(Calendar.YEAR) - toInt(u.birthday.substring(0, 4), 0));
	}

	/** A paged list body: {pager, key:[...]}, the page chosen by lastid (when given and found) or by pager.currentPage. */
	private <T> JsonObject list(String key, List<T> all, JsonObject b, Fn<T> idOf, Fn<T> render) {
		JsonObject p = b.has("pager") && b.get("pager").isJsonObject() ? b.getAsJsonObject("pager") : new JsonObject();
		int page = Math.max(1, n(p, "currentPage", 1)), size = Math.max(1, n(p, "pagesize", 10)), from = (page - 1) * size;
		String last = s(b, "lastid");
		if (last != null && !last.isEmpty() && idOf != null)
			for (int i = 0; i < all.size(); i++)
				if (last.equals(String.valueOf(idOf.of(all.get(i)))))
					from = i + 1;
		JsonArray items = new JsonArray();
		for (T t : all.subList(Math.min(from, all.size()), Math.min(from + size, all.size())))
			items.add((JsonElement) render.of(t));
		return o("pager", o("currentPage", "" + page, "pagesize", "" + size, "totalRows", "" + all.size()), key, items);
	}

	// ---- small helpers

	static JsonObject o(Object... kv) {
		JsonObject j = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) {
			Object v = kv[i + 1];
			if (v instanceof JsonElement)
				j.add((String) kv[i], (JsonElement) v);
			else if (v instanceof Number)
				j.addProperty((String) kv[i], (Number) v);
			else if (v instanceof List) {
				JsonArray a = new JsonArray();
				for (Object x : (List<?>) v)
					a.add(String.valueOf(x));
				j.add((String) kv[i], a);
			} else
				j.addProperty((String) kv[i], v == null ? "" : String.valueOf(v));
		}
		return j;
	}

	private static JsonObject copy(JsonObject to, JsonObject from) {
		for (Map.Entry<String, JsonElement> e : from.entrySet())
			to.add(e.getKey(), e.getValue());
		return to;
	}

	private static List<JsonObject> arr(JsonArray a) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : a)
			list.add(e.getAsJsonObject());
		return list;
	}

	static String s(JsonObject j, String k) {
		return j == null || !j.has(k) || j.get(k).isJsonNull() ? null : j.get(k).getAsString();
	}

	private static int n(JsonObject j, String k, int def) {
		return toInt(s(j, k), def);
	}

	private static int toInt(String s, int def) {
		try {
			return s == null ? def : Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	private static List<String> ids(JsonObject b, String k) {
		return s(b, k) == null ? new ArrayList<String>() : Arrays.asList(s(b, k).split(","));
	}

	private static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	private static String time(long t) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(t));
	}

	private static long parse(String t) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd").parse(t).getTime();
		} catch (Exception e) {
			return 0;
		}
	}
}
