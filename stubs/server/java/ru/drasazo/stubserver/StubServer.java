/*
 * Stand-in of the app's server (for running the app and its tests on this machine; not the real
 * server). It serves, on one port, every request of the app's DrasazoService, RegistrationService,
 * OrganizationService and PaymentService, and does the work on them in memory: sessions by cookie,
 * baskets, items, promo codes, orders, users, saved cards and bonuses. The catalogue comes from
 * stubs/server/catalog.json (or the system property drasazo.catalog). SMS codes go to its log.
 * Order statuses move on by POST /admin/orders/{id}/status.json[?status=...].
 */
package ru.drasazo.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Keeps all state in memory maps guarded by the server's own lock: handle parses each request into
 * a Req, gives /basket/ JSON paths a session cookie, and route matches method and path by regular
 * expression to a handler. A handler returns a JsonElement, which is sent as JSON, or a String,
 * which is sent as HTML; an HttpError it throws becomes the status and an error body, and any
 * other runtime exception becomes a 500. basketJson recomputes prices, discounts, delivery,
 * bonuses and validation messages on every call, and confirm turns a basket with no error message
 * into an order.
 */
public class StubServer {
    private static final String COOKIE = "_drasazo_session";
    private static final String DATE = "yyyy-MM-dd'T'HH:mm:ssZ";
    private static final List<String> STATUSES = Arrays.asList("draft", "pending", "confirm", "preparing", "prepared", "delivery", "complete", "undo");

    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final JsonObject catalog;
    private final HttpServer http;
    private long seq = 1000;
    private long orderSeq = 0;
    private final Map<String, List<Basket>> sessions = new HashMap<>();
    private final Map<String, Basket> baskets = new HashMap<>();
    private final Map<Long, Order> orders = new LinkedHashMap<>();
    private final Map<String, Auth> tokens = new HashMap<>();
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();

    private static class Basket {
        String id, session, promoCode;
        Long org;
        boolean auto;
        Order order;
        JsonObject fields = new JsonObject();
        List<JsonObject> items = new ArrayList<>();
        Set<Long> delayed = new HashSet<>();
        Map<String, Long> selected = new HashMap<>();
    }

    private static class Order {
        Basket basket;
        JsonObject json, payment;
        List<JsonObject> items = new ArrayList<>();
        String phone;
    }

    private static class Auth {
        String token, phone, code;
        boolean active;
    }

    private static class User {
        long id, bonus;
        String phone, name;
        List<JsonObject> log = new ArrayList<>(), cards = new ArrayList<>(), addresses = new ArrayList<>();
    }

    private static class HttpError extends RuntimeException {
        final int status;
        final JsonObject body = new JsonObject();

        HttpError(int status, String message) {
            super(message);
            this.status = status;
            body.addProperty("error", message);
        }
    }

    private static class Req {
        String method, path, session;
        String[] groups;
        Map<String, String> query = new HashMap<>();
        JsonObject body;
    }

