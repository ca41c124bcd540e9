/*
 * Stand-in for the app's outside servers, all on one base URL http://127.0.0.1:PORT: the city guide API (/api.php),
 * its images (/images/...) and deals subscriptions (/object/...), Google's Geocoding and Directions web services
 * (/maps/api/...), Twitter's OAuth and REST endpoints for twitter4j (/oauth/..., /1.1/...) and the beacon zone server
 * (/beacon/zones). Every answer is computed from the request and the seed data stubs/server/seed.json.
 * The Twitter account that signs in is the system property garradex.twitter.account = "id,screenName,name".
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Server {

	private static final Map<String, Integer> CATEGORY = Map.of("get_act", 24, "get_pois", 4, "get_restos", 2, "get_lodging", 1, "get_others", 128);

	private final HttpServer http;
	private final JSONObject seed;
	private final Map<Integer, JSONObject> types = new LinkedHashMap<>();
	private final Map<Integer, Integer> group = new HashMap<>();
	private final Map<Integer, JSONObject> objects = new LinkedHashMap<>();
	private final Map<Long, JSONObject> users = new LinkedHashMap<>();
	private final Map<Long, Set<Integer>> favs = new HashMap<>();
	private final Map<Integer, Map<Long, Integer>> rates = new HashMap<>();
	private final Map<Integer, Set<String>> subs = new HashMap<>();
	private final Map<String, byte[]> uploads = new HashMap<>();
	private final Set<String> media = new HashSet<>();
	private final Map<String, String> twitter = new HashMap<>();
	private int requests;
	/** Reports, shares and password mails received, in order: {func, ...params}. */
	public final List<JSONObject> log = new ArrayList<>();

	public static Server start(int port) throws IOException, JSONException {
		return new Server(port);
	}

	public static void main(String[] args) throws Exception {
		System.out.println("Stand-in server at " + start(args.length > 0 ? Integer.parseInt(args[0]) : 8080).url());
	}

	private Server(int port) throws IOException, JSONException {
		seed = new JSONObject(new String(Files.readAllBytes(new File("stubs/server/seed.json").toPath()), StandardCharsets.UTF_8));
		long today = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
		JSONArray a = seed.getJSONArray("types");
		for (int i = 0; i < a.length(); i++)
			types.put(a.getJSONObject(i).getInt("id"), a.getJSONObject(i));
		for (JSONObject t : types.values()) {
			JSONArray inc = (JSONArray) t.remove("includes");
			for (int i = 0; inc != null && i < inc.length(); i++) {
				group.put(inc.getInt(i), t.getInt("id"));
				JSONArray sub = types.get(inc.getInt(i)).getJSONArray("sub");
				for (int j = 0; j < sub.length(); j++)
					t.put("sub", arr(t, "sub").put(sub.get(j)));
			}
		}
		a = seed.getJSONArray("objects");
		for (int i = 0; i < a.length(); i++) {
			JSONObject o = a.getJSONObject(i);
			JSONArray days = (JSONArray) o.remove("days");
			if (days != null)
				o.put("datestart", today + days.getInt(0) * 86400L).put("dateend", today + days.getInt(1) * 86400L + 86399);
			for (String k : new String[] { "promos", "news" })
				for (int j = 0; j < arr(o, k).length(); j++) {
					JSONObject d = o.getJSONArray(k).getJSONObject(j);
					days = (JSONArray) d.remove("days");
					d.put("id_object", String.valueOf(o.getInt("id"))).put("datestart", date(today, days.getInt(0), 0))
							.put("dateend", date(today, days.getInt(1), 86399)).put("datecreate", date(today, days.getInt(0) - 2, 36000));
				}
			objects.put(o.getInt("id"), o);
		}
		a = seed.getJSONArray("users");
		for (int i = 0; i < a.length(); i++) {
			JSONObject u = a.getJSONObject(i);
			long id = u.getLong("id");
			users.put(id, u);
			favs.put(id, new LinkedHashSet<>(ints(u.remove("favs").toString())));
			JSONObject r = (JSONObject) u.remove("rates");
			for (Iterator<String> k = r.keys(); k.hasNext();) {
				String o = k.next();
				rates.computeIfAbsent(Integer.valueOf(o), x -> new HashMap<>()).put(id, r.getInt(o));
			}
		}
		JSONObject s = seed.getJSONObject("subscriptions");
		for (Iterator<String> k = s.keys(); k.hasNext();) {
			String o = k.next();
			subs.put(Integer.valueOf(o), new HashSet<>(Arrays.asList(s.getJSONArray(o).join(",").replace("\"", "").split(","))));
		}
		Matcher m = Pattern.compile("\"(media_file|image|logo_media|territory_media|id)\": ?\"?([\\w-]+)").matcher(seed.toString());
		while (m.find())
			media.add(m.group(2));
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stand-in server");
			t.setDaemon(true);
			return t;
		}));
		http.createContext("/", this::handle);
		http.start();
	}

	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/** One answer: HTTP code, content type, body and an optional redirect. */
	private static class Reply {
		int code = 200;
		String type = "application/json; charset=utf-8", location;
		byte[] body;

		Reply(Object body) {
			this.body = body instanceof byte[] ? (byte[]) body : body.toString().getBytes(StandardCharsets.UTF_8);
		}

		Reply code(int code) {
			this.code = code;
			return this;
		}
	}

	private void handle(HttpExchange x) throws IOException {
		Reply r;
		try {
			synchronized (this) {
				r = route(x);
			}
		} catch (Exception e) {
			r = new Reply(e.toString()).code(500);
		}
		x.getResponseHeaders().set("Content-Type", r.type);
		if (r.location != null)
			x.getResponseHeaders().set("Location", r.location);
		x.sendResponseHeaders(r.code, r.body.length == 0 ? -1 : r.body.length);
		x.getResponseBody().write(r.body);
		x.close();
	}

	private Reply route(HttpExchange x) throws Exception {
		String path = x.getRequestURI().getRawPath().replaceAll("/+", "/");
		String ctype = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
		byte[] body = x.getRequestBody().readAllBytes();
		Map<String, String> q = form(x.getRequestURI().getRawQuery());
		if (!ctype.startsWith("multipart/"))
			q.putAll(form(new String(body, StandardCharsets.UTF_8)));
		Matcher m = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(String.valueOf(x.getRequestHeaders().getFirst("Authorization")));
		while (m.find())
			q.put(m.group(1), URLDecoder.decode(m.group(2), "UTF-8"));
		String base = "http://" + Optional.ofNullable(x.getRequestHeaders().getFirst("Host")).orElse(url().substring(7));
		String[] seg = path.substring(1).split("/");
		if (path.equals("/api.php"))
			return new Reply(api(q, ctype, body, base));
		if (seg[0].equals("images"))
			return image(seg);
		if (seg[0].equals("object") && seg.length > 2)
			return subscription(seg, q);
		// No key parameter is read on the /maps/api paths, unlike Google's web services, which
		// answer REQUEST_DENIED when no valid key is given.
		if (path.equals("/maps/api/geocode/json"))
			return geocode(q);
		if (path.equals("/maps/api/directions/json"))
			return directions(q);
		if (seg[0].equals("oauth") || path.equals("/1.1/account/verify_credentials.json"))
			return twitter(path, q);
		if (path.equals("/beacon/zones")) {
			JSONObject b = seed.getJSONObject("beacon");
			boolean ok = b.getString("user").equals(q.get("user")) && b.getString("pass").equals(q.get("pass"));
			return ok ? new Reply(new JSONObject().put("zones", b.getJSONArray("zones"))) : new Reply("{}").code(401);
		}
		return new Reply("not found").code(404);
	}

	// ---------------------------------------------------------------------------------------------- api.php

	private JSONObject api(Map<String, String> q, String ctype, byte[] body, String base) throws Exception {
		String f = q.getOrDefault("func", "");
		JSONObject r = new JSONObject().put("status", 200).put("expires", 0).put("content", new JSONObject());
		long uid = (long) num(q.get("userid"));
		double lat = num(q.get("latitude")), lng = num(q.get("longitude"));
		JSONObject user = users.get(uid), territory = territory(lat, lng);
		if (f.equals("get_vars_n_const")) {
			JSONObject c = local(territory).put("serverpath", base).put("MEDIA_PREFIX", base + "/images/object/")
					.put("constants", new JSONObject(seed.getJSONObject("constants").toString()).put("subscribeBaseUrl", base))
					.put("wannagotypes", seed.get("wannagotypes")).put("types", new JSONArray(types.values())).put("sorts", seed.get("sorts"));
			if (lat == 0 && lng == 0) {
				JSONObject city = city(seed.getString("defaultCity"));
				c.put("redirect", new JSONObject().put("name", city.get("city")).put("latitude", city.get("latitude")).put("longitude", city.get("longitude")));
			}
			return r.put("enablecache", false).put("content", c);
		}
		if (f.equals("get_local")) {
			if (territory != null && territory.has("message"))
				r.put("messages", new JSONArray().put(new JSONObject().put("content", territory.getString("message"))));
			return r.put("content", local(territory));
		}
		if (f.equals("get_details")) {
			JSONObject o = objects.get((int) num(q.get("id")));
			if (o == null)
				return r.put("content", new JSONArray());
			JSONObject c = out(o, lat, lng, true);
			c.put("hasSubscribed", user != null && subs.getOrDefault(o.getInt("id"), Set.of()).contains(user.getString("email")));
			return r.put("content", c);
		}
		if (f.equals("get_locations"))
			return locations(q, r, lat, lng);
		if (f.equals("get_providers"))
			return r.put("content", seed.getJSONArray("partners"));
		if (f.startsWith("get_") && !f.equals("get_profile"))
			return list(f, q, r, lat, lng);
		if (f.equals("create_profile")) {
			user = newUser((int) num(q.getOrDefault("lang", "1")));
			return r.put("status", 201).put("content", profile(user));
		}
		if (f.equals("login"))
			return login(q, r, user);
		if (f.equals("send_pwd")) {
			if (find("email", q.get("user")) == null)
				return r.put("status", 404);
			log.add(new JSONObject().put("func", f).put("email", q.get("user")));
			return r;
		}
		if (f.equals("log_action") || f.equals("send_report")) {
			JSONObject l = new JSONObject(q);
			if (q.containsKey("report"))
				l.put("report", q.get("report").replace("%5Cn", "\n").replace("\\n", "\n"));
			log.add(l);
			return r;
		}
		if (user == null)
			return r.put("status", 404);
		if (f.equals("get_profile") || f.equals("update_profile")) {
			if (q.containsKey("token") && !q.get("token").equals(user.getString("token")))
				return r.put("status", 401);
			if (ctype.startsWith("multipart/"))
				user.put("image", upload(ctype, body));
			else if (f.equals("update_profile")) {
				JSONObject other = find("email", q.get("email"));
				if (other != null && other != user)
					return r.put("status", 403);
				for (String k : new String[] { "email", "pass", "fname", "lname", "fb", "tw" })
					if (q.containsKey(k))
						user.put(k, q.get(k));
				if (q.containsKey("language"))
					user.put("language", (int) num(q.get("language")));
				if (q.containsKey("metric"))
					user.put("unit", q.get("metric").equals("0") ? "i" : "m");
			}
			return r.put("content", profile(user));
		}
		if (user.getString("email").isEmpty() && user.getString("fb").isEmpty() && user.getString("tw").isEmpty())
			return r.put("status", 401);
		List<Integer> ids = ints(q.getOrDefault("id", ""));
		Set<Integer> fav = favs.computeIfAbsent(uid, k -> new LinkedHashSet<>());
		if (f.equals("put_favs")) {
			ids.retainAll(objects.keySet());
			return fav.addAll(ids) || ids.isEmpty() ? r : r.put("status", 4030);
		}
		if (f.equals("delete_favs")) {
			fav.removeAll(ids);
			return r;
		}
		if (f.equals("put_rate") && !ids.isEmpty() && objects.containsKey(ids.get(0))) {
			int rate = (int) num(q.get("rate"));
			Map<Long, Integer> rs = rates.computeIfAbsent(ids.get(0), k -> new HashMap<>());
			if (rate > 0)
				rs.put(uid, Math.min(rate, 5));
			else
				rs.remove(uid);
			return r;
		}
		return r.put("status", 400);
	}

	private JSONObject list(String f, Map<String, String> q, JSONObject r, double lat, double lng) throws JSONException {
		long now = System.currentTimeMillis() / 1000;
		JSONObject named = null;
		for (JSONObject t : territories())
			for (int i = 0; i < arr(t, "lists").length(); i++)
				if (t.getJSONArray("lists").getJSONObject(i).getString("id").equals(q.get("id_list")))
					named = t.getJSONArray("lists").getJSONObject(i);
		List<Integer> inList = named == null ? null : ints(named.getJSONArray("objects").join(","));
		Set<Integer> fav = favs.getOrDefault((long) num(q.get("userid")), Set.of());
		Map<Integer, Set<Integer>> present = new TreeMap<>();
		List<JSONObject> hits = new ArrayList<>();
		for (JSONObject o : objects.values()) {
			int id = o.getInt("id"), type = o.getInt("object_type");
			boolean near = distance(lat, lng, o) <= seed.getInt("nearRadius");
			boolean in = f.equals("get_home") ? near && o.optLong("dateend", 0) >= now
					: f.equals("get_teaser") ? near && o.optBoolean("featured")
					: f.equals("get_favs") ? fav.contains(id)
					: f.equals("get_list_object") ? inList == null || inList.contains(id)
					: CATEGORY.containsKey(f) && near && typeMatch(String.valueOf(CATEGORY.get(f)), o);
			if (!in)
				continue;
			Set<Integer> sub = present.computeIfAbsent(group.getOrDefault(type, type), k -> new TreeSet<>());
			sub.addAll(ints(o.getJSONArray("subtypes").join(",")));
			String kw = q.getOrDefault("keywords", "").toLowerCase(), text = (o.optString("name") + " " + o.optString("descr_short") + " "
					+ o.optString("descr") + " " + o.optString("city") + " " + o.optString("address")).toLowerCase();
			double d1 = num(q.get("date1")), d2 = q.containsKey("date2") ? num(q.get("date2")) : Double.MAX_VALUE;
			if (text.contains(kw) && typeMatch(q.get("filter"), o) && typeMatch(q.get("types"), o)
					&& (num(q.get("interests")) == 0 || (o.optInt("interests") & (int) num(q.get("interests"))) != 0)
					&& (num(q.get("distance")) <= 0 || distance(lat, lng, o) <= num(q.get("distance")))
					&& (!o.has("datestart") || o.getLong("dateend") >= d1 && o.getLong("datestart") <= d2)
					&& (!q.containsKey("city") || o.optString("city").equals(q.get("city"))))
				hits.add(out(o, lat, lng, false));
		}
		int sort = (int) num(q.get("sort"));
		if (sort < 1 || sort > 4)
			sort = f.equals("get_home") ? 2 : 1;
		String key = new String[] { "distance", "datestart", "name", "rateval" }[sort - 1];
		hits.sort((a, b) -> {
			int c = Boolean.compare(!a.has(key), !b.has(key));
			if (c == 0)
				c = key.equals("name") ? a.optString(key).compareToIgnoreCase(b.optString(key))
						: Double.compare(a.optDouble(key), b.optDouble(key)) * (key.equals("rateval") ? -1 : 1);
			return c != 0 ? c : Integer.compare(a.optInt("id"), b.optInt("id"));
		});
		int size = seed.getInt("pageSize"), page = Math.max(1, (int) num(q.get("page")));
		JSONArray content = new JSONArray(), filter = new JSONArray();
		for (int i = (page - 1) * size; i < Math.min(page * size, hits.size()); i++)
			content.put(hits.get(i));
		if (present.isEmpty())
			present.put(CATEGORY.getOrDefault(f, 24), Set.of());
		for (Map.Entry<Integer, Set<Integer>> e : present.entrySet())
			filter.put(new JSONObject().put("type", e.getKey()).put("subtypes", strings(e.getValue())));
		r.put("content", content).put("totalpages", Math.max(1, (hits.size() + size - 1) / size)).put("filter", filter)
				.put("sort", new JSONObject().put("current", sort).put("available", seed.getJSONArray("sorts")));
		String selection = q.containsKey("filter") ? q.get("filter") : q.get("types");
		if (selection != null) {
			JSONArray param = new JSONArray();
			for (String g : selection.split("\\|")) {
				String[] p = g.split(";");
				JSONObject type = types.get((int) num(p[0]));
				if (type == null)
					continue;
				List<Integer> known = new ArrayList<>();
				for (int s : ints(p.length > 1 ? p[1] : ""))
					if (subtype(type, s) != null)
						known.add(s);
				param.put(new JSONObject().put("type", p[0]).put("subtypes", strings(known)));
			}
			r.put("filterparam", param);
		}
		return r;
	}

	/** The type selection grammar: group ('|' group)*, group = typeId [';' subId (',' subId)*]; absent = everything. */
	private boolean typeMatch(String selection, JSONObject o) throws JSONException {
		if (selection == null || selection.isEmpty())
			return true;
		int type = o.getInt("object_type");
		List<Integer> own = ints(o.getJSONArray("subtypes").join(","));
		for (String g : selection.split("\\|")) {
			String[] p = g.split(";");
			int t = (int) num(p[0]);
			if (t != type && group.getOrDefault(type, -1) != t)
				continue;
			if (p.length < 2)
				return true;
			for (int s : ints(p[1]))
				for (int mine : own) {
					JSONObject sub = subtype(types.get(t), mine);
					if (mine == s || sub != null && sub.getInt("id_parent") == s)
						return true;
				}
		}
		return false;
	}

	private JSONObject subtype(JSONObject type, int id) throws JSONException {
		for (int i = 0; type != null && i < arr(type, "sub").length(); i++)
			if (type.getJSONArray("sub").getJSONObject(i).getInt("id") == id)
				return type.getJSONArray("sub").getJSONObject(i);
		return null;
	}

	/** An object as the app reads it: seed fields less the server's own, plus distance, ratings and deals count. */
	private JSONObject out(JSONObject o, double lat, double lng, boolean detail) throws JSONException {
		JSONObject c = new JSONObject(o.toString());
		c.remove("interests");
		c.remove("featured");
		JSONArray linked = (JSONArray) c.remove("linked");
		for (int i = 0; detail && linked != null && i < linked.length(); i++) {
			JSONObject l = linked.getJSONObject(i);
			for (int id : ints(((JSONArray) l.remove("ids")).join(",")))
				l.put("list", arr(l, "list").put(out(objects.get(id), lat, lng, false)));
		}
		if (detail && linked != null)
			c.put("linked", linked);
		Collection<Integer> rs = rates.getOrDefault(o.getInt("id"), Map.of()).values();
		return c.put("distance", Math.round(distance(lat, lng, o))).put("ratecnt", rs.size())
				.put("rateval", rs.stream().mapToInt(Integer::intValue).average().orElse(0)).put("nbPromo", arr(c, "promos").length());
	}

	private JSONObject locations(Map<String, String> q, JSONObject r, double lat, double lng) throws JSONException {
		List<JSONObject> found = new ArrayList<>();
		if (q.containsKey("favs_userid")) {
			for (int id : favs.getOrDefault((long) num(q.get("favs_userid")), Set.of())) {
				String name = objects.get(id).getString("city");
				JSONObject c = city(name);
				if (found.stream().noneMatch(o -> o.optString("city").equals(name)))
					found.add(c != null ? c : new JSONObject().put("city", name));
			}
			found.sort(Comparator.comparing(o -> o.optString("city")));
		} else {
			for (int i = 0; i < seed.getJSONArray("cities").length(); i++)
				if (plain(seed.getJSONArray("cities").getJSONObject(i).getString("city")).contains(plain(q.getOrDefault("search", ""))))
					found.add(seed.getJSONArray("cities").getJSONObject(i));
			found.sort(Comparator.comparing(o -> distance(lat, lng, o)));
		}
		return r.put("search", q.containsKey("favs_userid") ? "" : q.getOrDefault("search", "")).put("content", new JSONObject().put("locations", new JSONArray(found)));
	}

	private JSONObject local(JSONObject territory) throws JSONException {
		JSONObject c = new JSONObject();
		if (territory == null)
			return c;
		JSONObject t = new JSONObject(territory.toString());
		for (String k : new String[] { "latitude", "longitude", "radius", "message" })
			t.remove(k);
		Object intros = t.remove("intros");
		for (int i = 0; i < arr(t, "lists").length(); i++)
			t.getJSONArray("lists").getJSONObject(i).remove("objects");
		if (intros != null)
			c.put("intros", intros);
		return c.put("territories", new JSONArray().put(t));
	}

	private JSONObject territory(double lat, double lng) throws JSONException {
		for (JSONObject t : territories())
			if (distance(lat, lng, t) <= t.getDouble("radius"))
				return t;
		return null;
	}

	private List<JSONObject> territories() throws JSONException {
		List<JSONObject> l = new ArrayList<>();
		for (int i = 0; i < seed.getJSONArray("territories").length(); i++)
			l.add(seed.getJSONArray("territories").getJSONObject(i));
		return l;
	}

	private JSONObject city(String name) throws JSONException {
		JSONArray cities = seed.getJSONArray("cities");
		for (int i = 0; i < cities.length(); i++)
			if (cities.getJSONObject(i).getString("city").equals(name))
				return cities.getJSONObject(i);
		return null;
	}

	// ---------------------------------------------------------------------------------------------- users

	private JSONObject login(Map<String, String> q, JSONObject r, JSONObject requester) throws JSONException {
		String social = q.containsKey("fb") ? "fb" : q.containsKey("tw") ? "tw" : null;
		JSONObject user;
		if (social == null) {
			user = find("email", q.get("email"));
			if (user == null)
				return r.put("status", 404);
			if (!user.getString("pass").equals(q.get("pass")))
				return r.put("status", 500);
		} else {
			user = find(social, q.get(social));
			if (user == null)
				user = find("email", q.get("email"));
			if (user == null)
				user = requester != null && requester.getString("email").isEmpty() && requester.getString("fb").isEmpty()
						&& requester.getString("tw").isEmpty() ? requester : newUser(1);
			user.put(social, q.get(social));
			for (String k : new String[] { "email", "fname", "lname" })
				if (q.containsKey(k) && user.getString(k).isEmpty())
					user.put(k, q.get(k));
		}
		return r.put("content", profile(user));
	}

	private JSONObject newUser(int language) throws JSONException {
		long id = users.keySet().stream().mapToLong(Long::longValue).max().orElse(0) + 1;
		JSONObject u = new JSONObject().put("id", id).put("token", UUID.randomUUID().toString()).put("email", "").put("pass", "")
				.put("fname", "").put("lname", "").put("fb", "").put("tw", "").put("sex", "M").put("unit", "m").put("language", language).put("image", 0);
		users.put(id, u);
		return u;
	}

	private JSONObject find(String key, String value) throws JSONException {
		for (JSONObject u : users.values())
			if (value != null && !value.isEmpty() && u.getString(key).equalsIgnoreCase(value))
				return u;
		return null;
	}

	private JSONObject profile(JSONObject user) throws JSONException {
		JSONObject p = new JSONObject(user.toString());
		p.remove("pass");
		return p;
	}

	/** Keeps the multipart part "ifile" and answers its new image id (served at /images/user/ID). */
	private int upload(String ctype, byte[] body) {
		String b = new String(body, StandardCharsets.ISO_8859_1), boundary = "--" + ctype.replaceAll(".*boundary=\"?([^\";]+).*", "$1");
		int part = b.indexOf("name=\"ifile\""), start = b.indexOf("\r\n\r\n", part) + 4, end = b.indexOf("\r\n" + boundary, start);
		int id = 1000 + uploads.size() + 1;
		uploads.put(String.valueOf(id), b.substring(start, end).getBytes(StandardCharsets.ISO_8859_1));
		return id;
	}

	// ---------------------------------------------------------------------------------------------- images, deals

	private Reply image(String[] seg) throws IOException {
		String name = seg[seg.length - 1].replaceAll("\\..*", "");
		boolean user = seg.length > 2 && seg[1].equals("user");
		Reply r;
		if (user)
			r = uploads.containsKey(name) ? new Reply(uploads.get(name)) : new Reply("no image").code(404);
		else if (media.contains(name)) {
			int w = 64, h = 64;
			for (String s : seg)
				if (s.matches("\\d+x\\d+")) {
					w = Integer.parseInt(s.split("x")[0]);
					h = Integer.parseInt(s.split("x")[1]);
				}
			r = new Reply(png(w, h, name.hashCode() & 0xffffff));
		} else
			return new Reply("no image").code(404);
		r.type = user ? "image/jpeg" : "image/png";
		return r;
	}

	/** A solid PNG of w x h pixels in colour rgb. */
	private static byte[] png(int w, int h, int rgb) throws IOException {
		ByteArrayOutputStream raw = new ByteArrayOutputStream(), out = new ByteArrayOutputStream();
		try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
			for (int y = 0; y < h; y++) {
				z.write(0);
				for (int i = 0; i < w; i++)
					z.write(new byte[] { (byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb });
			}
		}
		out.write(new byte[] { (byte) 137, 'P', 'N', 'G', 13, 10, 26, 10 });
		ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
		new DataOutputStream(ihdr).writeInt(w);
		new DataOutputStream(ihdr).writeInt(h);
		ihdr.write(new byte[] { 8, 2, 0, 0, 0 });
		chunk(out, "IHDR", ihdr.toByteArray());
		chunk(out, "IDAT", raw.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		DataOutputStream d = new DataOutputStream(out);
		CRC32 crc = new CRC32();
		crc.update(type.getBytes(StandardCharsets.US_ASCII));
		crc.update(data);
		d.writeInt(data.length);
		d.writeBytes(type);
		d.write(data);
		d.writeInt((int) crc.getValue());
	}

	/** POST /object/posts_subscription/ID (form email=...) and /object/posts_unsubscribe/ID/EMAIL. */
	private Reply subscription(String[] seg, Map<String, String> q) throws Exception {
		JSONObject o = objects.get((int) num(seg[2]));
		if (o == null)
			return new Reply(new JSONObject().put("status", "error").put("message", "Unknown object"));
		Set<String> emails = subs.computeIfAbsent(o.getInt("id"), k -> new HashSet<>());
		if (seg[1].equals("posts_subscription") && q.containsKey("email")) {
			emails.add(q.get("email"));
			return new Reply(new JSONObject().put("status", "ok").put("message", "You will receive the deals of " + o.getString("name")));
		}
		String email = seg.length > 3 ? URLDecoder.decode(seg[3], "UTF-8") : "";
		if (seg[1].equals("posts_unsubscribe") && emails.remove(email))
			return new Reply(new JSONObject().put("status", "ok").put("unsubscribed", URLEncoder.encode(email, "UTF-8")));
		return new Reply(new JSONObject().put("status", "error").put("message", "Not subscribed"));
	}

	// ---------------------------------------------------------------------------------------------- Google

	private Reply geocode(Map<String, String> q) throws JSONException {
		JSONObject c = place(q.get("address"));
		// At most one result is given, with only formatted_address and geometry, and its address
		// is always the seed city plus ", France". Google's Geocoding service also gives
		// address_components, place_id and types for each result.
		JSONObject r = new JSONObject().put("status", c == null ? "ZERO_RESULTS" : "OK").put("results", new JSONArray());
		if (c != null)
			r.getJSONArray("results").put(new JSONObject().put("formatted_address", c.getString("city") + ", France").put("geometry",
					new JSONObject().put("location", point(c.getDouble("latitude"), c.getDouble("longitude"))).put("location_type", "APPROXIMATE")));
		return new Reply(r);
	}

	/** The seed city with the longest name found in the address. */
	private JSONObject place(String address) throws JSONException {
		JSONObject best = null;
		JSONArray cities = seed.getJSONArray("cities");
		for (int i = 0; address != null && i < cities.length(); i++) {
			JSONObject c = cities.getJSONObject(i);
			if (plain(address).contains(plain(c.getString("city"))) && (best == null || c.getString("city").length() > best.getString("city").length()))
				best = c;
		}
		return best;
	}

	/** A route that goes first north or south, then east or west; speed and texts by mode, units and language. */
	private Reply directions(Map<String, String> q) throws JSONException {
		double[] from = position(q.get("origin")), to = position(q.get("destination"));
		JSONObject r = new JSONObject().put("routes", new JSONArray());
		if (from == null || to == null)
			return new Reply(r.put("status", "NOT_FOUND"));
		if (Arrays.equals(from, to))
			return new Reply(r.put("status", "ZERO_RESULTS"));
		String mode = q.getOrDefault("mode", "driving");
		boolean fr = "fr".equals(q.get("language")), imperial = "imperial".equals(q.get("units"));
		// Each mode has a fixed speed, unlike Google, which times real roads and timetables.
		// Walking is 1.4 m/s, transit 6 m/s, and driving or any other mode 11 m/s. For example,
		// 1000 m on foot takes 714 s, shown as "12 mins". Transit steps carry no transit_details,
		// which Google does give.
		double speed = mode.equals("walking") ? 1.4 : mode.equals("transit") ? 6 : 11;
		double[][] pts = { from, { to[0], from[1] }, to };
		JSONArray steps = new JSONArray();
		double total = 0;
		for (int i = 0; i < 2; i++) {
			double m = haversine(pts[i][0], pts[i][1], pts[i + 1][0], pts[i + 1][1]);
			if (m == 0)
				continue;
			total += m;
			String dir = i == 0 ? (to[0] > from[0] ? "north" : "south") : (to[1] > from[1] ? "east" : "west");
			if (fr)
				dir = Map.of("north", "nord", "south", "sud", "east", "est", "west", "ouest").get(dir);
			steps.put(new JSONObject().put("distance", distance(m, imperial, fr)).put("duration", duration(m / speed, fr))
					.put("start_location", point(pts[i][0], pts[i][1])).put("end_location", point(pts[i + 1][0], pts[i + 1][1]))
					.put("html_instructions", (fr ? "Prendre la direction <b>" : "Head <b>") + dir + "</b>").put("travel_mode", mode.toUpperCase())
					.put("polyline", new JSONObject().put("points", polyline(pts[i], pts[i + 1]))));
		}
		JSONObject leg = new JSONObject().put("distance", distance(total, imperial, fr)).put("duration", duration(total / speed, fr))
				.put("start_location", point(from[0], from[1])).put("end_location", point(to[0], to[1])).put("steps", steps);
		JSONObject bounds = new JSONObject().put("northeast", point(Math.max(from[0], to[0]), Math.max(from[1], to[1])))
				.put("southwest", point(Math.min(from[0], to[0]), Math.min(from[1], to[1])));
		return new Reply(r.put("status", "OK").put("routes", new JSONArray().put(new JSONObject().put("bounds", bounds)
				.put("legs", new JSONArray().put(leg)).put("overview_polyline", new JSONObject().put("points", polyline(pts))).put("warnings", new JSONArray()))));
	}

	private double[] position(String s) throws JSONException {
		if (s != null && s.matches("[-\\d.E]+,[-\\d.E]+"))
			return new double[] { Double.parseDouble(s.split(",")[0]), Double.parseDouble(s.split(",")[1]) };
		JSONObject c = place(s);
		return c == null ? null : new double[] { c.getDouble("latitude"), c.getDouble("longitude") };
	}

	private static JSONObject distance(double m, boolean imperial, boolean fr) throws JSONException {
		double mi = m / 1609.344;
		String text = imperial ? (mi < 0.1 ? Math.round(m * 3.2808) + " ft" : decimal(mi, fr) + " mi") : m < 1000 ? Math.round(m) + " m" : decimal(m / 1000, fr) + " km";
		return new JSONObject().put("text", text).put("value", Math.round(m));
	}

	private static String decimal(double v, boolean fr) {
		String s = String.format(Locale.US, "%.1f", v);
		return fr ? s.replace('.', ',') : s;
	}

	private static JSONObject duration(double s, boolean fr) throws JSONException {
		long min = Math.max(1, Math.round(s / 60)), h = min / 60;
		String text = (h > 0 ? h + (fr ? " h " : h > 1 ? " hours " : " hour ") : "") + min % 60 + (fr ? " min" : min % 60 == 1 ? " min" : " mins");
		return new JSONObject().put("text", text).put("value", Math.round(s));
	}

	/** Google's encoded polyline format. */
	private static String polyline(double[]... pts) {
		StringBuilder sb = new StringBuilder();
		long plat = 0, plng = 0;
		for (double[] p : pts) {
			long lat = Math.round(p[0] * 1e5), lng = Math.round(p[1] * 1e5);
			for (long v : new long[] { lat - plat, lng - plng }) {
				v = v < 0 ? ~(v << 1) : v << 1;
				for (; v >= 0x20; v >>= 5)
					sb.append((char) ((0x20 | (v & 0x1f)) + 63));
				sb.append((char) (v + 63));
			}
			plat = lat;
			plng = lng;
		}
		return sb.toString();
	}

	// ---------------------------------------------------------------------------------------------- Twitter

	/**
	 * OAuth 1.0a as twitter4j calls it (signatures are not checked): request token, authorize (a redirect to the callback
	 * with the verifier, or "denied" when no account is set), access token; then verify_credentials for that token.
	 */
	private Reply twitter(String path, Map<String, String> q) throws JSONException {
		String token = q.getOrDefault("oauth_token", ""), account = System.getProperty("garradex.twitter.account");
		if (path.endsWith("request_token")) {
			// Request tokens come from a counter (rt1, rt2, ...), and each secret is "s" plus the
			// token. Twitter hands out random strings instead.
			token = "rt" + (++requests);
			twitter.put(token, q.getOrDefault("oauth_callback", "oob"));
			return text("oauth_token=" + token + "&oauth_token_secret=s" + token + "&oauth_callback_confirmed=true");
		}
		// Redirects at once with no sign-in page, unlike Twitter, where the user signs in and
		// allows the app before the redirect to the callback.
		if (path.endsWith("authorize")) {
			String callback = twitter.get(token);
			if (callback == null)
				return new Reply("unknown token").code(404);
			if (account != null)
				twitter.put("v" + token, account);
			Reply r = new Reply("").code(302);
			r.location = callback + (callback.contains("?") ? "&" : "?") + (account == null ? "denied=" + token : "oauth_token=" + token + "&oauth_verifier=v" + token);
			return r;
		}
		String granted = path.endsWith("access_token") ? twitter.remove("v" + token) : twitter.get("at" + token);
		if (granted == null || path.endsWith("access_token") && !q.getOrDefault("oauth_verifier", "").equals("v" + token))
			return new Reply("{\"errors\":[{\"message\":\"Invalid or expired token\",\"code\":89}]}").code(401);
		String[] a = granted.split(",");
		if (path.endsWith("access_token")) {
			twitter.put("at" + a[0] + "-" + token, granted);
			return text("oauth_token=" + a[0] + "-" + token + "&oauth_token_secret=s" + token + "&user_id=" + a[0] + "&screen_name=" + a[1]);
		}
		// Only id, id_str, screen_name, name and a fixed created_at are sent, unlike Twitter's
		// verify_credentials, which returns the full user object, including counts, profile fields
		// and the account's own creation time.
		return new Reply(new JSONObject().put("id", Long.parseLong(a[0])).put("id_str", a[0]).put("screen_name", a[1]).put("name", a[2])
				.put("created_at", "Tue Jan 01 12:00:00 +0000 2013"));
	}

	private static Reply text(String body) {
		Reply r = new Reply(body);
		r.type = "text/plain; charset=utf-8";
		return r;
	}

	// ---------------------------------------------------------------------------------------------- helpers

	private static Map<String, String> form(String s) throws IOException {
		Map<String, String> m = new LinkedHashMap<>();
		for (String kv : s == null || s.isEmpty() ? new String[0] : s.split("&")) {
			int i = kv.indexOf('=');
			m.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
		}
		return m;
	}

	private static double num(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	private static List<Integer> ints(String s) {
		List<Integer> l = new ArrayList<>();
		for (String p : s.replaceAll("[\\[\\]\"]", "").split(","))
			if (!p.trim().isEmpty())
				l.add((int) num(p));
		return l;
	}

	private static JSONArray arr(JSONObject o, String key) {
		JSONArray a = o.optJSONArray(key);
		return a != null ? a : new JSONArray();
	}

	private static JSONArray strings(Collection<Integer> ids) {
		JSONArray a = new JSONArray();
		for (int id : ids)
			a.put(String.valueOf(id));
		return a;
	}

	private static String date(long today, int days, int seconds) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date((today + days * 86400L + seconds) * 1000));
	}

	private static String plain(String s) {
		return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase();
	}

	private static JSONObject point(double lat, double lng) throws JSONException {
		return new JSONObject().put("lat", lat).put("lng", lng);
	}

	private static double distance(double lat, double lng, JSONObject o) {
		return haversine(lat, lng, o.optDouble("latitude"), o.optDouble("longitude"));
	}

	private static double haversine(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}
}
