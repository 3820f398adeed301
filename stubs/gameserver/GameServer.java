// Stand-in for the game's login and pasture servers (check.ptlogin2.qq.com, captcha.qq.com,
// ptlogin2.qq.com, mc.qzone.qq.com), which can't be had here. It is an HTTP server on 127.0.0.1
// that the app reaches as its carrier proxy; it answers by the request's host and path, in the
// shapes of ../shared/game-protocol.md, computing each reply from a state loaded from a JSON file
// (stubs/game-state.json, described in README.md) and changing that state as the app acts.
package gameserver;

import com.melvaza.qqmu.qq.MD5;
import com.melvaza.qqmu.qq.Util;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameServer {
	private final HttpServer server;
	private final JSONObject state;
	private final Map<String, String> sessions = new HashMap<String, String>(); // skey -> qq
	private final Map<String, String> checkCodes = new HashMap<String, String>(); // qq -> code
	private final Random random = new Random();

	public GameServer(String stateFile) throws IOException, JSONException {
		state = new JSONObject(new String(Files.readAllBytes(Paths.get(stateFile)),
				StandardCharsets.UTF_8));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public synchronized JSONObject account(String qq) throws JSONException {
		return find(state.getJSONArray("accounts"), "qq", qq);
	}

	public synchronized JSONObject pasture(String qq) throws JSONException {
		JSONObject a = account(qq);
		return a == null ? null : a.getJSONObject("pasture");
	}

	private JSONObject pastureByUId(String uId) throws JSONException {
		JSONArray accounts = state.getJSONArray("accounts");
		for (int i = 0; i < accounts.length(); i++) {
			JSONObject p = accounts.getJSONObject(i).getJSONObject("pasture");
			if (uId.equals(p.getString("uId"))) {
				return p;
			}
		}
		return null;
	}

	private void handle(HttpExchange ex) throws IOException {
		int status = 200;
		String type = "text/html; charset=utf-8";
		byte[] body;
		try {
			URI uri = ex.getRequestURI();
			String host = uri.getHost() != null ? uri.getHost()
					: ex.getRequestHeaders().getFirst("Host").replaceAll(":.*", "");
			Map<String, String> q = params(uri.getRawQuery());
			synchronized (this) {
				if (host.equals("check.ptlogin2.qq.com")) {
					body = check(q.get("uin")).getBytes(StandardCharsets.UTF_8);
				} else if (host.equals("captcha.qq.com")) {
					type = "image/png";
					body = picture();
				} else if (host.equals("ptlogin2.qq.com")) {
					body = login(q, ex).getBytes(StandardCharsets.UTF_8);
				} else if (host.equals("mc.qzone.qq.com")) {
					q.putAll(params(new String(ex.getRequestBody().readAllBytes(),
							StandardCharsets.UTF_8)));
					body = cgi(uri.getPath().replace("/cgi-bin/", ""), q, ex)
							.getBytes(StandardCharsets.UTF_8);
				} else {
					status = 404;
					body = ("no such host: " + host).getBytes(StandardCharsets.UTF_8);
				}
			}
		} catch (Exception e) {
			status = 500;
			body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private static Map<String, String> params(String s) {
		Map<String, String> m = new HashMap<String, String>();
		if (s != null && s.length() > 0) {
			for (String kv : s.split("&")) {
				int i = kv.indexOf('=');
				String k = i < 0 ? kv : kv.substring(0, i);
				String v = i < 0 ? "" : kv.substring(i + 1);
				m.put(URLDecoder.decode(k, StandardCharsets.UTF_8),
						URLDecoder.decode(v, StandardCharsets.UTF_8));
			}
		}
		return m;
	}

	// The QQ number as 8 big-endian bytes, written as \xNN text.
	private static String uinText(String qq) {
		long uin = qq.matches("\\d{1,18}") ? Long.parseLong(qq) : 0;
		StringBuilder sb = new StringBuilder();
		for (int i = 7; i >= 0; i--) {
			sb.append(String.format("\\x%02x", (uin >> (8 * i)) & 0xff));
		}
		return sb.toString();
	}

	private String check(String qq) throws JSONException {
		JSONObject a = account(qq);
		if (a != null && a.optBoolean("picture")) {
			return "ptui_checkVC('1','pic','" + uinText(qq) + "');";
		}
		String code = "!";
		for (int i = 0; i < 3; i++) {
			code += (char) ('A' + random.nextInt(26));
		}
		checkCodes.put(qq, code);
		return "ptui_checkVC('0','" + code + "','" + uinText(qq) + "');";
	}

	// A plain placeholder picture: one solid colour, no text.
	private static byte[] picture() throws IOException {
		BufferedImage img = new BufferedImage(60, 24, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 60; x++) {
			for (int y = 0; y < 24; y++) {
				img.setRGB(x, y, 0x3366cc);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	private String login(Map<String, String> q, HttpExchange ex) throws JSONException {
		String qq = String.valueOf(q.get("u"));
		String code = String.valueOf(q.get("verifycode"));
		JSONObject a = account(qq);
		String expected = a == null ? null
				: a.optBoolean("picture") ? a.getString("pictureCode") : checkCodes.remove(qq);
		if (expected != null && code.equalsIgnoreCase(expected) && MD5
				.encodePass(a.getString("password"), code, uinText(qq)).equals(q.get("p"))) {
			String skey = "@" + Long.toString(Math.abs(random.nextLong()), 36);
			sessions.put(skey, qq);
			ex.getResponseHeaders().add("Set-Cookie", "skey=" + skey + "; Domain=qq.com; Path=/");
			return "ptuiCB('0','0','http://imgcache.qq.com/qzone/v5/loginsucc.html?para=izone','1','登录成功！');";
		}
		return "ptuiCB('4','0','','0','您输入的帐号、密码或验证码不正确，请重新输入。');";
	}

	private String cgi(String cgi, Map<String, String> q, HttpExchange ex) throws JSONException {
		String skey = null;
		String cookies = ex.getRequestHeaders().getFirst("Cookie");
		for (String c : String.valueOf(cookies).split(";\\s*")) {
			if (c.startsWith("skey=")) {
				skey = c.substring(5);
			}
		}
		String qq = sessions.get(skey);
		if (qq == null || !String.valueOf(Util.getGTK(skey)).equals(q.get("g_tk"))) {
			return "{\"ecode\":-1,\"errorContent\":\"请先登录\"}";
		}
		JSONObject me = pasture(qq);
		JSONObject target = q.containsKey("uId") ? pastureByUId(q.get("uId")) : me;
		if (target == null) {
			return "{\"ecode\":-2,\"errorContent\":\"没有这个牧场\"}";
		}
		if (cgi.equals("cgi_enter")) {
			return enter(target, target != me);
		} else if (cgi.equals("cgi_farm_getFriendList")) {
			JSONArray list = new JSONArray();
			JSONArray friends = account(qq).getJSONArray("friends");
			for (int i = 0; i < friends.length(); i++) {
				JSONObject f = pasture(friends.getString(i));
				list.put(new JSONObject().put("uId", f.get("uId")).put("uin", friends.get(i))
						.put("userName", f.get("userName")).put("pastrueExp", f.get("exp")));
			}
			return list.toString();
		} else if (cgi.equals("cgi_get_Exp")) {
			JSONObject flags = new JSONObject();
			for (String uId : q.get("uidlist").split("\\|")) {
				JSONObject p = pastureByUId(uId);
				if (p != null) {
					int steal = 0;
					JSONObject s = p.getJSONObject("steal");
					for (Iterator<String> it = s.keys(); it.hasNext();) {
						steal += s.getInt(it.next()) > 0 ? 1 : 0;
					}
					flags.put(uId, new JSONObject().put("b", p.getInt("mosquitoes"))
							.put("g", p.getInt("poop")).put("p", steal).put("t", 0));
				}
			}
			return new JSONObject().put("result", 0).put("userFlag", flags).toString();
		} else if (cgi.equals("cgi_help_pasture")) {
			if (q.get("type").equals("1")) {
				int add = take(target, "mosquitoes") ? 2 : 0;
				add(me, "exp", add);
				return "{\"addExp\":" + add + "}";
			}
			return "{\"num\":" + (take(target, "poop") ? 1 : 0) + "}";
		} else if (cgi.equals("cgi_steal_product")) {
			String t = q.get("type");
			if (target != me && take(target.getJSONObject("steal"), t)) {
				add(me.getJSONObject("warehouse"), t, 1);
				return "{\"ecode\":0,\"type\":" + t + ",\"num\":1}";
			}
			return "{\"ecode\":-3,\"num\":0}";
		} else if (cgi.equals("cgi_harvest_product")) {
			return harvest(me, q);
		} else if (cgi.equals("cgi_post_product")) {
			JSONObject a = find(me.getJSONArray("animals"), "serial", q.get("serial"));
			if (a != null && a.getInt("status") == 3 && a.getInt("statusNext") == 6
					&& a.getInt("hungry") != 1) {
				add(a, "totalCome", 1);
				add(me, "exp", 5);
				return "{\"addExp\":5}";
			}
			return "{\"addExp\":0}";
		} else if (cgi.equals("cgi_buy_animal")) {
			return buy(me, q.get("cId"), Integer.parseInt(q.get("number")));
		} else if (cgi.equals("cgi_sale_product")) {
			int money = 0;
			JSONObject w = me.getJSONObject("warehouse");
			for (Iterator<String> it = w.keys(); it.hasNext();) {
				String k = it.next();
				JSONObject s = shop(k);
				money += w.getInt(k) * (s == null ? 0 : s.getInt("productPrice"));
			}
			me.put("warehouse", new JSONObject());
			add(me, "money", money);
			return "{\"ecode\":0,\"money\":" + money + "}";
		} else if (cgi.equals("cgi_get_package")) {
			return "[{\"tId\":40,\"amount\":" + me.getInt("packageFood") + "}]";
		} else if (cgi.equals("cgi_feed_food")) {
			int n = Integer.parseInt(q.get("foodnum"));
			if ("1".equals(q.get("type"))) {
				int cost = n * state.getInt("foodPrice");
				if (n <= 0 || cost > me.getInt("money")) {
					return "{\"alert\":\"金币不足，购买牧草失败\"}";
				}
				add(me, "money", -cost);
				add(me, "animalFood", n);
				return "{\"alert\":\"花费" + cost + "金币购买了" + n + "个牧草\"}";
			}
			n = Math.max(0, Math.min(n, me.getInt("packageFood")));
			add(me, "packageFood", -n);
			add(me, "animalFood", n);
			return "{\"added\":" + n + ",\"total\":" + me.getInt("animalFood") + "}";
		} else if (cgi.equals("cgi_get_animals")) {
			return state.getJSONArray("shop").toString();
		}
		return "{\"ecode\":-4,\"errorContent\":\"没有这个请求\"}";
	}

	private String enter(JSONObject p, boolean friend) throws JSONException {
		JSONObject r = new JSONObject();
		r.put("user", new JSONObject().put("uId", p.get("uId")).put("uin", p.get("uin"))
				.put("exp", p.get("exp")).put("money", p.get("money"))
				.put("userName", p.get("userName")));
		r.put("animalFood", p.get("animalFood"));
		r.put("badinfo", new JSONArray()
				.put(new JSONObject().put("type", 1).put("num", p.get("mosquitoes")))
				.put(new JSONObject().put("type", 2).put("num", p.get("poop"))));
		r.put("items", new JSONObject().put("2", new JSONObject().put("lv", p.get("woLevel")))
				.put("3", new JSONObject().put("lv", p.get("pengLevel"))));
		r.put("animal", p.getJSONArray("animals"));
		if (friend) {
			r.put("stealflag", p.getJSONObject("steal"));
		}
		return r.toString();
	}

	private String harvest(JSONObject me, Map<String, String> q) throws JSONException {
		JSONArray animals = me.getJSONArray("animals");
		if ("2".equals(q.get("harvesttype"))) {
			for (int i = 0; i < animals.length(); i++) {
				JSONObject a = animals.getJSONObject(i);
				if (a.getString("serial").equals(q.get("serial")) && a.getInt("status") == 6
						&& a.getInt("growTimeNext") == 0) {
					animals.remove(i);
					add(me.getJSONObject("warehouse"), a.getString("cId"), 1);
					return "[0,[1],[[" + a.get("cId") + ",1]]]";
				}
			}
			return "[0,[0],[]]";
		}
		String cId = q.get("type");
		int got = 0;
		for (int i = 0; i < animals.length(); i++) {
			JSONObject a = animals.getJSONObject(i);
			if (a.getString("cId").equals(cId)) {
				got += a.getInt("totalCome");
				a.put("totalCome", 0);
			}
		}
		add(me.getJSONObject("warehouse"), cId, got);
		return "[0,[" + got + "],[[" + cId + "," + got + "]]]";
	}

	private String buy(JSONObject me, String cId, int number) throws JSONException {
		JSONObject s = shop(cId);
		if (s == null || number <= 0) {
			return "{\"ecode\":2,\"errorContent\":\"没有这种动物\"}";
		}
		int cost = s.getInt("price") * number;
		if (cost > me.getInt("money")) {
			return "{\"ecode\":1,\"errorContent\":\"您的金币不够\"}";
		}
		JSONArray animals = me.getJSONArray("animals");
		int serial = 0;
		for (int i = 0; i < animals.length(); i++) {
			serial = Math.max(serial, animals.getJSONObject(i).getInt("serial"));
		}
		for (int i = 1; i <= number; i++) {
			animals.put(new JSONObject().put("serial", serial + i).put("cId", s.getInt("cId"))
					.put("buyTime", System.currentTimeMillis() / 1000).put("growTime", 0)
					.put("growTimeNext", 86400).put("hungry", 0).put("status", 1)
					.put("statusNext", 3).put("totalCome", 0));
		}
		add(me, "money", -cost);
		add(me, "exp", number);
		return "{\"ecode\":0,\"addExp\":" + number + ",\"money\":" + cost + "}";
	}

	private JSONObject shop(String cId) throws JSONException {
		return find(state.getJSONArray("shop"), "cId", cId);
	}

	// The first entry whose key reads as the value, or null.
	private static JSONObject find(JSONArray list, String key, String value)
			throws JSONException {
		for (int i = 0; i < list.length(); i++) {
			if (list.getJSONObject(i).getString(key).equals(value)) {
				return list.getJSONObject(i);
			}
		}
		return null;
	}

	private static void add(JSONObject o, String key, int n) throws JSONException {
		o.put(key, o.optInt(key) + n);
	}

	// Takes one off a count that is above 0.
	private static boolean take(JSONObject o, String key) throws JSONException {
		if (o.optInt(key) <= 0) {
			return false;
		}
		add(o, key, -1);
		return true;
	}
}