    private StubServer(int port) throws IOException {
        String file = System.getProperty("drasazo.catalog", "stubs/server/catalog.json");
        try (Reader reader = Files.newBufferedReader(Paths.get(file), StandardCharsets.UTF_8)) {
            catalog = gson.fromJson(reader, JsonObject.class);
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
    }

    public static StubServer start(int port) throws IOException {
        StubServer server = new StubServer(port);
        server.http.start();
        log("listening on " + server.baseUrl());
        return server;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** The last SMS code made for this phone, as printed to the log. */
    public synchronized String smsCode(String phone) {
        return codes.get(digits(phone));
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
    }

    private static void log(String text) {
        System.out.println("[stub-server] " + text);
    }

    //region HTTP

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        Object out;
        Req r = new Req();
        r.method = ex.getRequestMethod();
        r.path = ex.getRequestURI().getPath();
        try {
            String query = ex.getRequestURI().getRawQuery();
            if (query != null) for (String pair : query.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) r.query.put(decode(pair.substring(0, i)), decode(pair.substring(i + 1)));
            }
            try (Reader reader = new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8)) {
                r.body = gson.fromJson(reader, JsonObject.class);
            }
            if (r.body == null) r.body = new JsonObject();
            synchronized (this) {
                if (r.path.startsWith("/basket/") && !r.path.endsWith(".html")) session(r, ex);
                out = route(r);
            }
        } catch (HttpError e) {
            status = e.status;
            out = e.body;
        } catch (RuntimeException e) {
            status = 500;
            out = new HttpError(500, String.valueOf(e)).body;
            e.printStackTrace();
        }
        byte[] bytes = (out instanceof String ? (String) out : gson.toJson((JsonElement) out)).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", (out instanceof String ? "text/html" : "application/json") + "; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
        log(r.method + " " + ex.getRequestURI() + " -> " + status);
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    /**
     * The app sends each stored Set-Cookie string, attributes included, as its own Cookie header:
     * the first name=value of each is read.
     */
    private void session(Req r, HttpExchange ex) {
        List<String> headers = ex.getRequestHeaders().get("Cookie");
        if (headers != null) for (String header : headers) {
            String[] pair = header.split(";")[0].trim().split("=", 2);
            if (pair.length == 2 && pair[0].equals(COOKIE) && sessions.containsKey(pair[1])) r.session = pair[1];
        }
        if (r.session == null) {
            r.session = hex(12);
            sessions.put(r.session, new ArrayList<>());
            ex.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + r.session + "; path=/; HttpOnly");
        }
    }

    private static boolean is(Req r, String method, String regex) {
        Matcher m = Pattern.compile(regex).matcher(r.path);
        if (!r.method.equals(method) || !m.matches()) return false;
        r.groups = new String[m.groupCount() + 1];
        for (int i = 0; i <= m.groupCount(); i++) r.groups[i] = m.group(i);
        return true;
    }

    private Object route(Req r) {
        if (is(r, "GET", "/payload.json")) return payload();
        if (is(r, "POST", "/events.json")) {
            log("event: " + r.query.get("event"));
            return obj("status", "ok");
        }
        if (is(r, "GET", "/pages/([\\w-]+)\\.html")) return html(str(catalog.getAsJsonObject("html"), r.groups[1]));
        if (r.path.startsWith("/client_cabinet/")) return cabinet(r);
        if (is(r, "GET", "/payments/(\\w+)\\.json")) return paymentStatus(r.groups[1]);
        if (is(r, "POST", "/admin/orders/(\\d+)/status\\.json")) return moveStatus(order(r.groups[1], null), r.query.get("status"));
        if (is(r, "GET", "/basket/orders/(\\d+)/rate\\.html")) return rate(order(r.groups[1], null), r.query.get("rate"));
        if (is(r, "GET", "/basket/orders\\.json")) return ordersJson(r.session);
        if (is(r, "POST", "/basket/orders/(\\d+)/init_payment\\.json")) return initPayment(order(r.groups[1], r.session));
        if (is(r, "POST", "/basket/baskets\\.json")) return createBasket(r);
        if (is(r, "POST", "/basket/basket_items\\.json")) return postItem(r);
        if (is(r, "PUT", "/basket/basket_items/(\\w+)\\.json")) return putItem(r);
        if (is(r, "DELETE", "/basket/basket_items/(\\w+)\\.json")) {
            Basket b = itemBasket(r.groups[1]);
            b.items.remove(find(b.items, r.groups[1]));
            return new JsonObject();
        }
        if (is(r, "PUT", "/basket/promos/(\\d+)/delay\\.json")) {
            Basket b = promoBasket(r, Long.parseLong(r.groups[1]));
            if (Boolean.parseBoolean(r.query.get("delay"))) b.delayed.add(Long.parseLong(r.groups[1]));
            else b.delayed.remove(Long.parseLong(r.groups[1]));
            return obj("basket", basketJson(b));
        }
        if (is(r, "PUT", "/basket/promos/(\\d+)/select_dish\\.json")) return selectDish(r);
        if (r.path.matches("/basket/baskets/\\w+(/.*)?\\.json")) return basketRoute(r);
        throw new HttpError(404, "Не найдено: " + r.method + " " + r.path);
    }

    private Object basketRoute(Req r) {
        Basket b = baskets.get(r.path.split("/")[3].replace(".json", ""));
        if (b == null) throw new HttpError(404, "Корзина не найдена");
        if (is(r, "GET", "/basket/baskets/\\w+\\.json")) return obj("basket", basketJson(b), "basket_items", array(b.items));
        if (b.order != null) throw new HttpError(422, "Корзина уже оформлена");
        if (is(r, "PUT", "/basket/baskets/\\w+\\.json")) {
            JsonObject body = r.body.has("basket") ? r.body.getAsJsonObject("basket") : new JsonObject();
            for (Map.Entry<String, JsonElement> e : body.entrySet()) {
                JsonElement v = e.getValue();
                // BasketSerializer writes cutlery:false for "no number" on every partial put
                if (e.getKey().equals("cutlery") && v.isJsonPrimitive() && v.getAsJsonPrimitive().isBoolean()) continue;
                if (v.isJsonNull()) b.fields.remove(e.getKey());
                else b.fields.add(e.getKey(), v);
            }
            if (body.has("basket_address")) locate(b, false, false);
            JsonObject zone = find("delivery_zones", "id", str(body, "delivery_zone_id"));
            if (b.org == null && zone != null) b.org = zone.get("organization_id").getAsLong();
            return obj("basket", basketJson(b));
        }
        if (is(r, "POST", "/basket/baskets/\\w+/geocode\\.json")) locate(b, true, false);
        else if (is(r, "POST", "/basket/baskets/\\w+/reverse_geocode\\.json")) locate(b, false, true);
        else if (is(r, "POST", "/basket/baskets/\\w+/order\\.json")) return confirm(b);
        else if (is(r, "PUT", "/basket/baskets/\\w+/promo_code\\.json")) {
            JsonObject code = promoCode(r.query.get("code"), orgId(b));
            if (code != null) b.promoCode = code.get("code").getAsString();
            return obj("meta", obj("status", code != null ? "valid_code" : "invalid_code"), "basket", basketJson(b));
        } else if (is(r, "DELETE", "/basket/baskets/\\w+/promo_code\\.json")) b.promoCode = null;
        else throw new HttpError(404, "Не найдено: " + r.path);
        return obj("basket", basketJson(b));
    }

    //endregion

    //region Catalogue

    private JsonObject payload() {
        JsonObject p = new JsonObject();
        for (String key : new String[]{"config", "organization_payload", "organization_ids", "pages"}) {
            if (catalog.has(key)) p.add(key, catalog.get(key).deepCopy());
        }
        absolute(p.getAsJsonObject("config").getAsJsonObject("features"), "tos_link");
        for (JsonObject o : objs(p.getAsJsonObject("organization_payload").get("organizations"))) {
            if (o.get("features").isJsonObject()) absolute(o.getAsJsonObject("features"), "bonus_description_link");
        }
        for (JsonObject page : objs(p.get("pages"))) absolute(page, "url");
        return p;
    }

    private void absolute(JsonObject o, String key) {
        String url = str(o, key);
        if (url != null && !url.startsWith("http")) o.addProperty(key, baseUrl() + url);
    }

    private List<JsonObject> all(String key) {
        JsonObject payload = catalog.getAsJsonObject("organization_payload");
        return objs(payload.has(key) ? payload.get(key) : catalog.get(key));
    }

    private JsonObject find(String key, String field, String value) {
        for (JsonObject o : all(key)) if (value != null && value.equals(str(o, field))) return o;
        return null;
    }

    private JsonObject org(long id) {
        return find("organizations", "id", String.valueOf(id));
    }

    private long orgId(Basket b) {
        return b.org != null ? b.org : all("organizations").get(0).get("id").getAsLong();
    }

    private JsonObject dish(long id) {
        return find("dishes", "id", String.valueOf(id));
    }

    private static double price(JsonObject o, String pricesKey, long restaurant) {
        for (JsonObject p : objs(o.get(pricesKey))) {
            if (p.get("restaurant_id").getAsLong() == restaurant && !bool(p, "is_hidden")) return num(p, "price", 0);
        }
        return num(o, "price", 0);
    }

    private static boolean available(JsonObject dish, long restaurant) {
        for (JsonObject p : objs(dish.get("prices"))) {
            if (p.get("restaurant_id").getAsLong() == restaurant && bool(p, "is_hidden")) return false;
        }
        return !bool(dish, "is_hidden");
    }

    private static boolean same(JsonObject sent, JsonObject known) {
        String id = str(sent, "id");
        return id != null ? id.equals(str(known, "id")) : String.valueOf(str(sent, "name")).equals(str(known, "name"));
    }

    private static boolean open(JsonArray hours, Calendar at) {
        int hour = at.get(Calendar.HOUR_OF_DAY);
        return hours == null || hours.get(0).getAsInt() <= hour && hour < hours.get(1).getAsInt();
    }

    //endregion

    //region Basket

    private Basket newBasket(String session) {
        Basket b = new Basket();
        b.id = hex(8);
        b.session = session;
        b.fields.addProperty("payment_method", "cash");
        b.fields.addProperty("delivery_asap", true);
        b.fields.addProperty("takeaway", false);
        b.fields.addProperty("need_change", false);
        baskets.put(b.id, b);
        sessions.get(session).add(b);
        return b;
    }

    private Object createBasket(Req r) {
        Basket b = newBasket(r.session);
        if (r.query.containsKey("from_order_id")) {
            Order o = order(r.query.get("from_order_id"), r.session);
            b.org = o.basket.org;
            for (JsonObject item : o.items) {
                if (bool(item, "gift")) continue;
                JsonObject copy = item.deepCopy();
                copy.addProperty("id", "i" + ++seq);
                b.items.add(copy);
            }
        }
        return obj("basket", basketJson(b), "basket_items", array(b.items));
    }

    /** The item request carries no basket id: the session's open basket of the dish's organization. */
    private Basket current(String session, long org) {
        List<Basket> list = sessions.get(session);
        Basket free = null;
        for (int i = list.size() - 1; i >= 0; i--) {
            Basket b = list.get(i);
            if (b.order != null) continue;
            if (b.org != null && b.org == org) return b;
            if (b.org == null && b.items.isEmpty() && free == null) free = b;
        }
        if (free == null) free = newBasket(session);
        free.org = org;
        return free;
    }

    private Object postItem(Req r) {
        JsonObject sent = r.body.getAsJsonObject("basket_item");
        if (sent == null) throw new HttpError(422, "Нет basket_item");
        JsonObject dish = dish(sent.get("dish_id").getAsLong());
        if (dish == null || bool(dish, "is_hidden")) throw new HttpError(404, "Блюдо не найдено");
        Basket b = current(r.session, dish.get("organization_id").getAsLong());
        long amount = Math.max(1, (long) num(sent, "amount", 1));
        JsonObject item = new JsonObject();
        item.add("dish_id", dish.get("id"));
        item.add("name", dish.get("name"));
        configure(item, dish, sent.get("config"));
        item.add("dish_photo_url", dish.getAsJsonObject("photo").get("large"));
        for (JsonObject old : b.items) {
            if (old.get("dish_id").equals(item.get("dish_id")) && old.get("config_text").equals(item.get("config_text"))) {
                old.addProperty("amount", old.get("amount").getAsLong() + amount);
                return obj("baskets", array(List.of(basketJson(b))), "basket_item", old);
            }
        }
        item.addProperty("id", "i" + ++seq);
        item.addProperty("amount", amount);
        b.items.add(item);
        return obj("baskets", array(List.of(basketJson(b))), "basket_item", item);
    }

    private Object putItem(Req r) {
        Basket b = itemBasket(r.groups[1]);
        JsonObject item = find(b.items, r.groups[1]);
        JsonObject sent = r.body.getAsJsonObject("basket_item");
        if (sent == null) throw new HttpError(422, "Нет basket_item");
        if (sent.has("amount")) {
            if (sent.get("amount").getAsLong() < 1) throw new HttpError(422, "Количество должно быть не меньше 1");
            item.add("amount", sent.get("amount"));
        }
        if (sent.has("config")) configure(item, dish(item.get("dish_id").getAsLong()), sent.get("config"));
        return obj("baskets", array(List.of(basketJson(b))), "basket_item", item);
    }

    private Basket itemBasket(String itemId) {
        for (Basket b : baskets.values()) {
            if (find(b.items, itemId) == null) continue;
            if (b.order != null) throw new HttpError(422, "Корзина уже оформлена");
            return b;
        }
        throw new HttpError(404, "Позиция не найдена");
    }

    /** Checks the chosen option items against the dish's options and their min/max rules. */
    private static void configure(JsonObject item, JsonObject dish, JsonElement config) {
        JsonArray out = new JsonArray();
        List<String> names = new ArrayList<>();
        for (JsonObject option : objs(dish.get("options"))) {
            JsonObject chosen = null;
            for (JsonObject c : objs(config)) if (same(c, option)) chosen = c;
            JsonArray values = new JsonArray();
            if (chosen != null) for (JsonObject v : objs(chosen.get("value"))) {
                JsonObject known = null;
                for (JsonObject i : objs(option.get("items"))) if (same(v, i)) known = i;
                if (known == null) throw new HttpError(422, "Неизвестная опция: " + str(v, "name"));
                values.add(obj("id", known.get("id").getAsString(), "name", known.get("name"), "price", known.get("price"), "amount", 1));
                names.add(known.get("name").getAsString());
            }
            int min = option.get("min").getAsInt(), max = bool(option, "multiple") ? option.get("max").getAsInt() : 1;
            if (values.size() < min || values.size() > max) {
                throw new HttpError(422, String.format("«%s»: выберите от %d до %d", str(option, "name"), min, max));
            }
            if (chosen != null) out.add(obj("id", option.get("id").getAsString(), "name", option.get("name"), "min", min,
                    "max", max, "multiple", bool(option, "multiple"), "value", values));
        }
        item.add("config", out);
        item.addProperty("config_text", String.join(", ", names));
    }

    /** Geocodes the address text or reverse-geocodes its point from the places it knows. */
    private void locate(Basket b, boolean geocode, boolean reverse) {
        JsonObject a = address(b);
        if (a == null) return;
        String text = str(a, "address");
        double[] point = point(b);
        if (point == null && text != null || geocode) {
            String norm = text == null ? "" : text.toLowerCase().replaceAll("[^\\p{L}\\d]+", " ");
            for (JsonObject place : all("places")) {
                if (norm.contains(str(place, "address").toLowerCase().replaceAll("[^\\p{L}\\d]+", " "))) {
                    a.add("lat", place.get("lat"));
                    a.add("lon", place.get("lon"));
                }
            }
            b.auto = false;
        } else if (point != null && (text == null || text.trim().isEmpty()) || reverse && point != null) {
            JsonObject best = null;
            for (JsonObject place : all("places")) {
                double d = distance(point, num(place, "lat", 0), num(place, "lon", 0));
                if (d < 300 && (best == null || d < distance(point, num(best, "lat", 0), num(best, "lon", 0)))) best = place;
            }
            if (best != null) a.addProperty("address", str(best, "city") + ", " + str(best, "address"));
            b.auto = true;
        } else {
            b.auto = false;
        }
    }

    private static JsonObject address(Basket b) {
        JsonElement e = b.fields.get("basket_address");
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    private static double[] point(Basket b) {
        JsonObject a = address(b);
        if (a == null) return null;
        double lat = num(a, "lat", 0), lon = num(a, "lon", 0);
        return lat == 0 && lon == 0 ? null : new double[]{lat, lon};
    }

    private static double distance(double[] p, double lat, double lon) {
        double x = Math.toRadians(lon - p[1]) * Math.cos(Math.toRadians((lat + p[0]) / 2)), y = Math.toRadians(lat - p[0]);
        return Math.sqrt(x * x + y * y) * 6371000;
    }

    private JsonObject zone(Basket b) {
        long org = orgId(b);
        boolean takeaway = bool(b.fields, "takeaway");
        double[] p = point(b);
        for (JsonObject z : all("delivery_zones")) {
            if (z.get("organization_id").getAsLong() != org || bool(z, "takeaway") != takeaway) continue;
            if (takeaway && z.get("id").getAsString().equals(str(b.fields, "delivery_zone_id"))) return z;
            if (!takeaway && p != null && z.has("center")
                    && distance(p, num(z.getAsJsonObject("center"), "lat", 0), num(z.getAsJsonObject("center"), "lon", 0)) <= num(z, "radius", 0)) return z;
        }
        return null;
    }

    private JsonObject basketJson(Basket b) {
        long org = orgId(b);
        JsonObject o = org(org), f = b.fields, z = zone(b);
        long restaurant = z != null ? z.get("restaurant_id").getAsLong() : firstRestaurant(org);
        boolean takeaway = bool(f, "takeaway"), unavailable = false;
        double sum = 0;
        long amount = 0;
        for (JsonObject item : b.items) {
            JsonObject dish = dish(item.get("dish_id").getAsLong());
            double unit = price(dish, "prices", restaurant);
            item.add("dish_price", number(unit));
            for (JsonObject c : objs(item.get("config"))) {
                for (JsonObject v : objs(c.get("value"))) {
                    for (JsonObject option : objs(dish.get("options"))) {
                        JsonObject known = find(objs(option.get("items")), str(v, "id"));
                        if (known != null) {
                            double p = price(known, "restaurant_prices", restaurant);
                            v.addProperty("price", number(p).getAsString());
                            unit += p;
                        }
                    }
                }
            }
            item.add("item_price", number(unit));
            sum += unit * item.get("amount").getAsLong();
            amount += item.get("amount").getAsLong();
            unavailable |= !available(dish, restaurant);
        }
        JsonArray promos = new JsonArray();
        double discount = Math.min(sum, promos(b, org, sum, promos));
        double delivery = takeaway || z == null || sum >= num(z, "free_from", Double.MAX_VALUE) ? 0 : num(z, "delivery_price", 0);
        User user = users.get(digits(str(f, "contact_phone")));
        long bonuses = user == null ? 0 : Math.min(user.bonus, (long) (sum - discount));
        long used = parseLong(str(f, "used_bonuses"));
        double total = sum - discount + delivery - Math.min(used, bonuses);

        JsonObject r = f.deepCopy();
        r.addProperty("id", b.id);
        r.addProperty("delivery_zone_id", z == null ? null : z.get("id").getAsLong());
        r.addProperty("amount", amount);
        r.addProperty("delivery_price", Math.round(delivery));
        r.addProperty("total_price", Math.round(total));
        r.addProperty("available_bonuses", String.valueOf(bonuses));
        r.add("support_payment_methods", o.get("payment_methods"));
        r.add("promos", promos);
        r.addProperty("accepts_promo_codes", promoCodes(org));
        JsonArray availability = new JsonArray();
        for (JsonObject dish : all("dishes")) {
            if (dish.get("organization_id").getAsLong() != org || bool(dish, "is_hidden")) continue;
            availability.add(obj("restaurant_id", restaurant, "dish_id", dish.get("id"),
                    "status", available(dish, restaurant) ? "AVAILABLE" : "NOT_AVAILABLE"));
        }
        r.add("availability", availability);
        JsonArray hours = o.has("hours") ? o.getAsJsonArray("hours") : null;
        JsonArray projection = new JsonArray();
        Calendar day = Calendar.getInstance();
        for (int field : new int[]{Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND, Calendar.MILLISECOND}) day.set(field, 0);
        for (int i = 0; i < 3; i++, day.add(Calendar.DATE, 1)) {
            projection.add(obj("date", format(day.getTime()),
                    "text", i == 0 ? "Сегодня" : i == 1 ? "Завтра" : new SimpleDateFormat("dd.MM").format(day.getTime()),
                    "schedule", hours == null || hours.get(0).getAsInt() == 0 && hours.get(1).getAsInt() == 24 ? "круглосуточно"
                            : String.format("с %02d:00 до %02d:00", hours.get(0).getAsInt(), hours.get(1).getAsInt())));
        }
        r.add("delivery_projection", projection);

        JsonArray m = new JsonArray();
        String unit = o.getAsJsonObject("currency").get("unit").getAsString();
        if (b.items.isEmpty()) msg(m, "basket_empty", "error", "content", "Корзина пуста");
        if (unavailable) msg(m, "contains_not_available_dishes", "error", "content", "В корзине есть блюда, которых нет в выбранном ресторане");
        if (!takeaway && z != null && sum < num(z, "min_price", 0)) {
            msg(m, "not_enough_price", "error", "content", String.format("Минимальная сумма заказа — %d %s", (long) num(z, "min_price", 0), unit));
        }
        JsonObject a = address(b);
        String address = a == null ? null : str(a, "address");
        if (!takeaway && point(b) == null && (address == null || address.trim().isEmpty())) {
            msg(m, "address_empty", "error", "delivery", "Укажите адрес доставки");
        } else if (z == null) {
            msg(m, !takeaway && b.auto ? "no_delivery_zone_auto" : "no_delivery_zone", "error", "delivery",
                    takeaway ? "Выберите ресторан для самовывоза" : "По этому адресу мы не доставляем");
        }
        Calendar now = Calendar.getInstance(), at = Calendar.getInstance();
        int minutes = (int) num(z != null && z.has("minutes") ? z : o, "minutes", 30);
        r.addProperty("delivery_minutes", minutes);
        Date deliveryAt = parse(str(f, "delivery_at"));
        if (bool(f, "delivery_asap")) {
            at.add(Calendar.MINUTE, minutes);
            if (open(hours, now)) msg(m, "delivery_at_approximate", "info", "time", String.format("Примерно через %d мин", minutes));
            else msg(m, "delivery_at_asap_invalid", "error", "time", "Сейчас мы закрыты, выберите время");
        } else if (deliveryAt == null || deliveryAt.getTime() < now.getTimeInMillis() + minutes * 60000L || !open(hours, calendar(deliveryAt))) {
            msg(m, "delivery_at_invalid", "error", "time", "К этому времени заказ не успеть, выберите другое");
        } else {
            at.setTime(deliveryAt);
            msg(m, "delivery_at_precise", "info", "time", "Ко времени " + new SimpleDateFormat("dd.MM HH:mm").format(deliveryAt));
        }
        if (!takeaway && z != null && z.has("hours") && !open(z.getAsJsonArray("hours"), at)) {
            msg(m, "delivery_at_no_delivery_zone", "error", "delivery", "В это время зона не обслуживается");
        }
        if (bool(o, "rush_mode")) msg(m, "is_rush_mode", "info", "time", "Сейчас много заказов, возможна задержка");
        String phone = digits(str(f, "contact_phone"));
        if (phone.length() != digits(str(o, "phone_mask")).length()) {
            msg(m, "contact_phone_invalid", "error", "contact", "Проверьте номер телефона");
        }
        String email = str(f, "contact_email");
        JsonObject features = catalog.getAsJsonObject("config").getAsJsonObject("features");
        if (email != null && !email.isEmpty() && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            msg(m, "contact_email_invalid", "error", "contact", "Проверьте e-mail");
        } else if ((email == null || email.isEmpty()) && (bool(o, "require_client_emails") || bool(features, "require_client_emails"))) {
            msg(m, "required_contact_email_empty", "error", "contact", "Укажите e-mail");
        }
        if (bool(features, "require_tos_agreement") && !bool(f, "tos_accepted")) {
            msg(m, "tos_agreement_required", "error", "contact", "Нужно согласие на обработку персональных данных");
        }
        String change = str(f, "change");
        if (!takeaway && "cash".equals(str(f, "payment_method")) && bool(f, "need_change")) {
            if (change == null || change.trim().isEmpty()) msg(m, "need_change_empty", "error", "payment", "Укажите, с какой суммы нужна сдача");
            else if (!change.trim().matches("\\d+") || Long.parseLong(change.trim()) < total) {
                msg(m, "change_invalid", "error", "payment", "Сумма для сдачи меньше суммы заказа");
            }
        }
        if (used > bonuses) msg(m, "not_enough_bonuses", "error", "payment", String.format("Доступно бонусов: %d", bonuses));
        r.add("validation_messages", m);
        return r;
    }

    private long firstRestaurant(long org) {
        for (JsonObject r : all("restaurants")) if (r.get("organization_id").getAsLong() == org) return r.get("id").getAsLong();
        return 0;
    }

    private static void msg(JsonArray m, String code, String type, String scope, String text) {
        m.add(obj("code", code, "text", text, "type", type, "scope", scope));
    }

    private boolean promoCodes(long org) {
        for (JsonObject c : all("promo_codes")) if (c.get("organization_id").getAsLong() == org) return true;
        return false;
    }

    private JsonObject promoCode(String code, long org) {
        for (JsonObject c : all("promo_codes")) {
            if (c.get("code").getAsString().equalsIgnoreCase(String.valueOf(code).trim()) && c.get("organization_id").getAsLong() == org) return c;
        }
        return null;
    }

    private List<JsonObject> activePromos(Basket b, long org, double sum) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject p : all("promos")) {
            if (p.get("organization_id").getAsLong() == org && sum >= num(p, "min_sum", 0)) list.add(p);
        }
        JsonObject code = b.promoCode == null ? null : promoCode(b.promoCode, org);
        if (code != null) list.add(code.getAsJsonObject("promo"));
        return list;
    }

    /** Fills the basket's promos with their bonuses and returns the discount they give. */
    private double promos(Basket b, long org, double sum, JsonArray out) {
        double discount = 0;
        JsonObject code = b.promoCode == null ? null : promoCode(b.promoCode, org);
        for (JsonObject p : activePromos(b, org, sum)) {
            long id = p.get("id").getAsLong();
            JsonArray bonuses = new JsonArray();
            for (JsonObject bonus : objs(p.get("bonuses"))) {
                JsonObject x = obj("id", bonus.get("id"), "type", bonus.get("type"));
                String type = str(bonus, "type");
                if ("discount".equals(type)) {
                    double d = bool(bonus, "fixed") ? num(bonus, "discount_sum", 0) : Math.round(sum * num(bonus, "percent", 0));
                    x.addProperty("fixed", bool(bonus, "fixed"));
                    x.addProperty("discount_sum", d);
                    x.addProperty("percent", num(bonus, "percent", 0));
                    if (!b.delayed.contains(id)) discount += d;
                } else if ("select".equals(type)) {
                    JsonArray choices = new JsonArray();
                    for (JsonElement dishId : bonus.getAsJsonArray("dish_ids")) {
                        choices.add(obj("dish_id", dishId, "name", dish(dishId.getAsLong()).get("name"), "config_text", null, "amount", bonus.get("amount")));
                    }
                    x.add("choices", choices);
                    x.addProperty("selected_dish_id", b.selected.get(str(bonus, "id")));
                } else {
                    x.add("dish_id", bonus.get("dish_id"));
                    x.add("name", dish(bonus.get("dish_id").getAsLong()).get("name"));
                    x.add("config_text", JsonNull.INSTANCE);
                    x.add("amount", bonus.get("amount"));
                }
                bonuses.add(x);
            }
            // "code" names the promo code that brought this promo in (null for the others).
            out.add(obj("id", id, "name", p.get("name"), "delayed", b.delayed.contains(id), "bonuses", bonuses,
                    "code", code != null && code.getAsJsonObject("promo").equals(p) ? b.promoCode : null));
        }
        return discount;
    }

    /** The promo paths carry no basket id: the session's newest open basket showing that promo. */
    private Basket promoBasket(Req r, long promoId) {
        List<Basket> list = sessions.get(r.session);
        for (int i = list.size() - 1; i >= 0; i--) {
            Basket b = list.get(i);
            if (b.order != null) continue;
            for (JsonObject p : objs(basketJson(b).get("promos"))) if (p.get("id").getAsLong() == promoId) return b;
        }
        throw new HttpError(404, "Акция не найдена");
    }

    private Object selectDish(Req r) {
        long promoId = Long.parseLong(r.groups[1]);
        Basket b = promoBasket(r, promoId);
        String bonusId = r.query.get("bonus_id");
        for (JsonObject p : objs(basketJson(b).get("promos"))) {
            if (p.get("id").getAsLong() != promoId) continue;
            for (JsonObject bonus : objs(p.get("bonuses"))) {
                if (!bonus.has("choices") || !str(bonus, "id").equals(bonusId)) continue;
                for (JsonObject choice : objs(bonus.get("choices"))) {
                    if (str(choice, "dish_id").equals(r.query.get("dish_id"))) {
                        b.selected.put(bonusId, choice.get("dish_id").getAsLong());
                        return obj("basket", basketJson(b));
                    }
                }
            }
        }
        throw new HttpError(422, "Это блюдо нельзя выбрать в подарок");
    }

    //endregion

    //region Orders

    private Object confirm(Basket b) {
        JsonObject basket = basketJson(b);
        JsonArray errors = new JsonArray();
        for (JsonObject m : objs(basket.get("validation_messages"))) if (str(m, "type").equals("error")) errors.add(m.get("text"));
        if (errors.size() > 0) {
            HttpError e = new HttpError(422, "Корзина не прошла проверку");
            e.body.add("errors", errors);
            e.body.add("validation_messages", basket.get("validation_messages"));
            throw e;
        }
        Order o = new Order();
        o.basket = b;
        o.phone = digits(str(b.fields, "contact_phone"));
        long id = ++orderSeq;
        for (JsonObject item : b.items) o.items.add(item.deepCopy());
        for (JsonObject p : objs(basket.get("promos"))) {
            if (bool(p, "delayed")) continue;
            for (JsonObject bonus : objs(p.get("bonuses"))) {
                Long dishId = bonus.has("choices") ? (bonus.get("selected_dish_id").isJsonNull() ? null : bonus.get("selected_dish_id").getAsLong())
                        : bonus.has("dish_id") ? (Long) bonus.get("dish_id").getAsLong() : null;
                if (dishId == null) continue;
                o.items.add(obj("id", "i" + ++seq, "dish_id", dishId, "name", dish(dishId).get("name"), "amount", 1, "item_price", 0,
                        "dish_price", 0, "config", new JsonArray(), "config_text", "Подарок", "dish_photo_url", null, "gift", true));
            }
        }
        long used = Math.min(parseLong(str(b.fields, "used_bonuses")), Long.parseLong(basket.get("available_bonuses").getAsString()));
        Date at = parse(str(b.fields, "delivery_at"));
        if (bool(b.fields, "delivery_asap") || at == null) {
            at = new Date(System.currentTimeMillis() + basket.get("delivery_minutes").getAsLong() * 60000);
        }
        String method = str(b.fields, "payment_method");
        o.json = obj("id", id, "basket_id", b.id, "organization_id", orgId(b), "courier_id", 0, "status", "pending",
                "final_sum", basket.get("total_price"), "takeaway", bool(b.fields, "takeaway"), "delivery_at", format(at),
                "created_at", format(new Date()), "used_bonuses", String.valueOf(used), "payment_source", method,
                "client_rate", null, "rate_url", baseUrl() + "basket/orders/" + id + "/rate.html");
        if ("card".equals(method)) {
            o.payment = obj("id", "p" + id, "secure_id", hex(10), "sum", basket.get("total_price").getAsString(),
                    "payment_success", false, "payment_submitted", false, "order_id", id);
            o.json.add("payment", o.payment);
        }
        User user = users.get(o.phone);
        if (user != null) {
            if (used > 0) bonus(user, -used, "Оплата заказа №" + id);
            JsonObject a = address(b);
            if (!bool(b.fields, "takeaway") && a != null && str(a, "address") != null) {
                user.addresses.removeIf(x -> str(a, "address").equals(str(x, "address")));
                double[] p = point(b);
                user.addresses.add(obj("id", ++seq, "city", null, "address", str(a, "address"), "apartment", str(a, "apartment"),
                        "staircase", str(a, "staircase"), "floor", str(a, "floor"),
                        "coordinates", p == null ? null : "POINT(" + p[1] + " " + p[0] + ")"));
            }
        }
        b.order = o;
        orders.put(id, o);
        log("order " + id + " placed, sum " + basket.get("total_price"));
        JsonObject json = o.json.deepCopy();
        json.add("items", array(o.items));
        return obj("order", json);
    }

    private Order order(String id, String session) {
        Order o = orders.get(Long.parseLong(id));
        if (o == null || session != null && !session.equals(o.basket.session)) throw new HttpError(404, "Заказ не найден");
        return o;
    }

    private Object ordersJson(String session) {
        JsonArray list = new JsonArray(), payments = new JsonArray(), buddies = new JsonArray(), couriers = new JsonArray(), items = new JsonArray();
        List<Order> mine = new ArrayList<>();
        for (Order o : orders.values()) if (o.basket.session.equals(session)) mine.add(0, o);
        for (Order o : mine) {
            list.add(o.json);
            if (o.payment != null) payments.add(o.payment);
            JsonArray ids = new JsonArray();
            for (JsonObject item : o.items) {
                ids.add(item.get("id"));
                items.add(item);
            }
            buddies.add(obj("basket_id", o.basket.id, "basket_item_ids", ids));
            JsonObject courier = find("couriers", "id", str(o.json, "courier_id"));
            if (courier != null && !couriers.contains(courier)) couriers.add(courier);
        }
        return obj("orders", list, "payments", payments, "buddies", buddies, "couriers", couriers, "basket_items", items);
    }

    private Object moveStatus(Order o, String status) {
        String old = str(o.json, "status");
        if (status == null) {
            List<String> flow = STATUSES.subList(1, 7);
            int i = flow.indexOf(old);
            status = i >= 0 && i < flow.size() - 1 ? flow.get(i + 1) : old;
        }
        if (!STATUSES.contains(status)) throw new HttpError(422, "Неизвестный статус: " + status);
        o.json.addProperty("status", status);
        long org = o.json.get("organization_id").getAsLong();
        if (status.equals("delivery") && !bool(o.json, "takeaway") && o.json.get("courier_id").getAsLong() == 0) {
            for (JsonObject c : all("couriers")) {
                if (c.get("organization_id").getAsLong() == org) {
                    o.json.add("courier_id", c.get("id"));
                    break;
                }
            }
        }
        User user = users.get(o.phone);
        JsonObject features = org(org).getAsJsonObject("features");
        if (status.equals("complete") && !old.equals("complete") && user != null && bool(features, "bonus_enabled")) {
            long accrued = (long) (num(o.json, "final_sum", 0) * num(org(org), "bonus_percent", 0) / 100);
            if (accrued > 0) bonus(user, accrued, "Начислено за заказ №" + str(o.json, "id"));
        }
        log("order " + str(o.json, "id") + ": " + old + " -> " + status);
        return obj("order", o.json);
    }

    private Object initPayment(Order o) {
        if (o.payment == null) throw new HttpError(422, "Заказ оплачивается не картой");
        o.payment.addProperty("payment_submitted", true);
        // the shop that the server keeps for an organization paid through the payment service
        JsonObject shop = catalog.getAsJsonObject("payment_service_shops").getAsJsonObject(o.json.get("organization_id").getAsString());
        if (shop == null) throw new HttpError(422, "Организация не принимает оплату через платёжный сервис");
        return obj("scid", shop.get("scid"), "clientId", shop.get("client_id"));
    }

    /** Card payment status: only what the server recorded; nothing here marks a payment paid. */
    private Object paymentStatus(String secureId) {
        for (Order o : orders.values()) {
            if (o.payment != null && secureId.equals(str(o.payment, "secure_id"))) {
                return obj("status", bool(o.payment, "payment_success") ? "completed" : "pending", "secure_id", secureId,
                        "invoice_id", o.json.get("id"), "amount", o.json.get("final_sum"), "currency",
                        org(o.json.get("organization_id").getAsLong()).getAsJsonObject("currency").get("code"),
                        "description", "Заказ №" + str(o.json, "id"));
            }
        }
        throw new HttpError(404, "Платёж не найден");
    }

    private Object rate(Order o, String rate) {
        if (!"complete".equals(str(o.json, "status"))) {
            return html("<p>Заказ ещё не выполнен.</p><script>AndroidRateResult.showResult('declined')</script>");
        }
        if (rate != null) {
            o.json.addProperty("client_rate", rate);
            return html("<p>Спасибо за оценку!</p><script>AndroidRateResult.showResult('completed')</script>");
        }
        StringBuilder links = new StringBuilder("<h1>Оцените заказ №" + str(o.json, "id") + "</h1>");
        for (int i = 1; i <= 5; i++) links.append(String.format(" <a href=\"?rate=%d\">%d</a>", i, i));
        return html(links.toString());
    }

    //endregion

    //region Client cabinet

    private Object cabinet(Req r) {
        if (is(r, "POST", "/client_cabinet/sessions\\.json")) {
            String phone = digits(r.query.get("phone"));
            if (phone.isEmpty()) throw new HttpError(422, "Введите номер телефона");
            Auth a = new Auth();
            a.token = hex(16);
            a.phone = phone;
            a.code = String.format("%04d", random.nextInt(10000));
            tokens.put(a.token, a);
            codes.put(phone, a.code);
            log("SMS code for +" + phone + ": " + a.code);
            return userJson(a);
        }
        Auth a = tokens.get(r.query.get("token"));
        if (a == null) throw new HttpError(401, "Неизвестный токен");
        if (is(r, "POST", "/client_cabinet/sessions/confirm\\.json")) {
            if (!a.code.equals(r.query.get("code"))) throw new HttpError(422, "Неверный код");
            a.active = true;
            if (!users.containsKey(a.phone)) {
                User u = new User();
                u.id = ++seq;
                u.phone = a.phone;
                users.put(a.phone, u);
                if (catalog.has("welcome_bonus")) bonus(u, catalog.get("welcome_bonus").getAsLong(), "Приветственные бонусы");
            }
            return userJson(a);
        }
        if (!a.active) throw new HttpError(401, "Телефон не подтверждён");
        User u = users.get(a.phone);
        if (is(r, "GET", "/client_cabinet/client\\.json")) return userJson(a);
        if (is(r, "PUT", "/client_cabinet/client\\.json")) {
            u.name = r.query.get("name");
            return obj("client", obj("id", u.id, "name", u.name, "phone", "+" + u.phone));
        }
        if (is(r, "GET", "/client_cabinet/payment_options\\.json")) return obj("payment_options", array(u.cards));
        if (is(r, "GET", "/client_cabinet/bonus_log\\.json")) return obj("bonus_log", array(u.log));
        if (is(r, "POST", "/client_cabinet/payment_options\\.json")) {
            String last4 = r.query.get("card_last4"), cryptogram = r.query.get("cryptogram");
            if (last4 == null || !last4.matches("\\d{4}") || cryptogram == null || cryptogram.isEmpty()) {
                throw new HttpError(422, "Карта не принята");
            }
            JsonObject card = obj("id", ++seq, "kind", r.query.get("card_type"), "name", last4, "holder_name", r.query.get("holder_name"),
                    "organization_id", catalog.get("cards_organization_id"), "is_default", u.cards.isEmpty());
            u.cards.add(card);
            return obj("payment_option", card);
        }
        if (is(r, "DELETE", "/client_cabinet/payment_options/(\\d+)\\.json")) {
            JsonObject card = card(u, r.groups[1]);
            u.cards.remove(card);
            if (bool(card, "is_default") && !u.cards.isEmpty()) u.cards.get(0).addProperty("is_default", true);
            return new JsonObject();
        }
        if (is(r, "PUT", "/client_cabinet/payment_options/(\\d+)/default\\.json")) {
            JsonObject card = card(u, r.groups[1]);
            for (JsonObject c : u.cards) c.addProperty("is_default", c == card);
            return new JsonObject();
        }
        throw new HttpError(404, "Не найдено: " + r.method + " " + r.path);
    }

    private static JsonObject card(User u, String id) {
        for (JsonObject c : u.cards) if (str(c, "id").equals(id)) return c;
        throw new HttpError(404, "Карта не найдена");
    }

    private void bonus(User u, long amount, String comment) {
        u.bonus += amount;
        u.log.add(0, obj("amount", amount, "comment", comment, "created_at", format(new Date())));
    }

    private JsonObject userJson(Auth a) {
        User u = a.active ? users.get(a.phone) : null;
        Calendar year = Calendar.getInstance();
        year.add(Calendar.YEAR, 1);
        JsonObject client = obj("id", u == null ? null : u.id, "name", u == null ? null : u.name, "phone", "+" + a.phone,
                "addresses", u == null ? null : array(u.addresses),
                "bonus", u == null ? null : obj("amount", String.valueOf(u.bonus), "valid_through", new SimpleDateFormat("yyyy-MM-dd").format(year.getTime())));
        return obj("auth_token", obj("token", a.token, "status", a.active ? "active" : "pending", "client", client));
    }

    //endregion

    //region JSON helpers

    private static JsonObject obj(Object... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            Object v = keysAndValues[i + 1];
            o.add((String) keysAndValues[i], v instanceof JsonElement ? (JsonElement) v : v == null ? JsonNull.INSTANCE
                    : v instanceof Number ? new JsonPrimitive((Number) v) : v instanceof Boolean ? new JsonPrimitive((Boolean) v)
                    : new JsonPrimitive(v.toString()));
        }
        return o;
    }

    private static JsonArray array(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        for (JsonObject o : list) a.add(o);
        return a;
    }

    private static List<JsonObject> objs(JsonElement e) {
        List<JsonObject> list = new ArrayList<>();
        if (e != null && e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) if (x.isJsonObject()) list.add(x.getAsJsonObject());
        return list;
    }

    private static JsonObject find(List<JsonObject> list, String id) {
        for (JsonObject o : list) if (id != null && id.equals(str(o, "id"))) return o;
        return null;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static boolean bool(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonPrimitive() && e.getAsJsonPrimitive().isBoolean() && e.getAsBoolean();
    }

    private static double num(JsonObject o, String key, double fallback) {
        try {
            return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsDouble() : fallback;
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static JsonPrimitive number(double d) {
        return d == Math.rint(d) ? new JsonPrimitive((long) d) : new JsonPrimitive(d);
    }

    private static long parseLong(String s) {
        try {
            return s == null ? 0 : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String digits(String s) {
        return s == null ? "" : s.replaceAll("\\D", "");
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    private static String format(Date date) {
        return new SimpleDateFormat(DATE).format(date);
    }

    private static Date parse(String s) {
        try {
            return s == null ? null : new SimpleDateFormat(DATE).parse(s);
        } catch (ParseException e) {
            return null;
        }
    }

    private static Calendar calendar(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c;
    }

    private static String html(String body) {
        if (body == null) throw new HttpError(404, "Страница не найдена");
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>" + body + "</body></html>";
    }

    //endregion
}
