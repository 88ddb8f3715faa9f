// The store behind the stand-in server (StoreServer): catalogue, customers, carts, coupons, orders,
// points and the app builder's preview accounts, all in memory, started from store.json.
package stubs.server;

import com.google.gson.*;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.*;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.List;
import java.util.stream.*;
import javax.imageio.ImageIO;

final class Shop {
    static final Gson G = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    static final String[] ADDRESS = {"first_name", "last_name", "company", "address_1", "address_2", "city", "postcode", "country", "state", "email", "phone"};
    static final Set<String> PAYABLE = Set.of("pending", "failed"), CANCELLABLE = Set.of("pending", "on-hold", "failed");

    /** An error answer: its HTTP status and a body carrying the text as both "error" and "message". */
    static final class Fail extends RuntimeException {
        final int code;
        Fail(int code, String message) { super(message); this.code = code; }
    }

    final JsonObject d;
    final Map<String, Integer> tokens = new HashMap<>(), refreshTokens = new HashMap<>(), previewTokens = new HashMap<>();
    final Map<String, byte[]> images = new HashMap<>();

    Shop(JsonObject data) {
        d = data;
        for (String k : new String[]{"orders", "reviews", "customers", "preview_accounts"}) if (!d.has(k)) d.add(k, new JsonArray());
    }

