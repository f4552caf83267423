// Stand-in for the shop's web server (written from the app's calls):
// its state (catalogue, users and tokens, comments, orders, view counters) and the JSON answer of each /api/ call.
package shopserver;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.function.Predicate;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Shop {
    private static final Set<String> POSTS = Set.of("auth", "login", "register", "addComment", "serch", "addOrder", "myOrder");
    private static final String[] INDEX_NAMES = {"وصل حديثا", "الأكثر مشاهدة", "منتجات مميزة"};
    private final JSONObject catalog;
    private final List<JSONObject> users, products, traders, comments, orders, parents;
    private final Map<Integer, JSONObject> subs = new HashMap<>();
    private final Map<Integer, Integer> parentOfSub = new HashMap<>();
    private final Map<Integer, Set<String>> tokens = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    Shop(Path data) throws Exception {
        catalog = new JSONObject(Files.readString(data, StandardCharsets.UTF_8));
        users = list("users"); products = list("products"); traders = list("traders");
        comments = list("comments"); orders = list("orders"); parents = list("categories");
        for (JSONObject c : parents)
            for (int i = 0; i < c.getJSONArray("subs").length(); i++) {
                JSONObject sub = c.getJSONArray("subs").getJSONObject(i);
                subs.put(sub.getInt("id"), sub);
                parentOfSub.put(sub.getInt("id"), c.getInt("id"));
            }
    }

    private List<JSONObject> list(String key) throws JSONException {
        List<JSONObject> l = new ArrayList<>();
        JSONArray a = catalog.getJSONArray(key);
        for (int i = 0; i < a.length(); i++) l.add(a.getJSONObject(i));
        return l;
    }

    /** Answers /api/{name}[/{arg}]; null when there is no such call. */
    synchronized JSONObject api(String method, String path, String body) throws JSONException {
        String[] p = path.substring("/api/".length()).split("/");
        String name = p.length > 0 ? p[0] : "", arg = p.length > 1 ? p[1] : "";
        if (POSTS.contains(name) != method.equals("POST")) return fail("wrong method");
        Map<String, String> f = name.equals("addOrder") ? Map.of() : form(body);
        switch (name) {
            case "auth": return user(f.get("id"), f.get("token")) != null ? ok() : fail("not signed in");
            case "login": return login(f.getOrDefault("phone", "").trim(), f.getOrDefault("password", ""));
            case "register": return register(f);
            case "home": return home();
            case "index": return index(arg);
            case "Pcategory": return parent(arg);
            case "category": return category(arg);
            case "product": return product(arg);
            case "trader": return trader(arg);
            case "comment": return comments(arg);
            case "addComment": return addComment(f);
            case "serch": return search(f.getOrDefault("key", ""));
            case "addOrder": return addOrder(body);
            case "myOrder": return myOrders(f);
            default: return null;
        }
    }

    // ---- users ----
    private JSONObject user(String id, String token) {
        JSONObject u = byId(users, id);
        return u != null && tokens.getOrDefault(u.optInt("id"), Set.of()).contains(token) ? u : null;
    }

    private JSONObject login(String phone, String password) throws JSONException {
        for (JSONObject u : users)
            if (u.getString("phone").equals(phone) && u.getString("password").equals(password)) return session(u);
        return fail("wrong phone or password");
    }

    private JSONObject register(Map<String, String> f) throws JSONException {
        JSONObject u = new JSONObject().put("id", nextId(users));
        for (String k : new String[]{"name", "phone", "gender", "city", "password"}) {
            String v = f.getOrDefault(k, "").trim();
            if (v.isEmpty() || k.equals("phone") && v.length() != 10) return fail("missing or invalid " + k);
            u.put(k, k.equals("password") ? f.get(k) : v);
        }
        for (JSONObject o : users)
            if (o.getString("phone").equals(u.getString("phone"))) return fail("phone already registered");
        users.add(u);
        return session(u);
    }

    private JSONObject session(JSONObject u) throws JSONException {
        byte[] b = new byte[20];
        random.nextBytes(b);
        String token = HexFormat.of().formatHex(b);
        tokens.computeIfAbsent(u.getInt("id"), k -> new HashSet<>()).add(token);
        JSONObject pub = new JSONObject();
        for (String k : new String[]{"id", "name", "city", "gender", "phone"}) pub.put(k, u.get(k));
        return ok().put("token", token).put("user", pub);
    }

    // ---- catalogue ----
    private JSONObject home() throws JSONException {
        JSONObject r = ok();
        for (String s : new String[]{"slide1", "slide2", "slide3"}) r.put(s, catalog.getJSONArray(s));
        return r.put("latest", cards(ranked(1), 8)).put("highView", cards(ranked(2), 8)).put("feutred", cards(ranked(3), 8))
                .put("cloth", cards(where(p -> Objects.equals(parentOfSub.get(p.optInt("categories_id")), 1)), 8))
                .put("elctro", cards(where(p -> Objects.equals(parentOfSub.get(p.optInt("categories_id")), 2)), 8));
    }

    /** 1 = latest first, 2 = most viewed first, 3 = featured (latest first). */
    private List<JSONObject> ranked(int kind) {
        List<JSONObject> l = where(p -> kind != 3 || p.optInt("featured") == 1);
        l.sort(Comparator.comparingInt(p -> -p.optInt(kind == 2 ? "viewCounter" : "id")));
        return l;
    }

    private JSONObject index(String arg) throws JSONException {
        int kind = toInt(arg);
        if (kind < 1 || kind > 3) return fail("no such list");
        return ok().put("name", INDEX_NAMES[kind - 1]).put("data", cards(ranked(kind), 100));
    }

    private JSONObject parent(String arg) throws JSONException {
        JSONObject c = byId(parents, arg);
        return c == null ? fail("no such category") : ok().put("name", c.getString("name")).put("data", c.getJSONArray("subs"));
    }

    private JSONObject category(String arg) throws JSONException {
        int id = toInt(arg);
        JSONObject sub = subs.get(id);
        if (sub == null) return fail("no such category");
        return ok().put("name", sub.getString("name")).put("data", cards(where(p -> p.optInt("categories_id") == id), 100));
    }

    private JSONObject product(String arg) throws JSONException {
        JSONObject p = byId(products, arg);
        if (p == null) return fail("no such product");
        p.put("viewCounter", p.getInt("viewCounter") + 1);
        JSONObject d = new JSONObject(p.toString()), t = byId(traders, p.getString("trade_id"));
        JSONArray g = new JSONArray();
        for (int i = 0; i < p.getJSONArray("image_g").length(); i++) g.put(new JSONObject().put("name", p.getJSONArray("image_g").getString(i)));
        d.put("status", 1).put("image_g", g).put("trader", t == null ? new JSONObject().put("company", "") : t);
        List<JSONObject> cs = commentsOf(p.getInt("id"));
        Object latest = "false";
        if (!cs.isEmpty()) latest = new JSONObject().put("name", nameOf(cs.get(0))).put("comment", cs.get(0).getString("comment")).put("rate", cs.get(0).getInt("rate"));
        int id = p.getInt("id");
        Integer parent = parentOfSub.get(p.getInt("categories_id"));
        // "products" (the similar-products row): the other products of the same parent category.
        return ok().put("data", d).put("rate", rate(id)).put("review", cs.size()).put("comment", latest)
                .put("products", cards(where(o -> Objects.equals(parentOfSub.get(o.optInt("categories_id")), parent) && o.optInt("id") != id), 10));
    }

    private JSONObject trader(String arg) throws JSONException {
        JSONObject t = byId(traders, arg);
        if (t == null) return fail("no such trader");
        return ok().put("trader", t).put("data", cards(where(p -> p.optInt("trade_id") == t.optInt("id")), 100));
    }

    private JSONObject search(String key) throws JSONException {
        String k = key.trim().toLowerCase(Locale.ROOT);
        JSONArray ps = cards(where(p -> !k.isEmpty() && p.optString("p_name").toLowerCase(Locale.ROOT).contains(k)), 100), ts = new JSONArray();
        for (JSONObject t : traders)
            if (!k.isEmpty() && t.getString("company").toLowerCase(Locale.ROOT).contains(k))
                ts.put(new JSONObject().put("id", t.get("id")).put("company", t.get("company")).put("trader_image", t.get("trader_image")));
        return (ps.length() + ts.length() > 0 ? ok() : fail("no result")).put("products", ps).put("trader", ts);
    }

    // ---- comments ----
    private List<JSONObject> commentsOf(int productId) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject c : comments) if (c.optInt("product_id") == productId) l.add(0, c);
        return l;
    }

    private double rate(int productId) {
        List<JSONObject> cs = commentsOf(productId);
        double sum = 0;
        for (JSONObject c : cs) sum += c.optInt("rate");
        return cs.isEmpty() ? 0 : Math.round(sum * 10 / cs.size()) / 10.0;
    }

    private String nameOf(JSONObject comment) {
        JSONObject u = byId(users, comment.optString("users_id"));
        return u == null ? "" : u.optString("name");
    }

    private JSONObject comments(String arg) throws JSONException {
        if (byId(products, arg) == null) return fail("no such product");
        JSONArray a = new JSONArray();
        for (JSONObject c : commentsOf(toInt(arg)))
            a.put(new JSONObject().put("id", c.get("id")).put("users_id", c.get("users_id")).put("comment", c.get("comment"))
                    .put("user", new JSONObject().put("id", c.get("users_id")).put("name", nameOf(c)))
                    .put("0", new JSONObject().put("product_id", c.get("product_id")).put("rate", c.get("rate"))));
        return ok().put("data", a);
    }

    private JSONObject addComment(Map<String, String> f) throws JSONException {
        JSONObject u = byId(users, f.get("user_id")), p = byId(products, f.get("product_id"));
        String text = f.getOrDefault("comment", "").trim();
        long rate;
        try { rate = Math.round(Double.parseDouble(f.getOrDefault("rate", "").trim())); } catch (NumberFormatException e) { rate = -1; }
        if (u == null || p == null || text.isEmpty() || rate < 0 || rate > 5) return fail("comment refused");
        comments.add(new JSONObject().put("id", nextId(comments)).put("product_id", p.get("id")).put("users_id", u.get("id"))
                .put("rate", rate).put("comment", text));
        return ok();
    }

    // ---- orders ----
    private JSONObject addOrder(String body) throws JSONException {
        JSONObject b;
        try { b = new JSONObject(body); } catch (JSONException e) { return fail("طلب غير صالح"); }
        if (user(b.optString("user_id"), b.optString("token")) == null) return fail("يرجى تسجيل الدخول أولا");
        JSONArray cart = b.optJSONArray("cart");
        if (cart == null || cart.length() == 0) return fail("السلة فارغة");
        for (int i = 0; i < cart.length(); i++) {
            JSONObject item = cart.optJSONObject(i);
            int q = item == null ? 0 : item.optInt("quantity");
            if (item == null || byId(products, item.optString("product_id")) == null || q < 1 || q > 99) return fail("طلب غير صالح");
        }
        String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
        for (int i = 0; i < cart.length(); i++) {
            JSONObject item = cart.getJSONObject(i), p = byId(products, item.getString("product_id"));
            orders.add(new JSONObject().put("id", nextId(orders)).put("users_id", toInt(b.getString("user_id")))
                    .put("product_id", p.get("id")).put("price", p.get("price")).put("quantity", item.getInt("quantity"))
                    .put("descreption", item.optString("descreption")).put("addres", b.optString("addres")).put("date", date).put("status", 0));
        }
        return new JSONObject().put("status", "Success").put("msg", "تم ارسال الطلب");
    }

    private JSONObject myOrders(Map<String, String> f) throws JSONException {
        JSONObject u = user(f.get("user_id"), f.get("token"));
        if (u == null) return fail("not signed in");
        JSONArray a = new JSONArray();
        for (int i = orders.size() - 1; i >= 0; i--) { // newest first
            JSONObject o = orders.get(i);
            if (o.getInt("users_id") != u.getInt("id")) continue;
            JSONObject p = byId(products, o.getString("product_id"));
            a.put(new JSONObject().put("id", o.get("id")).put("prdocut_id", o.get("product_id")).put("name", p.get("p_name"))
                    .put("price", o.get("price")).put("image", p.get("image")).put("quantity", o.get("quantity"))
                    .put("descreption", o.get("descreption")).put("date", o.get("date")).put("status", o.get("status"))
                    .put("total", o.getInt("price") * o.getInt("quantity")));
        }
        return ok().put("data", a);
    }

    // ---- helpers ----
    private List<JSONObject> where(Predicate<JSONObject> test) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject p : products) if (test.test(p)) l.add(p);
        return l;
    }

    /** The product object of the lists (ProductCard in API.md). */
    private JSONArray cards(List<JSONObject> ps, int max) throws JSONException {
        JSONArray a = new JSONArray();
        for (JSONObject p : ps.subList(0, Math.min(max, ps.size())))
            a.put(new JSONObject().put("id", p.get("id")).put("p_name", p.get("p_name")).put("p_lastPrice", p.get("p_lastPrice"))
                    .put("price", p.get("price")).put("image", p.get("image")).put("rate", rate(p.getInt("id"))));
        return a;
    }

    private static JSONObject byId(List<JSONObject> l, String id) {
        int n = toInt(id);
        for (JSONObject o : l) if (o.optInt("id", -1) == n) return o;
        return null;
    }

    private static int nextId(List<JSONObject> l) {
        int max = 0;
        for (JSONObject o : l) max = Math.max(max, o.optInt("id"));
        return max + 1;
    }

    private static int toInt(String s) {
        try { return s == null ? -1 : Integer.parseInt(s.trim()); } catch (NumberFormatException e) { return -1; }
    }

    private static Map<String, String> form(String body) {
        Map<String, String> m = new HashMap<>();
        for (String kv : body.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            m.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8),
                    i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    private static JSONObject ok() throws JSONException { return new JSONObject().put("status", "success"); }

    private static JSONObject fail(String msg) throws JSONException { return new JSONObject().put("status", "failure").put("msg", msg); }
}
