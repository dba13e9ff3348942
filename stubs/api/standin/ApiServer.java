// Stand-in for the app's HTTP JSON API: a local proxy that answers every API path on any host from its own state.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import javax.imageio.ImageIO;
import javax.net.ssl.*;

public class ApiServer {
	static final String DIR = "stubs/api/", IMG = "http://img.tryapp.example";
	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
	static final List<String> LOGIN = Arrays.asList("member/ValidateToken", "member/Signin", "member/GetMB", "member/UpdatePass",
			"member/UpdateUser", "trys/tryapply", "trys/tryreportapply", "trys/trycomment", "common/share");
	/** Seed tables and state tables (applies, reports, comments, replies, feeds, msgs, shares) by name. */
	static Map<String, List<Row>> db;
	public static final Map<String, Row> tokens = new HashMap<>();
	public static final Map<String, byte[]> files = new ConcurrentHashMap<>();
	/** API paths that were asked for without TLS. */
	public static final Set<String> plain = ConcurrentHashMap.newKeySet();
	static SSLContext ssl;
	static int port, seq = 100;

	/** Starts the server once, then (re)points the JVM's proxy and trust settings at it; returns its port. */
	public static synchronized int startOnce() throws Exception {
		if (port == 0) {
			try (Reader r = new InputStreamReader(new FileInputStream(DIR + "seed.json"), StandardCharsets.UTF_8)) {
				db = GSON.fromJson(r, new TypeToken<Map<String, List<Row>>>() {}.getType());
			}
			final ServerSocket ss = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
			port = ss.getLocalPort();
			daemon(() -> {
				while (true) {
					try {
						final Socket s = ss.accept();
						daemon(() -> serve(s));
					} catch (IOException e) {
						return;
					}
				}
			});
		}
		String h = "127.0.0.1", p = String.valueOf(port);
		System.setProperty("http.proxyHost", h);
		System.setProperty("http.proxyPort", p);
		System.setProperty("https.proxyHost", h);
		System.setProperty("https.proxyPort", p);
		System.clearProperty("http.nonProxyHosts");
		System.setProperty("javax.net.ssl.trustStore", new File(DIR + "trust.p12").getAbsolutePath());
		System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
		System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
		System.setProperty("java.awt.headless", "true");
		return port;
	}

	/** A table by name (seed: users, trials, events, ads, tryawards, eventawards, images, version, templates, config). */
	public static synchronized List<Row> table(String name) {
		return db.computeIfAbsent(name, k -> new ArrayList<>());
	}

