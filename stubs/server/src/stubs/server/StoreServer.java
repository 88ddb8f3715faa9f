// Stand-in for the app's one back end: the store (catalogue, customers, carts, orders, payment pages)
// and the app builder's settings for it, as ENDPOINTS.md beside it describes, on 127.0.0.1 only.
package stubs.server;

import static stubs.server.Shop.*;

import com.google.gson.*;
import com.sun.net.httpserver.*;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;

public final class StoreServer {
    private final HttpServer http;
    private final Shop shop;
    /** The product each device (UDID header) last opened: products/frequently-bought is sent without one. */
    private final Map<String, Integer> lastViewed = new HashMap<>();

    private StoreServer(HttpServer http, Shop shop) {
        this.http = http;
        this.shop = shop;
    }

    /** Starts a server on 127.0.0.1 and this port (0: a free one) with a fresh copy of the data file. */
    public static StoreServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        StoreServer server = new StoreServer(http, new Shop(load()));
        http.createContext("/", server::handle);
        http.start();
        return server;
    }

    public int getPort() { return http.getAddress().getPort(); }

    /** The base address, ending with "/", for API.baseUrl. */
    public String getBaseUrl() { return "http://" + http.getAddress().getAddress().getHostAddress() + ":" + getPort() + "/"; }

    public void stop() { http.stop(0); }

    public static void main(String[] args) throws IOException {
        StoreServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Store stand-in listening at " + server.getBaseUrl());
    }

    /** stubs/server/store.json below the working directory (the repo root), else from the class path. */
    static JsonObject load() throws IOException {
        Path file = Path.of("stubs", "server", "store.json");
        InputStream in = Files.exists(file) ? Files.newInputStream(file) : StoreServer.class.getResourceAsStream("/stubs/server/store.json");
        try (Reader r = new InputStreamReader(Objects.requireNonNull(in, "stubs/server/store.json not found"), StandardCharsets.UTF_8)) {
            return G.fromJson(r, JsonObject.class);
        }
    }

    /** One request: method, decoded path, query (repeated keys kept), JSON body, bearer token. */
    private static final class Req {
        final String method, path, token, device, clientId, clientSecret;
        final Map<String, List<String>> q = new LinkedHashMap<>();
        final JsonObject b;

        Req(HttpExchange ex) throws IOException {
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getPath();
            String query = ex.getRequestURI().getRawQuery();
            if (query != null) for (String part : query.split("&")) {
                if (part.isEmpty()) continue;
                String[] kv = part.split("=", 2);
                q.computeIfAbsent(decode(kv[0]), k -> new ArrayList<>()).add(kv.length > 1 ? decode(kv[1]) : "");
            }
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
            b = body.startsWith("{") ? G.fromJson(body, JsonObject.class) : new JsonObject();
            String auth = Objects.toString(ex.getRequestHeaders().getFirst("Authorization"), "").trim();
            token = auth.substring(auth.lastIndexOf(' ') + 1);
            device = Objects.toString(ex.getRequestHeaders().getFirst("UDID"), "");
            clientId = ex.getRequestHeaders().getFirst("AmsClientID");
            clientSecret = ex.getRequestHeaders().getFirst("AmsClientSecret");
        }

        static String decode(String s) { return URLDecoder.decode(s, StandardCharsets.UTF_8); }
        String q(String k) { return Shop.q(q, k); }
    }

    /** A web page answer: status, HTML body, or a redirect. */
    private record Page(int code, String html, String location) {
        static Page of(String title, String body) {
            return new Page(200, "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>" + title
                + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>", null);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String host = ex.getRequestHeaders().getFirst("Host"), base = host == null ? getBaseUrl() : "http://" + host + "/";
        int code = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        try {
            Object res;
            synchronized (shop) {
                res = route(new Req(ex));
            }
            if (res instanceof byte[] png) {
                type = "image/png";
                out = png;
            } else if (res instanceof Page page) {
                code = page.code();
                type = "text/html; charset=utf-8";
                if (page.location() != null) ex.getResponseHeaders().set("Location", page.location().replace("{base}", base));
                out = page.html().replace("{base}", base).getBytes(StandardCharsets.UTF_8);
            } else {
                out = G.toJson((JsonElement) res).replace("{base}", base).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Fail f) {
            code = f.code;
            out = G.toJson(o("error", f.getMessage(), "message", f.getMessage())).getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            code = 500;
            out = G.toJson(o("error", String.valueOf(e), "message", String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        if (out.length > 0) ex.getResponseBody().write(out);
        ex.close();
    }

    private JsonObject customer(Req r, boolean required) {
        JsonObject c = shop.customerByToken(r.token);
        if (c == null && required) throw new Fail(401, r.token.isEmpty() ? "You are not logged in." : "Your session has expired. Please log in again.");
        return c;
    }

    private Object route(Req r) {
        if (r.path.startsWith("/images/")) return shop.png(r.path.substring(8).replaceFirst("\\.png$", ""));
        if (!r.path.startsWith("/api/")) return page(r);
        String p = r.path.substring(5).replaceAll("/+$", "");
        String[] seg = p.split("/");
        JsonObject b = r.b, store = shop.store(r.clientId, r.clientSecret);
        switch (r.method + " " + p) {
            case "GET store": return store;
            case "POST store": return o("success", "true", "data", shop.storeForCountry(s(b, "countrycode"), store));
            case "GET dashboard": return shop.dashboard(store);
            case "GET menu": return a(ob(shop.d, "menus"), s(b, "menu_name").isEmpty() ? "main-menu" : s(b, "menu_name"));
            case "GET pages": return shop.pages(r.q.getOrDefault("include[]", List.of()));
            case "POST post": return shop.postData(i(b, "id"));
            case "GET blog/categories": return shop.blogCategories();
            case "GET blog/posts": return shop.posts(null, r.q);
            case "GET countries": return a(shop.d, "countries");
            case "POST countries/allowed": return o("success", "true", "data", shop.allowedCountries(s(b, "uses")));
            case "GET store/settings": return a(shop.d, "settings");
            case "GET rewards/settings": return ob(shop.d, "rewards");
            case "POST rewards/redeem": return shop.redeem(b, customer(r, false));
            case "GET products/categories": return shop.categories(qi(r.q, "category", 0));
            case "GET products", "GET products/search", "GET products/related": return shop.products(r.q, store);
            case "POST products/related-all": return shop.relatedAll(b, store);
            case "GET products/frequently-bought", "POST products/frequently-bought":
                return shop.frequentlyBought(qi(r.q, "product_id", lastViewed.getOrDefault(r.device, 0)), store);
            case "GET products/rating": return shop.ratingSummary(qi(r.q, "product_id", 0));
            case "GET products/reviews": return shop.reviewList(qi(r.q, "product_id", 0), r.q);
            case "POST products/reviews": return shop.addReview(b, customer(r, false));
            case "GET products/attributes": return shop.attributes();
            case "POST cart/verify": return shop.verifyCart(b);
            case "POST cart", "POST cart/taxes": return shop.fetchCart(b);
            case "GET shipping/zones": return arr(list(shop.d, "shipping_zones").stream().map(z -> o("id", i(z, "id"), "name", s(z, "name"), "order", i(z, "id"))));
            case "POST shipping/zones/locations": return a(shop.find("shipping_zones", i(b, "shippingZoneId")), "locations");
            case "POST shipping/zones/methods": return arr(list(shop.find("shipping_zones", i(b, "shippingZoneId")), "methods").stream().map(Shop::methodJson));
            case "POST shipping/methods": return shop.methodsForCart(b);
            case "GET checkout/fields": return ob(shop.d, "checkout_fields");
            case "POST checkout": return shop.checkout(b, customer(r, false), store);
            case "POST orders": return shop.createOrder(b, customer(r, true), store);
            case "POST orders/guest": return shop.createOrder(b, null, store);
            case "POST orders/details": return orderDetails(r);
            case "GET orders/mine": return shop.myOrders(customer(r, true), r.q);
            case "POST orders/cancel": return shop.cancel(shop.ownOrder(i(b, "order_id"), customer(r, true)));
            case "GET payment/gateways": return shop.gateways(r.q("shipping_method"));
            case "POST payment/options": return o("success", "true", "data", shop.gateways(""));
            case "POST payment/pay-order": return shop.payOrder(b, customer(r, false));
            case "GET customer": return shop.customerJson(customer(r, true));
            case "POST customer/edit": return shop.editProfile(customer(r, true), b);
            case "POST customer/password": return shop.changePassword(customer(r, true), b);
            case "POST customer/image": return shop.setPicture(customer(r, true), b);
            case "POST customer/signup": return shop.signUp(b);
            case "POST customer/login": return shop.signIn(b);
            case "POST customer/forgot-password":
                if (shop.find("customers", "email", s(b, "email").trim()) == null) throw new Fail(404, "There is no account with that email address.");
                return o("success", "true", "message", "A link to reset your password has been sent to " + s(b, "email").trim() + ".");
            case "GET customer/logout", "POST customer/logout":
                customer(r, true);
                shop.tokens.remove(r.token);
                return o("success", "true", "message", "You have been logged out.");
            case "POST token/refresh": {
                Integer id = shop.refreshTokens.get(s(b, "refresh_token"));
                if (id == null) throw new Fail(401, "Your session has expired. Please log in again.");
                String t = token();
                shop.tokens.put(t, id);
                return o("access_token", t);
            }
            case "POST preview/login": return shop.previewLogin(b);
            case "POST preview/signup": return shop.previewSignUp(b);
            case "POST preview/apps": return shop.previewApps(r.token, r.q);
            case "POST preview/forgot-password": return shop.previewForgot(b);
            case "POST preview/logout":
                shop.previewTokens.remove(r.token);
                return o("code", 200, "status", "success", "data", "You have been logged out.");
            default:
        }
        if (r.method.equals("GET") && seg[0].equals("products") && seg.length >= 2 && seg[1].matches("\\d+")) {
            JsonObject prod = shop.find("products", Integer.parseInt(seg[1]));
            if (prod == null) throw new Fail(404, "Invalid product ID.");
            if (seg.length == 2) {
                lastViewed.put(r.device, i(prod, "id"));
                return shop.productDetails(prod, store);
            }
            if (seg.length == 3 && seg[2].equals("variations"))
                return arr(Shop.page(list(prod, "variations").stream(), r.q, "per_page").map(v -> shop.variationJson(prod, v, store)));
        }
        if (r.method.equals("GET") && p.matches("products/attributes/\\d+/terms")) return shop.terms(Integer.parseInt(seg[2]), r.q);
        if (r.method.equals("GET") && seg.length == 2 && seg[0].equals("coupons")) return shop.couponLookup(seg[1]);
        if (r.method.equals("GET") && seg.length == 2 && seg[0].equals("custom-posts")) return shop.posts(seg[1], r.q);
        throw new Fail(404, "No route was found matching the URL and request method.");
    }

    /** orders/details: the payment web view asks for its order by id (order_id or id), with its key or as its customer. */
    private JsonObject orderDetails(Req r) {
        JsonObject x = shop.order(i(r.b, r.b.has("order_id") ? "order_id" : "id")), c = customer(r, false);
        if (x == null || !s(x, "order_key").equals(s(r.b, "order_key").isEmpty() ? s(r.b, "key") : s(r.b, "order_key"))
            && (c == null || i(c, "id") != i(x, "customer_id"))) throw new Fail(404, "Invalid order ID.");
        return x;
    }

    /** Web pages under the base address: an order's payment page and where it leads, and the store's pages and posts by slug. */
    private Page page(Req r) {
        String[] seg = r.path.replaceAll("^/+|/+$", "").split("/");
        if (seg.length == 3 && seg[0].equals("checkout") && seg[2].matches("\\d+")) {
            JsonObject x = shop.order(Integer.parseInt(seg[2]));
            if (x == null || !s(x, "order_key").equals(r.q("key"))) return new Page(404, Page.of("Order not found", "<p>No order matches this address.</p>").html(), null);
            String id = s(x, "id"), key = s(x, "order_key"), status = s(x, "status"), total = s(x, "currency_symbol") + s(x, "total");
            String there = "{base}checkout/%s/" + id + "/?key=" + key;
            switch (seg[1]) {
                case "order-pay":
                    boolean payable = PAYABLE.contains(status);
                    if (payable && (r.q("result").equals("paid") || r.q("result").equals("failed"))) {
                        shop.setStatus(x, r.q("result").equals("paid") ? "processing" : "failed");
                        return new Page(302, "", String.format(there, r.q("result").equals("paid") ? "order-received" : "order-failed"));
                    }
                    if (Set.of("processing", "on-hold", "completed").contains(status)) return new Page(302, "", String.format(there, "order-received"));
                    if (!payable) return Page.of("Order #" + id, "<p>This order is " + status + " and cannot be paid for.</p>");
                    StringBuilder rows = new StringBuilder();
                    for (JsonObject li : list(x, "line_items")) rows.append("<li>").append(s(li, "name")).append(" &times; ").append(s(li, "quantity")).append("</li>");
                    return Page.of("Pay for order #" + id, "<ul>" + rows + "</ul><p>Total: <b id=\"total\">" + total + "</b> (" + s(x, "payment_method_title") + ")</p>"
                        + "<p><a id=\"pay\" href=\"" + String.format(there, "order-pay") + "&amp;result=paid\">Pay " + total + "</a></p>"
                        + "<p><a id=\"fail\" href=\"" + String.format(there, "order-pay") + "&amp;result=failed\">Cancel payment</a></p>");
                case "order-received":
                    return Page.of("Order received", "<p>Thank you. Your order #" + id + " has been received.</p><p>Status: " + status + "</p><p>Total: " + total + "</p>");
                case "order-failed":
                    return Page.of("Payment failed", "<p>The payment for order #" + id + " failed.</p><p><a href=\"" + payUrl(x) + "\">Try again</a></p>");
                default:
            }
        }
        JsonObject x = shop.bySlug(seg[seg.length - 1]);
        if (x == null) return new Page(404, Page.of("Page not found", "<p>Nothing was found at this address.</p>").html(), null);
        return Page.of(s(x, x.has("title") ? "title" : "name"), s(x, x.has("content") ? "content" : "description"));
    }
}