    // ---- JSON helpers ----
    static JsonObject o(Object... kv) { JsonObject j = new JsonObject(); put(j, kv); return j; }
    static void put(JsonObject j, Object... kv) {
        for (int k = 0; k < kv.length; k += 2) j.add((String) kv[k], kv[k + 1] instanceof JsonElement ? (JsonElement) kv[k + 1] : G.toJsonTree(kv[k + 1]));
    }
    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }
    static double n(JsonObject o, String k) {
        try { return s(o, k).isBlank() ? 0 : Double.parseDouble(s(o, k).trim().replace(",", "")); } catch (NumberFormatException e) { return 0; }
    }
    static int i(JsonObject o, String k) { return (int) n(o, k); }
    static boolean b(JsonObject o, String k) { return yes(s(o, k)); }
    static boolean yes(String v) { return v.equals("true") || v.equals("1") || v.equals("yes"); }
    static JsonArray a(JsonObject o, String k) { return o != null && o.has(k) && o.get(k).isJsonArray() ? o.getAsJsonArray(k) : new JsonArray(); }
    static JsonObject ob(JsonObject o, String k) { return o != null && o.has(k) && o.get(k).isJsonObject() ? o.getAsJsonObject(k) : new JsonObject(); }
    static List<JsonObject> list(JsonObject o, String k) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : a(o, k)) if (e.isJsonObject()) l.add(e.getAsJsonObject());
        return l;
    }
    static List<String> strings(JsonArray a) { List<String> l = new ArrayList<>(); for (JsonElement e : a) l.add(e.getAsString()); return l; }
    static JsonArray arr(Stream<?> st) { JsonArray a = new JsonArray(); st.forEach(x -> a.add(x instanceof JsonElement ? (JsonElement) x : G.toJsonTree(x))); return a; }
    static JsonArray arr(Collection<?> c) { return arr(c.stream()); }
    static String money(double v) { return String.format(Locale.ROOT, "%.2f", v); }
    static double round(double v) { return Math.round(v * 100) / 100.0; }
    static Number num(double v) { double r = round(v); return r == Math.rint(r) ? (Number) (long) r : r; }
    static String now() { return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")); }
    static String token() { return UUID.randomUUID().toString().replace("-", ""); }
    static String q(Map<String, List<String>> q, String k) { List<String> v = q.get(k); return v == null || v.isEmpty() ? "" : v.get(0); }
    static int qi(Map<String, List<String>> q, String k, int def) { try { return Integer.parseInt(q(q, k)); } catch (NumberFormatException e) { return def; } }
    static <T> Stream<T> page(Stream<T> st, Map<String, List<String>> q, String perKey) {
        int per = Math.max(1, Math.min(100, qi(q, perKey, 10))), pg = Math.max(1, qi(q, "page", 1));
        return st.skip((long) (pg - 1) * per).limit(per);
    }
    JsonObject find(String list, int id) { return find(list, "id", String.valueOf(id)); }
    JsonObject find(String list, String key, String value) {
        for (JsonObject x : list(d, list)) if (s(x, key).equalsIgnoreCase(value)) return x;
        return null;
    }
    int nextId(String list, int from) { return list(d, list).stream().mapToInt(x -> i(x, "id")).max().orElse(from) + 1; }
    String setting(String id) { return s(find("settings", "id", id), "value"); }

    // ---- store settings, pictures ----
    JsonObject store(String clientId, String secret) {
        JsonObject main = list(d, "stores").get(0), s = main;
        if (clientId != null && !clientId.isEmpty()) {
            s = find("stores", "client_id", clientId);
            if (s == null || secret != null && !secret.isEmpty() && !secret.equals(s(s, "client_secret"))) throw new Fail(401, "Invalid AMS client credentials.");
        }
        JsonObject m = main.deepCopy();
        s.entrySet().forEach(e -> m.add(e.getKey(), e.getValue()));
        m.remove("client_secret");
        return m;
    }
    JsonObject storeForCountry(String code, JsonObject current) {
        for (JsonObject c : list(current, "multisite_connected_stores")) if (!code.isEmpty() && s(c, "country_iso").equalsIgnoreCase(code)) return store(s(c, "client_id"), "");
        return current;
    }
    byte[] png(String name) {
        return images.computeIfAbsent(name, k -> {
            BufferedImage im = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
            int[] pixels = new int[48 * 48];
            // Every picture is drawn here rather than read from the catalogue. It is a 48 by 48
            // PNG of one colour whose hue comes from the name's hash. It is made on its first
            // request and then kept in images, so no uploaded picture is ever served.
            Arrays.fill(pixels, Color.HSBtoRGB((k.hashCode() & 0xff) / 255f, 0.45f, 0.85f));
            im.setRGB(0, 0, 48, 48, pixels, 0, 48);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try { ImageIO.write(im, "png", out); } catch (IOException e) { throw new UncheckedIOException(e); }
            return out.toByteArray();
        });
    }
    static JsonObject image(String name, int id, String alt, int pos) {
        String src = "{base}images/" + name + ".png";
        return o("id", id, "src", src, "name", name, "alt", alt, "position", pos, "img_src", src, "medium_resolution_img_src", src, "large_resolution_img_src", src);
    }
    JsonArray allowedCountries(String uses) {
        List<String> all = list(d, "countries").stream().map(c -> s(c, "code")).collect(Collectors.toList()), sell = new ArrayList<>(all);
        String mode = setting("woocommerce_allowed_countries"), ship = setting("woocommerce_ship_to_countries");
        if (mode.equals("specific")) sell = strings(a(find("settings", "id", "woocommerce_specific_allowed_countries"), "value"));
        if (mode.equals("all_except")) sell.removeAll(strings(a(find("settings", "id", "woocommerce_all_except_countries"), "value")));
        if (!"shipping".equals(uses) || ship.isEmpty()) return arr(sell);
        return ship.equals("specific") ? a(find("settings", "id", "woocommerce_specific_ship_to_countries"), "value") : arr(ship.equals("all") ? all : List.of());
    }

    // ---- catalogue ----
    static double price(JsonObject x) { return s(x, "sale_price").isEmpty() ? n(x, "regular_price") : n(x, "sale_price"); }
    static boolean onSale(JsonObject x) { return !s(x, "sale_price").isEmpty() && n(x, "sale_price") < n(x, "regular_price"); }
    static List<JsonObject> priced(JsonObject p) { return "variable".equals(s(p, "type")) ? list(p, "variations") : List.of(p); }
    static double minPrice(JsonObject p) { return priced(p).stream().mapToDouble(Shop::price).min().orElse(0); }
    static int stock(JsonObject p) { return priced(p).stream().mapToInt(x -> i(x, "stock_quantity")).sum(); }
    static String stockStatus(int q) { return q > 0 ? "instock" : "outofstock"; }
    static String firstImage(JsonObject p) { return a(p, "images").size() > 0 ? a(p, "images").get(0).getAsString() : "placeholder"; }
    List<JsonObject> reviews(int pid) {
        return list(d, "reviews").stream().filter(r -> i(r, "product_id") == pid)
            .sorted(Comparator.comparing((JsonObject r) -> s(r, "date_created")).reversed()).collect(Collectors.toList());
    }
    double rating(JsonObject p) { return reviews(i(p, "id")).stream().mapToInt(r -> i(r, "rating")).average().orElse(0); }
    JsonObject[] variation(int vid) {
        for (JsonObject p : list(d, "products")) for (JsonObject v : list(p, "variations")) if (i(v, "id") == vid) return new JsonObject[]{p, v};
        return null;
    }
    Set<Integer> categoryTree(int id) {
        Set<Integer> tree = new HashSet<>(Set.of(id));
        for (boolean grew = true; grew; ) {
            grew = false;
            for (JsonObject c : list(d, "categories")) if (tree.contains(i(c, "parent"))) grew |= tree.add(i(c, "id"));
        }
        return tree;
    }
    boolean inCategory(JsonObject p, Set<Integer> cats) { return strings(a(p, "categories")).stream().anyMatch(c -> cats.contains(Integer.parseInt(c))); }

    JsonObject productJson(JsonObject p, JsonObject store) {
        JsonObject j = p.deepCopy(), cheap = priced(p).stream().min(Comparator.comparingDouble(Shop::price)).orElse(p);
        for (String k : new String[]{"images", "attributes", "categories", "variations", "frequently_bought"}) j.remove(k);
        int id = i(p, "id"), q = stock(p), pos = 0;
        double min = price(cheap), max = priced(p).stream().mapToDouble(Shop::price).max().orElse(0), reg = n(cheap, "regular_price"), avg = rating(p);
        JsonArray images = new JsonArray(), cats = new JsonArray(), attrs = new JsonArray(), varIds = new JsonArray();
        for (String name : strings(a(p, "images"))) images.add(image(name, id * 10 + pos, s(p, "name"), pos++));
        for (String c : strings(a(p, "categories"))) { JsonObject cat = find("categories", Integer.parseInt(c)); cats.add(o("id", i(cat, "id"), "name", s(cat, "name"), "slug", s(cat, "slug"))); }
        pos = 0;
        for (JsonObject at : list(p, "attributes")) {
            JsonObject def = find("attributes", i(at, "id"));
            attrs.add(o("id", i(at, "id"), "name", s(def, "name"), "position", pos++, "visible", true, "variation", b(at, "variation"), "options", a(at, "options")));
        }
        list(p, "variations").forEach(v -> varIds.add(i(v, "id")));
        // These fields are fixed for every product here, whatever the product record holds:
        // published and visible, stock always managed, no backorders, never virtual or
        // downloadable, no upsells or cross-sells. The modified date is simply the creation date.
        put(j, "permalink", "{base}product/" + s(p, "slug") + "/", "status", "publish", "catalog_visibility", "visible", "product_type", s(p, "type"),
            "price", money(min), "regular_price", money(reg), "sale_price", onSale(cheap) ? money(min) : "", "on_sale", priced(p).stream().anyMatch(Shop::onSale),
            "prod_min_price", money(min), "prod_max_price", money(max), "price_html", s(store, "currency_symbol") + money(min),
            "ams_product_discount_percentage", onSale(cheap) && reg > 0 ? String.valueOf(Math.round((reg - min) * 100 / reg)) : "0",
            "purchasable", true, "manage_stock", true, "stock_quantity", q, "stock_status", stockStatus(q), "in_stock", q > 0,
            "backorders", "no", "backorders_allowed", false, "backordered", false, "virtual", false, "downloadable", false, "parent_id", 0,
            "reviews_allowed", true, "average_rating", money(avg), "rating", money(avg), "rating_count", reviews(id).size(), "total_reviews", String.valueOf(reviews(id).size()),
            "categories", cats, "images", images, "attributes", attrs, "default_attributes", new JsonArray(), "variations", varIds,
            "ams_default_variation_id", p.has("default_variation") ? i(p, "default_variation") : list(p, "variations").stream().filter(v -> i(v, "stock_quantity") > 0).mapToInt(v -> i(v, "id")).findFirst().orElse(0),
            "upsell_ids", new JsonArray(), "cross_sell_ids", new JsonArray(), "date_modified", s(p, "date_created"),
            "currency", s(store, "currency"), "currency_symbol", s(store, "currency_symbol"));
        return j;
    }
    JsonObject productDetails(JsonObject p, JsonObject store) {
        JsonObject j = productJson(p, store);
        j.add("frequently_bought_together", arr(strings(a(p, "frequently_bought")).stream().map(id -> productJson(find("products", Integer.parseInt(id)), store))));
        return j;
    }
    JsonObject variationJson(JsonObject p, JsonObject v, JsonObject store) {
        JsonArray attrs = new JsonArray();
        List<String> opts = new ArrayList<>();
        for (Map.Entry<String, JsonElement> e : ob(v, "attributes").entrySet()) {
            attrs.add(o("id", Integer.parseInt(e.getKey()), "name", s(find("attributes", Integer.parseInt(e.getKey())), "name"), "option", e.getValue()));
            opts.add(e.getValue().getAsString());
        }
        String name = s(p, "name") + " - " + String.join(", ", opts);
        JsonObject im = image(s(v, "image").isEmpty() ? firstImage(p) : s(v, "image"), i(v, "id"), name, 0);
        int q = i(v, "stock_quantity");
        return o("id", i(v, "id"), "parent_id", i(p, "id"), "name", name, "sku", s(v, "sku"), "type", "variation", "product_type", "variation", "status", "publish",
            "price", money(price(v)), "regular_price", s(v, "regular_price"), "sale_price", s(v, "sale_price"), "on_sale", onSale(v), "purchasable", true,
            "manage_stock", true, "stock_quantity", q, "stock_status", stockStatus(q), "in_stock", q > 0, "attributes", attrs, "image", im, "images", arr(List.of(im)),
            "currency", s(store, "currency"), "currency_symbol", s(store, "currency_symbol"));
    }

    /** products, products/search and products/related: filtered, searched, sorted and paged by the query. */
    JsonArray products(Map<String, List<String>> q, JsonObject store) {
        Stream<JsonObject> st = list(d, "products").stream();
        String search = q(q, "search").trim().toLowerCase(Locale.ROOT), cat = q(q, "category"), stock = q(q, "stock_status");
        if (!search.isEmpty()) st = st.filter(p -> (s(p, "name") + " " + s(p, "sku") + " " + s(p, "short_description") + " " + s(p, "description")).toLowerCase(Locale.ROOT).contains(search));
        if (yes(q(q, "on_sale"))) st = st.filter(p -> priced(p).stream().anyMatch(Shop::onSale));
        if (yes(q(q, "featured"))) st = st.filter(p -> b(p, "featured"));
        if (!cat.isEmpty() && !cat.equals("0")) { Set<Integer> tree = categoryTree(Integer.parseInt(cat)); st = st.filter(p -> inCategory(p, tree)); }
        if (!stock.isEmpty()) st = st.filter(p -> stockStatus(stock(p)).equals(stock));
        if (!q(q, "min_price").isEmpty()) { double v = Double.parseDouble(q(q, "min_price")); st = st.filter(p -> minPrice(p) >= v); }
        if (!q(q, "max_price").isEmpty()) { double v = Double.parseDouble(q(q, "max_price")); st = st.filter(p -> minPrice(p) <= v); }
        if (!q(q, "include").isEmpty()) { Set<String> inc = Set.of(q(q, "include").split("\\s*,\\s*")); st = st.filter(p -> inc.contains(s(p, "id"))); }
        for (String k : q.keySet()) {
            if (!k.startsWith("filter[") || !k.endsWith("]") || q(q, k).isBlank()) continue;
            JsonObject at = find("attributes", "slug", k.substring(7, k.length() - 1));
            Set<String> want = new HashSet<>();
            for (String w : q(q, k).toLowerCase(Locale.ROOT).split("\\s*,\\s*"))
                for (JsonObject t : list(at, "terms")) if (s(t, "slug").equals(w.trim()) || s(t, "name").equalsIgnoreCase(w.trim())) want.add(s(t, "name").toLowerCase(Locale.ROOT));
            st = st.filter(p -> list(p, "attributes").stream().anyMatch(x -> i(x, "id") == i(at, "id")
                && strings(a(x, "options")).stream().anyMatch(v -> want.contains(v.toLowerCase(Locale.ROOT)))));
        }
        Comparator<JsonObject> by = switch (q(q, "orderby")) {
            case "price" -> Comparator.comparingDouble(Shop::minPrice);
            case "popularity" -> Comparator.comparingInt(p -> i(p, "total_sales"));
            case "rating" -> Comparator.comparingDouble(this::rating);
            case "title" -> Comparator.comparing(p -> s(p, "name"));
            case "id", "menu_order", "include" -> Comparator.comparingInt(p -> i(p, "id"));
            default -> Comparator.comparing(p -> s(p, "date_created"));
        };
        return arr(page(st.sorted(q(q, "order").equalsIgnoreCase("asc") ? by : by.reversed()), q, "per_page").map(p -> productJson(p, store)));
    }
    JsonObject relatedAll(JsonObject b, JsonObject store) {
        JsonObject p = find("products", i(b, "product_id"));
        if (p == null) return o("success", "false", "message", "Invalid product ID.");
        Map<String, List<String>> q = Map.of("per_page", List.of(s(b, "per_page")), "page", List.of(s(b, "page")));
        return o("success", "true", "data", arr(page(strings(a(p, "related_ids")).stream(), q, "per_page").map(id -> productJson(find("products", Integer.parseInt(id)), store))));
    }
    JsonObject frequentlyBought(int pid, JsonObject store) {
        JsonObject p = find("products", pid);
        return p == null ? o("success", "false", "message", "No product was given.") : o("success", "true", "data", arr(List.of(productDetails(p, store))));
    }
    JsonArray attributes() { return arr(list(d, "attributes").stream().map(x -> o("id", i(x, "id"), "name", s(x, "name"), "slug", s(x, "slug"), "type", "select", "order_by", "menu_order", "has_archives", false))); }
    JsonArray terms(int id, Map<String, List<String>> q) {
        JsonObject at = find("attributes", id);
        if (at == null) throw new Fail(404, "Invalid attribute ID.");
        List<JsonObject> ts = list(at, "terms");
        return arr(page(ts.stream(), q, "per_page").map(t -> o("id", i(t, "id"), "name", s(t, "name"), "slug", s(t, "slug"), "description", "", "menu_order", ts.indexOf(t),
            "count", list(d, "products").stream().filter(p -> list(p, "attributes").stream().anyMatch(x -> i(x, "id") == id && strings(a(x, "options")).contains(s(t, "name")))).count())));
    }
    JsonObject categoryJson(JsonObject c) {
        int id = i(c, "id");
        JsonObject im = image(s(c, "image"), id, s(c, "name"), 0);
        return o("id", id, "term_id", id, "name", s(c, "name"), "slug", s(c, "slug"), "parent", i(c, "parent"), "description", s(c, "description"), "taxonomy", "product_cat",
            "count", list(d, "products").stream().filter(p -> inCategory(p, categoryTree(id))).count(), "url", "{base}product-category/" + s(c, "slug") + "/",
            "image", im, "cat_ID", id, "cat_name", s(c, "name"), "image_url", s(im, "src"), "src", s(im, "src"), "children", categories(id));
    }
    JsonArray categories(int parent) { return arr(list(d, "categories").stream().filter(c -> i(c, "parent") == parent).map(this::categoryJson)); }

    // ---- reviews ----
    static JsonObject reviewJson(JsonObject r) {
        JsonObject j = r.deepCopy();
        String av = "{base}images/avatar-" + s(r, "reviewer").hashCode() + ".png";
        // Every review is answered as approved at once, with no moderation step. Its avatar link
        // comes from the hash of the reviewer's name rather than from any account picture.
        put(j, "date_created_gmt", s(r, "date_created"), "status", "approved", "reviewer_avatar_urls", o("24", av, "48", av, "96", av));
        return j;
    }
    JsonArray reviewList(int pid, Map<String, List<String>> q) { return arr(page(reviews(pid).stream(), q, "per_page").map(Shop::reviewJson)); }
    JsonObject ratingSummary(int pid) {
        List<JsonObject> rv = reviews(pid);
        int[] c = new int[6];
        rv.forEach(r -> c[Math.max(1, Math.min(5, i(r, "rating")))]++);
        double avg = rv.stream().mapToInt(r -> i(r, "rating")).average().orElse(0);
        return o("average_rating", money(avg), "total_star_ratings", Math.round(avg), "total_reviews", String.valueOf(rv.size()), "one_star_ratings", c[1], "two_star_ratings", c[2],
            "three_star_ratings", c[3], "four_star_ratings", c[4], "five_star_ratings", c[5], "reviews", arr(rv.stream().map(Shop::reviewJson)));
    }
    JsonObject addReview(JsonObject b, JsonObject customer) {
        int pid = i(b, "product_id"), rating = i(b, "rating");
        String text = s(b, "review").trim(), name = s(b, "reviewer"), email = s(b, "reviewer_email");
        if (find("products", pid) == null) throw new Fail(404, "Invalid product ID.");
        if (rating < 1 || rating > 5) throw new Fail(400, "Please give a rating from 1 to 5.");
        if (text.isEmpty()) throw new Fail(400, "Please write your review.");
        if (customer != null && name.isEmpty()) name = (s(customer, "first_name") + " " + s(customer, "last_name")).trim();
        if (customer != null && email.isEmpty()) email = s(customer, "email");
        if (name.isEmpty() || email.isEmpty()) throw new Fail(400, "Please enter your name and email address.");
        String mail = email;
        boolean verified = list(d, "orders").stream().anyMatch(x -> s(ob(x, "billing"), "email").equalsIgnoreCase(mail) && list(x, "line_items").stream().anyMatch(li -> i(li, "product_id") == pid));
        // A review counts as verified when any stored order has the same billing email and a line
        // for this product. No purchase is checked in any other way.
        JsonObject r = o("id", nextId("reviews", 0), "product_id", pid, "reviewer", name, "reviewer_email", email, "review", text, "rating", rating, "date_created", now(), "verified", verified);
        d.getAsJsonArray("reviews").add(r);
        return reviewJson(r);
    }

    // ---- content ----
    static JsonObject postJson(JsonObject p) {
        String im = "{base}images/" + s(p, "image") + ".png", link = "{base}" + s(p, "slug") + "/";
        return o("id", i(p, "id"), "date", s(p, "date"), "date_gmt", s(p, "date"), "modified", s(p, "date"), "modified_gmt", s(p, "date"), "slug", s(p, "slug"),
            "status", "publish", "type", s(p, "type"), "link", link, "guid", o("rendered", link), "title", o("rendered", s(p, "title")),
            "content", o("rendered", s(p, "content"), "protected", false), "excerpt", o("rendered", s(p, "excerpt"), "protected", false), "author", 1, "featured_media", 0,
            "comment_status", "open", "ping_status", "open", "sticky", b(p, "sticky"), "template", "", "format", "standard", "categories", a(p, "categories"),
            "tags", new JsonArray(), "blog_images", o("medium", im, "large", im), "featured_image_src", im, "jetpack_featured_media_url", im);
    }
    /** blog/posts (type "post") and custom-posts/{rest_base}: searched, by category, sticky, by taxonomy term, newest first, paged. */
    JsonArray posts(String restBase, Map<String, List<String>> q) {
        Stream<JsonObject> st = list(d, "posts").stream().filter(p -> restBase == null ? s(p, "type").equals("post") : s(p, "rest_base").equals(restBase));
        String search = q(q, "search").trim().toLowerCase(Locale.ROOT);
        if (!search.isEmpty()) st = st.filter(p -> (s(p, "title") + " " + s(p, "content")).toLowerCase(Locale.ROOT).contains(search));
        if (yes(q(q, "sticky"))) st = st.filter(p -> b(p, "sticky"));
        for (String k : q.keySet()) {
            if (Set.of("page", "per_page", "search", "sticky").contains(k) || q(q, k).isBlank()) continue;
            Set<String> want = Set.of(q(q, k).split("\\s*,\\s*"));
            st = st.filter(p -> strings(a(p, k)).stream().anyMatch(want::contains));
        }
        return arr(page(st.sorted(Comparator.comparing((JsonObject p) -> s(p, "date")).reversed()), q, "per_page").map(Shop::postJson));
    }
    JsonArray blogCategories() {
        return arr(list(d, "blog_categories").stream().map(c -> o("id", i(c, "id"), "term_id", i(c, "id"), "name", s(c, "name"), "slug", s(c, "slug"), "parent", i(c, "parent"),
            "taxonomy", "category", "count", list(d, "posts").stream().filter(p -> strings(a(p, "categories")).contains(s(c, "id"))).count(), "children", new JsonArray())));
    }
    static JsonObject pageJson(JsonObject p) {
        return o("id", i(p, "id"), "date", s(p, "date"), "slug", s(p, "slug"), "status", "publish", "type", "page", "link", "{base}" + s(p, "slug") + "/",
            "title", o("rendered", s(p, "title")), "content", o("rendered", s(p, "content"), "protected", false));
    }
    JsonArray pages(List<String> include) {
        Set<String> ids = include.stream().filter(x -> !x.isBlank()).collect(Collectors.toSet());
        return arr(list(d, "pages").stream().filter(p -> ids.isEmpty() || ids.contains(s(p, "id"))).map(Shop::pageJson));
    }
    JsonObject postData(int id) {
        JsonObject p = find("posts", id), pg = p != null ? p : find("pages", id);
        if (pg == null) return o("success", "false", "message", "Post not found.");
        return o("success", "true", "data", o("ID", id, "post_title", s(pg, "title"), "post_content", s(pg, "content"), "post_excerpt", s(pg, "excerpt"), "post_name", s(pg, "slug"),
            "post_type", p != null ? s(p, "type") : "page", "post_status", "publish", "post_date", s(pg, "date"), "post_modified", s(pg, "date"), "guid", "{base}" + s(pg, "slug") + "/",
            "comment_status", "open", "ping_status", "open", "post_author", "1"));
    }
    JsonObject bySlug(String slug) {
        for (String l : new String[]{"pages", "posts", "products"}) { JsonObject x = find(l, "slug", slug); if (x != null) return x; }
        return null;
    }
    /** A post as a dashboard value, which the app reads as a Product: its category ids go in blog_categories. */
    static JsonObject dashboardPost(JsonObject p) {
        JsonObject j = postJson(p);
        j.add("blog_categories", j.remove("categories"));
        return j;
    }
    JsonArray dashboard(JsonObject store) {
        JsonArray out = new JsonArray();
        Comparator<JsonObject> newest = Comparator.comparing((JsonObject p) -> s(p, "date_created")).reversed();
        for (JsonObject section : list(d, "dashboard")) {
            JsonObject sec = section.deepCopy();
            List<JsonObject> ps = list(d, "products"), posts = list(d, "posts").stream().filter(p -> s(p, "type").equals("post")).collect(Collectors.toList());
            sec.add("value", switch (s(section, "name")) {
                case "main_banner", "blog_banner" -> a(d, "banners");
                case "product_categories" -> categories(0);
                case "featured_products" -> arr(ps.stream().filter(p -> b(p, "featured")).map(p -> productJson(p, store)));
                case "sale_products" -> arr(ps.stream().filter(p -> priced(p).stream().anyMatch(Shop::onSale)).map(p -> productJson(p, store)));
                case "new_products" -> arr(ps.stream().sorted(newest).limit(10).map(p -> productJson(p, store)));
                case "new_blogs" -> arr(posts.stream().sorted(Comparator.comparing((JsonObject p) -> s(p, "date")).reversed()).map(Shop::dashboardPost));
                case "sticky_blogs" -> arr(posts.stream().filter(p -> b(p, "sticky")).map(Shop::dashboardPost));
                case "blog_categories" -> blogCategories();
                case "new_pages" -> pages(List.of());
                default -> new JsonArray();
            });
            out.add(sec);
        }
        return out;
    }

    // ---- carts, coupons, shipping, taxes ----
    /** One line of a cart or order: the product, its variation if any, the quantity. */
    final class Line {
        final JsonObject p, v;
        final int qty;
        Line(JsonObject p, JsonObject v, int qty) { this.p = p; this.v = v; this.qty = qty; }
        JsonObject item() { return v != null ? v : p; }
        double price() { return Shop.price(item()); }
        String name() { return v != null ? s(variationJson(p, v, new JsonObject()), "name") : s(p, "name"); }
    }
    Line line(JsonObject li) {
        int pid = i(li, "product_id"), vid = i(li, "variation_id");
        JsonObject p = find("products", pid), v = null;
        JsonObject[] pv = variation(vid != 0 ? vid : pid);
        if (pv != null && (p == null || pv[0] == p)) { p = pv[0]; v = pv[1]; }
        if (p == null || vid != 0 && v == null) throw new Fail(400, "Invalid product ID " + (vid != 0 ? vid : pid) + ".");
        if (v == null && "variable".equals(s(p, "type"))) throw new Fail(400, "Please choose the options of " + s(p, "name") + ".");
        return new Line(p, v, i(li, "quantity"));
    }
    JsonObject verifyCart(JsonObject b) {
        JsonArray out = new JsonArray();
        for (JsonObject li : list(b, "line_items")) {
            int shown = i(li, "variation_id") != 0 ? i(li, "variation_id") : i(li, "product_id");
            try {
                Line l = line(li);
                JsonObject x = l.item();
                int q = i(x, "stock_quantity");
                out.add(o("product_id", shown, "type", l.v != null ? "variation" : s(l.p, "type"), "status", q >= Math.max(1, l.qty) ? "publish" : "outofstock",
                    "stock_status", stockStatus(q), "stock_quantity", String.valueOf(q), "manage_stock", true, "get_price", money(price(x)),
                    "get_regular_price", s(x, "regular_price"), "get_sale_price", s(x, "sale_price"), "on_sale", onSale(x)));
            } catch (Fail f) {
                out.add(o("product_id", shown, "type", "", "status", "trash", "stock_status", "outofstock", "stock_quantity", "0", "manage_stock", true,
                    "get_price", "0.00", "get_regular_price", "0.00", "get_sale_price", "", "on_sale", false));
            }
        }
        return o("line_items", out);
    }
    double subtotal(List<Line> ls) { return ls.stream().mapToDouble(l -> l.price() * l.qty).sum(); }
    List<Line> knownLines(JsonObject b) {
        List<Line> ls = new ArrayList<>();
        for (JsonObject li : list(b, "line_items")) try { ls.add(line(li)); } catch (Fail ignored) { }
        return ls;
    }
    List<JsonObject> taxRates(String country, String state) {
        List<JsonObject> m = list(d, "tax_rates").stream().filter(t -> s(t, "country").equalsIgnoreCase(country) && (s(t, "state").isEmpty() || s(t, "state").equalsIgnoreCase(state))).collect(Collectors.toList());
        boolean specific = m.stream().anyMatch(t -> !s(t, "state").isEmpty());
        return m.stream().filter(t -> specific != s(t, "state").isEmpty()).collect(Collectors.toList());
    }
    JsonObject zone(String country, String state) {
        for (JsonObject z : list(d, "shipping_zones"))
            for (JsonObject l : list(z, "locations"))
                if (s(l, "code").equalsIgnoreCase(s(l, "type").equals("state") ? country + ":" + state : country)) return z;
        return find("shipping_zones", 0);
    }
    List<JsonObject> shippingMethods(String country, String state, double subtotal, boolean freeByCoupon) {
        return list(zone(country, state), "methods").stream()
            .filter(m -> !s(m, "method_id").equals("free_shipping") || freeByCoupon || subtotal >= n(m, "min_amount")).collect(Collectors.toList());
    }
    static JsonObject methodJson(JsonObject m) {
        return o("id", s(m, "id"), "instance_id", i(m, "id"), "method_id", s(m, "method_id"), "title", s(m, "title"), "method_title", s(m, "title"), "cost", n(m, "cost"),
            "enabled", true, "settings", o("title", s(m, "title"), "cost", money(n(m, "cost")), "min_amount", s(m, "min_amount"), "availability", "all",
                "countries", new JsonArray(), "enabled", "yes", "requires", s(m, "min_amount").isEmpty() ? "" : "min_amount"));
    }
    /** shipping/methods: the methods of the address's zone that the cart qualifies for. */
    JsonArray methodsForCart(JsonObject b) {
        JsonObject sh = ob(b, "shipping");
        boolean free = b(b, "free_shipping_by_coupon") || list(b, "coupon_lines").stream().anyMatch(c -> b(c, "free_shipping_by_coupon") || b(coupon(s(c, "code")), "free_shipping"));
        return arr(shippingMethods(s(sh, "country"), s(sh, "state"), subtotal(knownLines(b)), free).stream().map(Shop::methodJson));
    }
    /** cart: the cart's rows (subtotal, chosen shipping, taxes of the country, total), the methods and the tax rates. */
    JsonObject fetchCart(JsonObject b) {
        double sub = n(b, "cartTotal");
        String country = s(b, "country");
        List<JsonObject> ms = shippingMethods(country, "", sub, false);
        JsonObject chosen = ms.stream().filter(m -> s(m, "id").equals(s(b, "shipping")) || s(m, "method_id").equals(s(b, "shipping"))).findFirst().orElse(null);
        double ship = chosen == null ? 0 : n(chosen, "cost"), total = sub + ship;
        JsonArray cart = new JsonArray(), taxes = new JsonArray();
        cart.add(o("title", "Subtotal", "amount", money(sub)));
        if (chosen != null) cart.add(o("title", s(chosen, "title"), "amount", money(ship)));
        for (JsonObject t : taxRates(country, "")) {
            double r = n(t, "rate") / 100, ct = round(sub * r), st = b(t, "shipping") ? round(ship * r) : 0;
            total += ct + st;
            taxes.add(o("id", s(t, "id"), "country", s(t, "country"), "state", s(t, "state"), "city", "", "postcode", "", "rate", s(t, "rate"), "name", s(t, "name"),
                "priority", s(t, "priority"), "compound", "0", "shipping", b(t, "shipping") ? "1" : "0", "class", "standard", "taxType", "percent", "order", s(t, "id"),
                "sameline", "0", "cartTax", money(ct), "shippingTax", money(st), "totalTax", money(ct + st)));
            cart.add(o("title", s(t, "name"), "amount", money(ct + st)));
        }
        cart.add(o("title", "Total", "amount", money(total)));
        return o("success", "true", "data", o("cart", cart, "shipping", arr(ms.stream().map(Shop::methodJson)), "taxes", taxes));
    }
    JsonObject coupon(String code) { return find("coupons", "code", code.trim()); }
    static JsonObject couponJson(JsonObject c) {
        JsonObject j = o("id", 0, "code", "", "amount", "0", "discount_type", "fixed_cart", "description", "", "date_expires", JsonNull.INSTANCE, "free_shipping", false,
            "exclude_sale_items", false, "minimum_amount", "0", "maximum_amount", "0", "product_ids", new JsonArray(), "excluded_product_ids", new JsonArray(),
            "product_categories", new JsonArray(), "excluded_product_categories", new JsonArray(), "email_restrictions", new JsonArray(), "usage_count", 0,
            "usage_limit", 0, "usage_limit_per_user", 0, "limit_usage_to_x_items", 0, "used_by", new JsonArray());
        c.entrySet().forEach(e -> j.add(e.getKey(), e.getValue()));
        for (String k : new String[]{"amount", "minimum_amount", "maximum_amount"}) j.addProperty(k, money(n(j, k)));
        return j;
    }
    /** Why the coupon can't be used by this email (empty: anyone), or null. */
    static String couponRefusal(JsonObject c, String email) {
        String exp = s(c, "date_expires");
        if (!exp.isEmpty() && exp.substring(0, 10).compareTo(LocalDate.now().toString()) < 0) return "This coupon has expired.";
        if (i(c, "usage_limit") > 0 && i(c, "usage_count") >= i(c, "usage_limit")) return "Coupon usage limit has been reached.";
        if (email.isEmpty()) return null;
        if (i(c, "usage_limit_per_user") > 0 && strings(a(c, "used_by")).stream().filter(email::equalsIgnoreCase).count() >= i(c, "usage_limit_per_user")) return "Coupon usage limit has been reached.";
        List<String> allowed = strings(a(c, "email_restrictions"));
        return allowed.isEmpty() || allowed.stream().anyMatch(email::equalsIgnoreCase) ? null : "Please enter a valid email to use this coupon.";
    }
    JsonArray couponLookup(String code) {
        JsonObject c = coupon(code);
        if (c == null) throw new Fail(404, "Invalid Coupon Code!");
        String refusal = couponRefusal(c, "");
        if (refusal != null) throw new Fail(404, refusal);
        return arr(List.of(couponJson(c)));
    }
    boolean couponCovers(JsonObject c, Line l) {
        Set<String> cats = new HashSet<>(strings(a(l.p, "categories")));
        List<String> ids = List.of(s(l.p, "id"), s(l.item(), "id")), only = strings(a(c, "product_ids")), onlyCats = strings(a(c, "product_categories"));
        return (only.isEmpty() || ids.stream().anyMatch(only::contains)) && ids.stream().noneMatch(strings(a(c, "excluded_product_ids"))::contains)
            && (onlyCats.isEmpty() || onlyCats.stream().anyMatch(cats::contains)) && strings(a(c, "excluded_product_categories")).stream().noneMatch(cats::contains)
            && !(b(c, "exclude_sale_items") && onSale(l.item()));
    }
    /** The coupon's discount on these lines by its rules, or a Fail saying why it doesn't apply. */
    double couponDiscount(JsonObject c, List<Line> ls, String email) {
        double sub = subtotal(ls), amount = n(c, "amount");
        String refusal = couponRefusal(c, email);
        if (refusal != null) throw new Fail(400, refusal);
        if (n(c, "minimum_amount") > 0 && sub < n(c, "minimum_amount")) throw new Fail(400, "The minimum spend for coupon " + s(c, "code") + " is " + money(n(c, "minimum_amount")) + ".");
        if (n(c, "maximum_amount") > 0 && sub > n(c, "maximum_amount")) throw new Fail(400, "The maximum spend for coupon " + s(c, "code") + " is " + money(n(c, "maximum_amount")) + ".");
        List<Line> covered = ls.stream().filter(l -> couponCovers(c, l)).collect(Collectors.toList());
        if (covered.isEmpty()) throw new Fail(400, "Coupon " + s(c, "code") + " does not apply to the products in the cart.");
        return round(switch (s(c, "discount_type")) {
            case "percent" -> subtotal(covered) * amount / 100;
            case "fixed_product" -> covered.stream().mapToDouble(l -> Math.min(amount, l.price()) * l.qty).sum();
            default -> Math.min(amount, sub);
        });
    }

    // ---- points ----
    double[] ratio(String key) {
        String[] r = s(ob(d, "rewards"), key).split(":");
        return new double[]{Double.parseDouble(r[0]), Double.parseDouble(r[1])};
    }
    /** The discount that these points give on this amount, within the settings' cart limit. */
    double pointsDiscount(int points, double amount) {
        double[] r = ratio("wc_points_rewards_redeem_points_ratio");
        double v = points * r[1] / r[0];
        String max = s(ob(d, "rewards"), "wc_points_rewards_cart_max_discount");
        if (!max.isEmpty()) v = Math.min(v, max.endsWith("%") ? amount * Double.parseDouble(max.replace("%", "")) / 100 : Double.parseDouble(max));
        return round(Math.max(0, Math.min(v, amount)));
    }
    JsonArray redeem(JsonObject b, JsonObject customer) {
        JsonObject c = customer != null ? customer : find("customers", i(b, "customer_id"));
        int points = i(b, "wc_points_rewards_discount_amount");
        if (c == null) throw new Fail(401, "Please log in to redeem points.");
        if (points <= 0 || points > i(c, "points")) throw new Fail(400, "You don't have enough points.");
        double v = pointsDiscount(points, subtotal(knownLines(b))), min = n(ob(d, "rewards"), "wc_points_rewards_cart_min_discount");
        if (v < min) throw new Fail(400, "The points discount must be at least " + money(min) + ".");
        return arr(List.of(o("effective_discount_value", num(v))));
    }

    // ---- orders and payment ----
    static JsonObject address(JsonObject a, boolean billing) {
        JsonObject j = new JsonObject();
        for (String k : ADDRESS) if (billing || !k.equals("email") && !k.equals("phone")) j.addProperty(k, s(a, k));
        return j;
    }
    JsonObject stockItem(JsonObject li) {
        JsonObject[] pv = i(li, "variation_id") != 0 ? variation(i(li, "variation_id")) : null;
        return pv != null ? pv[1] : find("products", i(li, "product_id"));
    }
    /** An order from its lines: catalogue prices and stock, coupons and points by their rules, shipping and taxes by the address. */
    JsonObject createOrder(JsonObject b, JsonObject customer, JsonObject store) {
        List<Line> ls = new ArrayList<>();
        for (JsonObject li : list(b, "line_items")) ls.add(line(li));
        if (ls.isEmpty()) throw new Fail(400, "Cannot create an order without products.");
        for (Line l : ls) {
            int q = i(l.item(), "stock_quantity");
            if (l.qty < 1) throw new Fail(400, "Invalid quantity for " + l.name() + ".");
            if (l.qty > q) throw new Fail(400, q == 0 ? l.name() + " is out of stock." : "Only " + q + " of " + l.name() + " in stock.");
        }
        JsonObject bill = address(ob(b, "billing"), true), ship = address(ob(b, "shipping"), false);
        if (s(bill, "email").isEmpty() && customer != null) bill.addProperty("email", s(customer, "email"));
        String email = s(bill, "email"), country = s(ship, "country").isEmpty() ? s(bill, "country") : s(ship, "country"), state = s(ship, "country").isEmpty() ? s(bill, "state") : s(ship, "state");
        double sub = subtotal(ls), discount = 0, shipTotal = 0, tax = 0, shipTax = 0;
        JsonArray couponLines = new JsonArray(), shipLines = new JsonArray(), taxLines = new JsonArray(), items = new JsonArray();
        List<JsonObject> used = new ArrayList<>();
        boolean free = false;
        for (JsonObject cl : list(b, "coupon_lines")) {
            JsonObject c = coupon(s(cl, "code"));
            if (c == null) throw new Fail(400, "Coupon \"" + s(cl, "code") + "\" does not exist!");
            double x = couponDiscount(c, ls, email);
            discount += x;
            free |= b(c, "free_shipping");
            used.add(c);
            couponLines.add(o("id", couponLines.size() + 1, "code", s(c, "code"), "discount", money(x), "discount_tax", "0.00"));
        }
        discount = Math.min(discount, sub);
        int points = list(b, "meta_data").stream().filter(m -> s(m, "key").equals("_ams_wc_points_redeemed")).mapToInt(m -> i(m, "value")).sum();
        if (points > 0 && (customer == null || points > i(customer, "points"))) throw new Fail(400, "You don't have enough points.");
        double pointsOff = points > 0 ? pointsDiscount(points, sub - discount) : 0;
        for (JsonObject sl : list(b, "shipping_lines")) {
            String key = s(sl, "instance_id").isEmpty() ? s(sl, "method_id") : s(sl, "instance_id");
            JsonObject m = shippingMethods(country, state, sub, free).stream().filter(x -> s(x, "id").equals(key) || s(x, "method_id").equals(key)).findFirst()
                .orElseThrow(() -> new Fail(400, "The shipping method is not available for this address."));
            shipTotal += n(m, "cost");
            shipLines.add(o("id", shipLines.size() + 1, "method_id", s(m, "method_id"), "instance_id", s(m, "id"), "method_title", s(m, "title"), "total", money(n(m, "cost")), "total_tax", "0.00"));
        }
        double taxable = Math.max(0, sub - discount - pointsOff);
        for (JsonObject t : taxRates(country, state)) {
            double r = n(t, "rate") / 100, ct = round(taxable * r), st = b(t, "shipping") ? round(shipTotal * r) : 0;
            tax += ct;
            shipTax += st;
            taxLines.add(o("id", taxLines.size() + 1, "rate_id", i(t, "id"), "rate_code", (s(t, "country") + "-" + s(t, "name")).toUpperCase(Locale.ROOT), "label", s(t, "name"),
                "compound", false, "tax_total", money(ct), "shipping_tax_total", money(st)));
        }
        for (Line l : ls) {
            String im = "{base}images/" + (s(l.item(), "image").isEmpty() ? firstImage(l.p) : s(l.item(), "image")) + ".png";
            items.add(o("id", items.size() + 1, "name", l.name(), "product_id", i(l.p, "id"), "variation_id", l.v == null ? 0 : i(l.v, "id"), "quantity", l.qty, "sku", s(l.item(), "sku"),
                "price", l.price(), "subtotal", money(l.price() * l.qty), "total", money(l.price() * l.qty), "currency", s(store, "currency"), "image", im, "ams_order_thumbnail", im));
        }
        int id = nextId("orders", 1000);
        JsonObject order = o("id", id, "parent_id", 0, "number", String.valueOf(id), "order_key", "wc_order_" + token().substring(0, 13), "created_via", "rest-api",
            "status", "pending", "currency", s(store, "currency"), "currency_symbol", s(store, "currency_symbol"), "date_created", now(), "date_modified", now(),
            "date_paid", null, "date_completed", null, "customer_id", customer == null ? 0 : i(customer, "id"), "customer_note", s(b, "customer_note"),
            "billing", bill, "shipping", ship, "payment_method", s(b, "payment_method"), "payment_method_title", s(b, "payment_method_title"), "transaction_id", "",
            "line_items", items, "shipping_lines", shipLines, "coupon_lines", couponLines, "tax_lines", taxLines, "fee_lines", new JsonArray(), "meta_data", a(b, "meta_data"),
            "discount_total", money(discount + pointsOff), "discount_tax", "0.00", "shipping_total", money(shipTotal), "shipping_tax", money(shipTax), "cart_tax", money(tax),
            "total_tax", money(tax + shipTax), "total", money(taxable + shipTotal + tax + shipTax), "prices_include_tax", false, "points_redeemed", points);
        for (Line l : ls) {
            l.item().addProperty("stock_quantity", i(l.item(), "stock_quantity") - l.qty);
            l.p.addProperty("total_sales", i(l.p, "total_sales") + l.qty);
        }
        for (JsonObject c : used) {
            c.addProperty("usage_count", i(c, "usage_count") + 1);
            if (!c.has("used_by")) c.add("used_by", new JsonArray());
            c.getAsJsonArray("used_by").add(email);
        }
        if (points > 0) customer.addProperty("points", i(customer, "points") - points);
        d.getAsJsonArray("orders").add(order);
        return order;
    }
    JsonObject order(int id) { return find("orders", id); }
    JsonObject ownOrder(int id, JsonObject customer) {
        JsonObject x = order(id);
        if (x == null || i(x, "customer_id") != i(customer, "id")) throw new Fail(404, "Invalid order ID.");
        return x;
    }
    JsonArray myOrders(JsonObject customer, Map<String, List<String>> q) {
        return arr(page(list(d, "orders").stream().filter(x -> i(x, "customer_id") == i(customer, "id")).sorted(Comparator.comparingInt((JsonObject x) -> i(x, "id")).reversed()), q, "per_page"));
    }
    /** Moves an order on: paid orders earn points; cancelled ones give back their stock and points. */
    void setStatus(JsonObject x, String status) {
        JsonObject customer = find("customers", i(x, "customer_id"));
        if (status.equals("processing") && customer != null) {
            double[] r = ratio("wc_points_rewards_earn_points_ratio");
            customer.addProperty("points", i(customer, "points") + Math.round(n(x, "total") * r[0] / r[1]));
        }
        if (status.equals("cancelled")) {
            for (JsonObject li : list(x, "line_items")) { JsonObject it = stockItem(li); if (it != null) it.addProperty("stock_quantity", i(it, "stock_quantity") + i(li, "quantity")); }
            if (customer != null) customer.addProperty("points", i(customer, "points") + i(x, "points_redeemed"));
        }
        put(x, "status", status, "date_modified", now());
        // No payment service is asked here. The order counts as paid as soon as it moves to
        // processing, and its transaction id is made up from a random token.
        if (status.equals("processing")) put(x, "date_paid", now(), "transaction_id", "txn_" + token().substring(0, 10));
    }
    JsonObject cancel(JsonObject x) {
        if (!CANCELLABLE.contains(s(x, "status"))) throw new Fail(400, "Order #" + s(x, "id") + " is " + s(x, "status") + " and can no longer be cancelled.");
        setStatus(x, "cancelled");
        return x;
    }
    static String payUrl(JsonObject x) { return "{base}checkout/order-pay/" + s(x, "id") + "/?pay_for_order=true&key=" + s(x, "order_key"); }
    JsonArray gateways(String shippingMethod) {
        List<String> parts = List.of(shippingMethod.split(":"));
        return arr(list(d, "gateways").stream().filter(g -> b(g, "enabled") && (a(g, "enable_for_methods").size() == 0 || strings(a(g, "enable_for_methods")).stream().anyMatch(parts::contains)))
            .map(g -> o("id", s(g, "id"), "title", s(g, "title"), "method_title", s(g, "title"), "description", s(g, "description"), "enabled", true)));
    }
    /** Takes a payment by the gateway: offline ones settle the order now (no page), others give the payment page. */
    String pay(JsonObject x, JsonObject gateway) {
        put(x, "payment_method", s(gateway, "id"), "payment_method_title", s(gateway, "title"));
        // For an online gateway nothing is charged here. Only the order's pay-page link is handed
        // back, and the order keeps its status.
        if (!b(gateway, "offline")) return payUrl(x);
        setStatus(x, s(gateway, "status"));
        return "";
    }
    JsonObject payOrder(JsonObject b, JsonObject customer) {
        JsonObject x = order(i(b, "order_id")), g = find("gateways", "id", s(b, "payment_method"));
        if (x == null || g == null || !b(g, "enabled") || !PAYABLE.contains(s(x, "status")) || i(x, "customer_id") != 0 && (customer == null || i(customer, "id") != i(x, "customer_id")))
            return o("success", "false", "message", "Sorry, Payment Failure!");
        String url = pay(x, g);
        return o("success", "true", "message", "Order #" + s(x, "id") + " is " + s(x, "status") + ".", "data", o("order_id", i(x, "id"), "status", s(x, "status"), "payment_url", url));
    }
    /** checkout: an order from the flat checkout form, then its payment as pay-order. */
    JsonObject checkout(JsonObject b, JsonObject customer, JsonObject store) {
        JsonObject g = find("gateways", "id", s(b, "payment_method")), bill = new JsonObject(), ship = new JsonObject();
        if (g == null || !b(g, "enabled")) return o("success", "false", "message", "Sorry, Payment Failure!");
        for (String k : ADDRESS) { bill.addProperty(k, s(b, "billing_" + k)); ship.addProperty(k, s(b, "shipping_" + k)); }
        JsonArray lines = arr(list(b, "items").stream().map(it -> o("product_id", i(it, "product_id"), "variation_id", i(it, "variation_id"), "quantity", i(it, "quantity"))));
        JsonArray shipLines = s(b, "shipping_method").isEmpty() ? new JsonArray() : arr(List.of(o("method_id", s(b, "shipping_method"))));
        JsonObject x;
        try {
            x = createOrder(o("billing", bill, "shipping", ship, "line_items", lines, "shipping_lines", shipLines, "coupon_lines", a(b, "coupon_lines"),
                "customer_note", s(b, "customer_note")), customer, store);
        } catch (Fail f) {
            return o("success", "false", "message", f.getMessage());
        }
        // With set_paid, the order is marked paid and moved to processing straight away, with no
        // payment taken and no pay page.
        String url = b(b, "set_paid") ? "" : pay(x, g);
        if (b(b, "set_paid")) { put(x, "payment_method", s(g, "id"), "payment_method_title", s(g, "title")); setStatus(x, "processing"); }
        return o("success", "true", "data", o("order_id", i(x, "id"), "order_key", s(x, "order_key"), "status", s(x, "status"), "payment_url", url));
    }

    // ---- customers ----
    JsonObject customerJson(JsonObject c) {
        return o("id", i(c, "id"), "email", s(c, "email"), "username", s(c, "email"), "first_name", s(c, "first_name"), "last_name", s(c, "last_name"), "role", "customer",
            "date_created", s(c, "date_created"), "avatar_url", "{base}images/avatar-" + s(c, "id") + ".png", "ams-rewards-points-balance", s(c, "points"),
            "billing", address(ob(c, "billing"), true), "shipping", address(ob(c, "shipping"), false));
    }
    JsonObject customerByToken(String t) { Integer id = tokens.get(t); return id == null ? null : find("customers", id); }
    /**
     * These tokens stay valid for as long as the server runs, because nothing ever removes them
     * from tokens or refreshTokens. The answer still states an expiry of 3600 seconds.
     */
    JsonObject session(JsonObject c) {
        String t = token(), rt = token();
        tokens.put(t, i(c, "id"));
        refreshTokens.put(rt, i(c, "id"));
        return o("access_token", t, "refresh_token", rt, "token_type", "Bearer", "expires_in", 3600, "user_id", i(c, "id"), "user_email", s(c, "email"),
            "user_display_name", (s(c, "first_name") + " " + s(c, "last_name")).trim());
    }
    JsonObject signUp(JsonObject b) {
        String email = s(b, "email").trim();
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Fail(400, "Please provide a valid email address.");
        if (find("customers", "email", email) != null) throw new Fail(400, "An account is already registered with your email address. Please log in.");
        JsonObject c = o("id", nextId("customers", 0), "email", email, "password", s(b, "password"), "first_name", s(b, "first_name"), "last_name", s(b, "last_name"),
            "points", 0, "date_created", now(), "billing", o("first_name", s(b, "first_name"), "last_name", s(b, "last_name"), "email", email, "phone", s(b, "phone")), "shipping", new JsonObject());
        d.getAsJsonArray("customers").add(c);
        return session(c);
    }
    JsonObject signIn(JsonObject b) {
        // A username is looked up as an email, since customers here have no separate username.
        // customerJson likewise reports the email as the username.
        JsonObject c = find("customers", "email", (b.has("email") ? s(b, "email") : s(b, "username")).trim());
        if (c == null || s(c, "password").isEmpty() || !s(c, "password").equals(s(b, "password"))) throw new Fail(401, "Incorrect email address or password.");
        return session(c);
    }
    JsonObject editProfile(JsonObject c, JsonObject b) {
        for (String k : new String[]{"first_name", "last_name"}) if (b.has(k)) c.addProperty(k, s(b, k));
        for (String part : new String[]{"billing", "shipping"}) {
            if (!c.has(part)) c.add(part, new JsonObject());
            ob(b, part).entrySet().forEach(e -> c.getAsJsonObject(part).addProperty(e.getKey(), s(ob(b, part), e.getKey())));
        }
        return customerJson(c);
    }
    JsonObject changePassword(JsonObject c, JsonObject b) {
        String pw = b.has("new_password") ? s(b, "new_password") : s(b, "password");
        if (b.has("old_password") && !s(b, "old_password").equals(s(c, "password"))) throw new Fail(400, "Your current password is incorrect.");
        if (pw.length() < 6) throw new Fail(400, "The new password must have at least 6 characters.");
        if (!pw.equals(s(b, "confirm_password"))) throw new Fail(400, "The new passwords do not match.");
        c.addProperty("password", pw);
        return o("success", "true", "message", "Your password has been changed.");
    }
    JsonObject setPicture(JsonObject c, JsonObject b) {
        try {
            // Any text that decodes as base64, once a data-URL prefix is stripped, is kept as the
            // picture, with no check that it is an image. Because png reuses what images holds, it
            // then replaces the generated avatar under the same key.
            images.put("avatar-" + s(c, "id"), Base64.getMimeDecoder().decode(s(b, "image").replaceFirst("^data:[^,]*,", "")));
        } catch (IllegalArgumentException e) {
            throw new Fail(400, "The picture could not be read.");
        }
        return o("success", "true", "message", "Your profile picture has been updated.");
    }

    // ---- the app builder's preview accounts (answers carry their own "code", as its models read) ----
    static JsonObject builderToken(String t) { return o("access_token", t, "expires_in", 86400, "refresh_token", token(), "token_type", "Bearer"); }
    JsonObject previewLogin(JsonObject b) {
        JsonObject acc = find("preview_accounts", "email", s(b, "email").trim());
        if (acc == null || !s(acc, "password").equals(s(b, "password"))) return o("code", 401, "status", "error", "data", "These credentials do not match our records.");
        String t = token();
        previewTokens.put(t, i(acc, "id"));
        JsonObject user = new JsonObject();
        for (String k : new String[]{"address", "city", "company_name", "country_code", "country_id", "created_at", "dateofbirth", "deleted_at", "fbid", "gender", "gmailid",
            "last_login_IP", "last_login_datetime", "owner", "phone_code", "postal_code", "profile_image", "registration_IP", "state", "updated_at", "vat_tax_number", "zoho_customer_id"})
            user.addProperty(k, "");
        put(user, "id", i(acc, "id"), "name", s(acc, "name"), "email", s(acc, "email"), "login_counter", 1, "role_id", 2, "status", 1);
        return o("code", 200, "status", "success", "check", "", "data", arr(List.of(user)), "token", builderToken(t));
    }
    JsonObject previewSignUp(JsonObject b) {
        String email = s(b, "email").trim();
        String problem = !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") ? "The email must be a valid email address."
            : find("preview_accounts", "email", email) != null ? "The email has already been taken." : null;
        if (problem != null) return o("code", 400, "status", "error", "data", o("email", arr(List.of(problem))));
        JsonObject acc = o("id", nextId("preview_accounts", 0), "name", s(b, "name"), "email", email, "password", s(b, "password"), "apps", new JsonArray());
        d.getAsJsonArray("preview_accounts").add(acc);
        String t = token();
        previewTokens.put(t, i(acc, "id"));
        return o("code", 200, "status", "success", "data", o("id", i(acc, "id"), "name", s(acc, "name"), "email", email, "created_at", now(), "updated_at", now()), "token", builderToken(t));
    }
    JsonObject previewApps(String t, Map<String, List<String>> q) {
        JsonObject acc = previewTokens.containsKey(t) ? find("preview_accounts", previewTokens.get(t)) : null;
        if (acc == null) return o("code", 401, "status", "error", "data", "Your session has expired. Please log in again.");
        String search = q(q, "search_field").trim().toLowerCase(Locale.ROOT);
        JsonArray apps = arr(page(list(acc, "apps").stream().filter(x -> s(x, "app_name").toLowerCase(Locale.ROOT).contains(search)), q, "limit")
            .map(x -> { JsonObject j = x.deepCopy(); j.addProperty("user_id", i(acc, "id")); return j; }));
        return apps.size() == 0 && qi(q, "page", 1) <= 1 ? o("code", 201, "status", "error", "data", "No apps found.") : o("code", 200, "status", "success", "data", apps, "token", new JsonArray());
    }
    /**
     * No mail is sent. A known email only gets the success text saying that a reset link was
     * emailed, and an unknown one gets the error.
     */
    JsonObject previewForgot(JsonObject b) {
        return find("preview_accounts", "email", s(b, "email").trim()) == null
            ? o("code", 400, "status", "error", "data", o("email", arr(List.of("We can't find a user with that email address."))))
            : o("code", 200, "status", "success", "data", "We have emailed your password reset link.");
    }
}