	/** Made at the first CONNECT with the provider in use then (Robolectric puts Conscrypt first). */
	static synchronized SSLContext ssl() throws Exception {
		if (ssl == null) {
			KeyStore ks = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream(DIR + "server.p12")) {
				ks.load(in, "changeit".toCharArray());
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, "changeit".toCharArray());
			ssl = SSLContext.getInstance("TLS");
			ssl.init(kmf.getKeyManagers(), null, null);
		}
		return ssl;
	}

	static void daemon(Runnable r) {
		Thread t = new Thread(r);
		t.setDaemon(true);
		t.start();
	}

	static void serve(Socket c) {
		Socket cur = c;
		try {
			InputStream in = new BufferedInputStream(c.getInputStream());
			OutputStream out = c.getOutputStream();
			Map<String, String> h = new HashMap<>();
			String[] rl = head(in, h);
			if (rl[0].equals("CONNECT")) {
				out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
				out.flush();
				SSLSocket t = (SSLSocket) ssl().getSocketFactory().createSocket(c, rl[1].split(":")[0], 443, true);
				t.setUseClientMode(false);
				cur = t;
				in = new BufferedInputStream(t.getInputStream());
				out = t.getOutputStream();
				h.clear();
				rl = head(in, h);
			}
			byte[] body = new byte[Integer.parseInt(h.getOrDefault("content-length", "0").trim())];
			new DataInputStream(in).readFully(body);
			String u = rl[1];
			if (u.startsWith("http")) {
				int i = u.indexOf('/', u.indexOf("//") + 2);
				u = i < 0 ? "/" : u.substring(i);
			}
			String path = u.split("\\?")[0];
			Map<String, String> q = new HashMap<>();
			form(q, new String(body, StandardCharsets.UTF_8));
			if (path.toLowerCase().matches(".*\\.(jpe?g|png|gif|bmp|webp)")) {
				byte[] f = files.get(path);
				send(out, 200, f != null && path.endsWith("jpg") ? "image/jpeg" : "image/png", f != null ? f : png(path));
			} else if (path.startsWith("/index.php/") || path.equals("/get_password")) {
				if (cur == c) plain.add(path);
				send(out, 200, "application/json; charset=utf-8", api(path.substring(path.startsWith("/index.php/") ? 11 : 1), q).getBytes(StandardCharsets.UTF_8));
			} else {
				send(out, 404, "application/json; charset=utf-8", GSON.toJson(err("no such path")).getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			// the client went away or sent garbage: drop the connection
		} finally {
			try {
				cur.close();
			} catch (IOException e) {
				// closed already
			}
		}
	}

	static String[] head(InputStream in, Map<String, String> h) throws IOException {
		String[] rl = line(in).split(" ");
		for (String l; !(l = line(in)).isEmpty(); ) {
			int i = l.indexOf(':');
			h.put(l.substring(0, i).trim().toLowerCase(), l.substring(i + 1).trim());
		}
		return rl;
	}

	static String line(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		int ch;
		while ((ch = in.read()) >= 0 && ch != '\n') {
			if (ch != '\r') b.write(ch);
		}
		if (ch < 0 && b.size() == 0) throw new EOFException();
		return b.toString("UTF-8");
	}

	static void form(Map<String, String> q, String s) throws UnsupportedEncodingException {
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) q.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
		}
	}

	static void send(OutputStream o, int code, String type, byte[] b) throws IOException {
		o.write(("HTTP/1.1 " + code + (code == 200 ? " OK" : " Not Found") + "\r\nContent-Type: " + type + "\r\nContent-Length: "
				+ b.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
		o.write(b);
		o.flush();
	}

	/** A solid-colour placeholder PNG, its colour taken from the path. */
	static byte[] png(String path) throws IOException {
		BufferedImage i = new BufferedImage(320, 200, BufferedImage.TYPE_INT_RGB);
		Arrays.fill(((DataBufferInt) i.getRaster().getDataBuffer()).getData(), path.hashCode() & 0x7f7f7f | 0x808080);
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		ImageIO.write(i, "png", o);
		return o.toByteArray();
	}

	static synchronized String api(String a, Map<String, String> q) {
		String tk = q.get("token");
		Row u = tk == null ? null : tokens.get(tk);
		if (u == null && (LOGIN.contains(a) || tk != null && !tk.isEmpty() || "-1".equals(q.get("status")))) {
			return GSON.toJson(err("登录已失效，"));
		}
		return GSON.toJson(call(a, q, u, tk));
	}

	static Row call(String a, Map<String, String> q, Row u, String tk) {
		List<Row> users = table("users"), trials = table("trials"), events = table("events"), applies = table("applies"),
				reports = table("reports"), replies = table("replies"), msgs = table("msgs"), shares = table("shares");
		Row cfg = table("config").get(0), x, t;
		Object me = u == null ? "" : u.get("userid");
		String now = time(0);
		switch (a) {
		case "member/login":
			x = user(q.get("username"));
			if (x == null || !x.s("password").equals(q.get("password"))) return err("用户名或密码错误");
			x.put("deviceid", q.get("deviceid"));
			return login(x, null);
		case "member/register":
			if (empty(q.get("username")) || empty(q.get("password"))) return err("用户名和密码不能为空");
			if (user(q.get("username")) != null) return err("用户名已存在");
			x = new Row().p("userid", ++seq, "username", q.get("username"), "password", q.get("password"), "email", q.get("email"),
					"gender", num(q.get("gender"), 0), "ip", q.get("ip"), "mb", 0);
			for (String k : new String[] {"truename", "idcard", "face", "qq", "mobile", "age", "skin", "address"}) x.put(k, "");
			users.add(x);
			return login(x, null);
		case "member/ValidateToken":
			return ok(u.s("username"));
		case "member/Signin":
			if (now.substring(0, 10).equals(u.s("signday"))) return err("今天已经签到过了");
			u.put("signday", now.substring(0, 10));
			return ok("签到成功，获得" + bonus(u, cfg.i("signin")) + "M币");
		case "member/GetMB":
			return ok(u.s("mb"));
		case "member/UpdatePass":
			if (!u.s("password").equals(q.get("oldpwd"))) return err("原密码错误");
			u.put("password", q.get("newpwd"));
			return ok("密码修改成功，请重新登录");
		case "member/UpdateUser":
			for (String k : new String[] {"truename", "qq", "address", "age", "skin", "mobile", "email"}) {
				if (q.containsKey(k)) u.put(k, q.get(k));
			}
			if (!empty(q.get("imagestrs"))) u.put("face", images(q.get("imagestrs")));
			return login(u, tk);
		case "trys/trylist": {
			List<Row> l = new ArrayList<>();
			for (Row r : trials) {
				if (!"-1".equals(q.get("status")) || find(applies, "tryid", r.get("id"), "userid", me) != null) {
					l.add(new Row().p("apply", filter(applies, "tryid", r.get("id")).size() + "").p(r));
				}
			}
			return page(l, q);
		}
		case "trys/tryinfo": {
			if ((t = find(trials, "id", q.get("tryid"))) == null) return err("试用不存在");
			t.put("hits", t.i("hits") + 1 + "");
			Object id = t.get("id");
			List<Row> win = filter(table("tryawards"), "tryid", id);
			return ok(Collections.singletonList(new Row().p("try_img", t.get("cover"), "try_apply", filter(applies, "tryid", id).size() + "",
					"try_applystatus", find(applies, "tryid", id, "userid", me) == null ? "noapply" : "apply", "try_buy", t.get("buy"),
					"try_mpoints", t.get("mb"), "try_type", t.get("size"), "try_desc", t.get("desc"), "try_startdate", t.get("startdate"),
					"try_enddate", t.get("enddate"), "try_awardstatus", u != null && find(win, "username", u.s("username")) != null ? "1" : "0",
					"ispublish", win.isEmpty() ? "0" : "1", "try_title", t.get("title"), "try_nums", t.get("number"),
					"try_reportstatus", find(reports, "tryid", id, "userid", me) == null ? "0" : "1")));
		}
		case "trys/tryapply":
			if ((t = find(trials, "id", q.get("tryid"))) == null) return err("试用不存在");
			if (find(applies, "tryid", t.get("id"), "userid", me) != null) return err("您已经申请过该试用");
			applies.add(new Row().p("id", ++seq, "tryid", t.get("id"), "userid", me, "username", u.get("username"), "touxiang", u.get("face"),
					"content", q.get("content"), "age", q.get("age"), "skin", q.get("skin"), "applytime", now));
			return ok("申请成功");
		case "trys/applylist":
			return page(rev(filter(applies, "tryid", q.get("tryid"))), q);
		case "trys/awardlist":
			return page(filter(table("tryawards"), "tryid", q.get("tryid")), q);
		case "trys/listtryreport": {
			List<Row> l = rev(filter(reports, "tryid", q.get("tryid")));
			if (u != null && (l = filter(l, "userid", me)).isEmpty()) return err("您还没有提交报告");
			return page(l, q);
		}
		case "trys/tryreportapply":
			if ((t = find(trials, "id", q.get("tryid"))) == null) return err("试用不存在");
			if ((x = find(reports, "tryid", t.get("id"), "userid", me)) == null) {
				reports.add(x = new Row().p("id", ++seq, "tryid", t.get("id"), "userid", me, "username", u.get("username")));
			}
			x.p("cover", empty(u.s("face")) ? t.get("cover") : u.get("face"), "reporttitle", q.get("title"), "reportcontent", q.get("content"),
					"imagestrs", images(q.get("imagestrs")), "reportdate", now);
			return ok("提交成功");
		case "trys/listtrycomment":
			return page(rev(filter(table("comments"), "tryid", q.get("tryid"))), q);
		case "trys/trycomment":
			if ((t = find(trials, "id", q.get("tryid"))) == null) return err("试用不存在");
			table("comments").add(new Row().p("id", ++seq, "tryid", t.get("id"), "userid", me, "username", u.get("username"),
					"userimg", u.get("face"), "trycomment", q.get("content"), "commenttime", now));
			return ok("评价成功");
		case "event/eventlist": {
			List<Row> l = new ArrayList<>();
			for (Row r : events) {
				if (empty(q.get("userid")) || find(replies, "eventid", r.get("eventid"), "userid", q.get("userid")) != null) l.add(event(r));
			}
			return page(l, q);
		}
		case "event/eventinfo":
			return (t = find(events, "eventid", q.get("eventid"))) == null ? err("活动不存在") : ok(Collections.singletonList(event(t)));
		case "event/eventapply":
			if ((x = find(users, "userid", q.get("userid"))) == null) return err("请先登录");
			if ((t = find(events, "eventid", q.get("eventid"))) == null) return err("活动不存在");
			replies.add(t = new Row().p("id", ++seq, "eventid", t.get("eventid"), "userid", x.get("userid"), "username", x.get("username"),
					"touxiang", x.get("face"), "eventreply", q.get("content"), "replytime", now, "imagestrs", images(q.get("imagestrs"))));
			return ok(t);
		case "event/listapply":
			return page(rev(filter(replies, "eventid", q.get("eventid"))), q);
		case "event/applydel":
			if ((x = find(replies, "id", q.get("applyid"))) == null) return err("回复不存在");
			replies.remove(x);
			return ok("删除成功");
		case "event/awardlist":
			return page(filter(table("eventawards"), "eventid", q.get("eventid")), q);
		case "advertise/adlist":
			return page(table("ads"), q);
		case "common/getimagesby": {
			List<Object> l = new ArrayList<>();
			for (Row r : filter(table("images"), "objectid", q.get("objectid"), "imgtype", q.get("imgtype"))) l.add(r.get("url"));
			return ok(l);
		}
		case "common/share":
			if (find(shares, "userid", me, "objectid", q.get("objectid"), "type", q.get("type")) != null) return err("已经获得过分享奖励");
			shares.add(new Row().p("userid", me, "objectid", q.get("objectid"), "type", q.get("type"), "shareto", q.get("shareto"), "sharetime", now));
			return ok("分享成功，获得" + bonus(u, cfg.i("share")) + "M币");
		case "common/gettemplate":
			return (t = find(table("templates"), "type", q.get("type"))) == null ? err("暂无分享模板") : ok(t.get("text"));
		case "client/submitfeed":
			if (empty(q.get("content"))) return err("内容不能为空");
			table("feeds").add(x = new Row().p("id", ++seq, "uid", q.get("uid"), "content", q.get("content"), "datetime", now));
			return ok(Collections.singletonList(x));
		case "client/submitmsg":
			if (find(users, "userid", q.get("uid")) == null) return err("请先登录");
			if (empty(q.get("content"))) return err("内容不能为空");
			msgs.add(x = new Row().p("id", ++seq, "uid", q.get("uid"), "content", q.get("content"), "datetime", now, "source", 0));
			msgs.add(new Row().p("id", ++seq, "uid", q.get("uid"), "content", cfg.get("custreply"), "datetime", time(1000), "source", 1));
			return ok(Collections.singletonList(x));
		case "client/listmsg": {
			List<Row> l = new ArrayList<>();
			for (Row r : filter(msgs, "uid", q.get("uid"))) {
				String d = r.s("datetime");
				if (d.compareTo(q.getOrDefault("begintime", "")) > 0 && d.compareTo(q.getOrDefault("endtime", "9")) <= 0) l.add(r);
			}
			return page(l, q);
		}
		case "client/getversion":
			return (t = find(table("version"), "type", q.get("type"))) == null ? err("暂无版本信息") : ok(Collections.singletonList(t));
		case "get_password":
			return (x = user(q.get("username"))) == null ? err("用户不存在") : ok("密码重置邮件已发送至" + x.s("email"));
		default:
			return err("no such api");
		}
	}

	static Row ok(Object content) {
		return new Row().p("status", "0", "errmsg", "", "content", content);
	}

	static Row err(String msg) {
		return new Row().p("status", "1", "errmsg", msg);
	}

	static Row page(List<Row> l, Map<String, String> q) {
		int p = num(q.get("pageindex"), 1), n = num(q.get("pagesize"), 10), from = (p - 1) * n;
		if (p < 1 || n < 1 || from >= l.size()) return err(p > 1 ? "已加载到最后" : "暂无数据");
		return ok(new ArrayList<>(l.subList(from, Math.min(l.size(), from + n))));
	}

	static Row login(Row x, String tk) {
		if (tk == null) tokens.put(tk = UUID.randomUUID().toString().replace("-", ""), x);
		Row m = new Row();
		for (String k : new String[] {"userid", "username", "gender", "truename", "idcard", "face", "qq", "mobile", "age", "skin", "email", "address"}) {
			m.put(k, x.get(k));
		}
		return ok(Collections.singletonList(m)).p("token", tk);
	}

	static Row event(Row e) {
		return new Row().p(e).p("ispublish", find(table("eventawards"), "eventid", e.get("eventid")) == null ? 0 : 1);
	}

	static Row user(String name) {
		for (Row x : table("users")) {
			if (!empty(name) && (name.equals(x.s("username")) || name.equals(x.s("email")))) return x;
		}
		return null;
	}

	static int bonus(Row u, int n) {
		u.put("mb", u.i("mb") + n);
		return n;
	}

	/** Uploaded images ("a,b" or "\"a\",\"b\"", maybe with a stray "}") stored and named by URL; URLs are kept as they are. */
	static String images(String s) {
		StringBuilder b = new StringBuilder();
		for (String p : s == null ? new String[0] : s.replace("}", "").replace("\"", "").split(",")) {
			p = p.trim();
			if (p.isEmpty()) continue;
			if (!p.startsWith("http")) {
				byte[] d = Base64.getMimeDecoder().decode(p);
				String path = "/upload/" + ++seq + (d.length > 0 && (d[0] & 0xff) == 0x89 ? ".png" : ".jpg");
				files.put(path, d);
				p = IMG + path;
			}
			b.append(b.length() > 0 ? "," : "").append(p);
		}
		return b.toString();
	}

	static List<Row> filter(List<Row> l, Object... kv) {
		List<Row> r = new ArrayList<>();
		next: for (Row x : l) {
			for (int j = 0; j < kv.length; j += 2) {
				if (!x.s((String) kv[j]).equals(String.valueOf(kv[j + 1]))) continue next;
			}
			r.add(x);
		}
		return r;
	}

	static Row find(List<Row> l, Object... kv) {
		List<Row> r = filter(l, kv);
		return r.isEmpty() ? null : r.get(0);
	}

	static List<Row> rev(List<Row> l) {
		Collections.reverse(l);
		return l;
	}

	static boolean empty(String s) {
		return s == null || s.trim().isEmpty();
	}

	static int num(String s, int d) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return d;
		}
	}

	static String time(long later) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + later));
	}

	/** One record: JSON field name to value. */
	public static class Row extends LinkedHashMap<String, Object> {
		public String s(String k) {
			Object v = get(k);
			return v == null ? "" : v.toString();
		}

		public int i(String k) {
			return num(s(k), 0);
		}

		Row p(Object... kv) {
			if (kv.length == 1) {
				putAll((Row) kv[0]);
			}
			for (int j = 0; j + 1 < kv.length; j += 2) put((String) kv[j], kv[j + 1]);
			return this;
		}
	}
}
