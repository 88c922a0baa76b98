/*
 * Replacement of the app's backend for local runs and tests: one HTTP server on 127.0.0.1 answering every
 * path the app calls, whatever host the app named. Growers, gardens,
 * factories, prices, schemes, feeds, announcements, events, tickets, sales and weather grids come from
 * stubs/server/data.json (its times are offsets from now); OTPs, tokens, tickets, uploads and locations
 * are kept in memory while it runs. Each OTP is printed to stdout, the stand-in for the SMS.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import static java.nio.charset.StandardCharsets.UTF_8;

public final class BackendServer {
    /** Paths chosen for the calls whose URL is not in the tree and for the Firestore data. */
    public static final String ANNOUNCEMENTS = "/api/v1/announcements/"; // GET + {district}?page=N
    public static final String EVENTS = "/api/v1/events/";               // GET + {registrationNo}
    public static final String TICKETS = "/api/v1/tickets/";             // POST + {uuid}/close
    public static final String FIRESTORE = "/firestore/";                // GET + collection or document path
    static final int PAGE = 2, TICKET_PAGE = 10; // the tickets lists ask for a next page only on Retry
    static final long HOUR = 3_600_000L, DAY = 24 * HOUR;

    final HttpServer http;
    final JSONObject data;
    final long t0 = System.currentTimeMillis();
    final Map<String, JSONObject> growers = new LinkedHashMap<>();           // upper-cased reg no -> grower
    final Map<String, String> otps = new ConcurrentHashMap<>(), tokens = new ConcurrentHashMap<>(); // reg -> OTP, token -> reg
    final List<JSONObject> tickets = new ArrayList<>(), sales = new ArrayList<>(); // newest first; "_" keys stay inside
    final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    final SecureRandom random = new SecureRandom();
    int ticketNo = 1000;

    BackendServer(HttpServer http, JSONObject data) throws JSONException {
        this.http = http;
        this.data = data;
        for (JSONObject g : list("growers")) growers.put(g.getString("reg").toUpperCase(), g);
        for (JSONObject d : list("tickets")) {
            JSONArray comments = new JSONArray(), raw = d.getJSONArray("comments");
            for (int j = 0; j < raw.length(); j++)
                comments.put(o("user", o("name", raw.getJSONArray(j).getString(0)), "created_at", BackendHelpers.stamp(t0 - raw.getJSONArray(j).getInt(2) * HOUR), "body", raw.getJSONArray(j).getString(1)));
            tickets.add(ticket(grower(d.getString("reg")), t0 - d.getInt("hours") * HOUR, UUID.nameUUIDFromBytes((d.getString("reg") + d.getString("title")).getBytes(UTF_8)).toString(),
                    d, d.getString("status"), d.opt("closed_by"), comments));
        }
        for (JSONObject d : list("sales")) sales.add(d.put("_t", BackendHelpers.dayAt(t0, d.getInt("days"), d.getInt("hour"))).put("_id", "TXN" + (58000 + sales.size())));
        tickets.sort((a, b) -> Long.compare(b.optLong("_t"), a.optLong("_t")));
        sales.sort((a, b) -> Long.compare(b.optLong("_t"), a.optLong("_t")));
    }

    /** Starts the server on 127.0.0.1:port (0 = a free port) with the data of stubs/server/data.json. */
    public static BackendServer start(int port) throws IOException {
        try {
            JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), UTF_8));
            BackendServer s = new BackendServer(HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0), data);
            s.http.createContext("/", s::handle);
            s.http.start();
            return s;
        } catch (JSONException e) {
            throw new IOException("stubs/server/data.json: " + e.getMessage(), e);
        }
    }

    public int port() { return http.getAddress().getPort(); }

    public String url() { return "http://127.0.0.1:" + port(); }

    /** The OTP last issued for a registration number and not yet used (the map login checks), or null. */
    public String otpOf(String regNo) { return otps.get(regNo.trim().toUpperCase()); }

    public static void main(String[] args) throws IOException {
        System.out.println("Backend server at " + start(args.length > 0 ? Integer.parseInt(args[0]) : 8089).url());
    }

    // ---- dispatch

    static final class Req {
        String method, path, token;
        String[] seg;
        Map<String, String> query;
        byte[] body;
        JSONObject grower; // of the bearer token, or null
        String q(String k, String d) { return query.getOrDefault(k, d); }
    }

    /** Thrown to answer with a status and a body. */
    static final class Answer extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status; final Object body;
        Answer(int status, Object body) { super(null, null, false, false); this.status = status; this.body = body; }
    }

    void handle(HttpExchange ex) throws IOException {
        int status = 200;
        Object body;
        try {
            Req r = new Req();
            r.method = ex.getRequestMethod().toUpperCase();
            // %20 and the like are decoded.
            r.path = URLDecoder.decode(ex.getRequestURI().getRawPath().replace("+", "%2B"), UTF_8);
            r.query = form(Objects.toString(ex.getRequestURI().getRawQuery(), ""));
            r.seg = r.path.replaceAll("^/+", "").split("/", -1);
            r.body = ex.getRequestBody().readAllBytes();
            String auth = Objects.toString(ex.getRequestHeaders().getFirst("authorization"), ""); // header names match in any case
            r.token = auth.regionMatches(true, 0, "Bearer ", 0, 7) ? auth.substring(7).trim() : "";
            if (tokens.containsKey(r.token)) r.grower = grower(tokens.get(r.token));
            body = route(r);
        } catch (Answer a) {
            status = a.status;
            body = a.body;
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            body = error("Server error: " + e);
        }
        byte[] out = body instanceof byte[] ? (byte[]) body : String.valueOf(body).getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", body instanceof String ? "text/plain; charset=utf-8" : !(body instanceof byte[]) ? "application/json; charset=utf-8"
                : Objects.toString(java.net.URLConnection.guessContentTypeFromName(ex.getRequestURI().getPath()), "application/octet-stream"));
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    Object route(Req r) throws Exception {
        String p = r.path, m = r.method;
        String[] s = r.seg;
        boolean get = m.equals("GET"), post = m.equals("POST");
        if (post && p.equals("/api/v1/otp/generate")) return otp(params(r));
        if (post && p.equals("/api/v1/auth/login")) return login(params(r));
        if (post && p.equals("/api/v1/temporary/images/upload")) return upload(r);
        if (get && s.length >= 11 && s[0].matches("seller|grower") && s[2].equals("sales")) return sales(s);
        if (get && s.length == 5 && s[0].equals("weather") && s[2].equals("getgrid")) return BackendHelpers.grid(list("grids"), s[1], s[3], s[4]);
        if (get && s.length == 3 && s[0].equals("advisories") && s[1].equals("bygrid")) return BackendHelpers.advisory(list("grids"), s[2], t0);
        if (get && p.equals("/data/2.5/forecast")) return BackendHelpers.forecast(list("grids"), r.q("lat", ""), r.q("lon", ""), r.q("cnt", "40"));
        if (get && s.length == 2 && s[0].equals("qr") && s[1].endsWith(".png") && grower(s[1].replace(".png", "")) != null) return BackendHelpers.qr(s[1].replace(".png", ""));
        if (get && s.length == 4 && s[0].equals("files") && s[1].equals("schemes")) return attachment(s[2], s[3]);
        if (get && s.length == 2 && s[0].equals("uploads") && uploads.containsKey(s[1])) return uploads.get(s[1]);
        if (get && p.startsWith(FIRESTORE)) return firestore(p.substring(FIRESTORE.length()).replaceAll("/+$", ""));
        if (!p.startsWith("/api/v1/")) throw new Answer(404, error("Not found: " + p));
        JSONObject g = r.grower;
        if (g == null) throw new Answer(401, error("Unauthorized Request"));
        if (get && p.equals("/api/v1/me")) return me(g);
        if (post && p.equals("/api/v1/logout") && tokens.remove(r.token) != null) return o("status", "success", "message", "Logged out");
        if (get && s.length == 4 && s[2].equals("factories")) return factories(s[3]);
        if (get && s.length == 4 && s[2].equals("mbp")) return mbp(s[3]);
        if (get && p.equals("/api/v1/feeds")) return feeds();
        if (get && s.length == 4 && s[2].equals("schemes")) return schemes(r, byId(s[3]) != null ? byId(s[3]) : g);
        if (get && (p + "/").startsWith(ANNOUNCEMENTS)) { // blank district = the grower's
            String d = s.length > 3 ? s[3].trim() : "";
            return announcements(r, d.isEmpty() ? g.getString("district") : d);
        }
        if (get && s.length == 4 && p.startsWith(EVENTS) && grower(s[3]) != null) return events(grower(s[3]));
        if (post && p.equals("/api/v1/grower-location")) return location(params(r), g);
        if (post && p.equals(TICKETS + "create")) return createTicket(r, g);
        if (get && s.length == 4 && s[2].equals("tickets") && s[3].matches("open|closed")) return o("status", "success", "data", page(r, own(g, s[3], null), TICKET_PAGE));
        if (get && s.length == 5 && s[2].equals("tickets") && s[4].equals("comment")) return o("data", own(g, null, s[3]).get(0).getJSONArray("comments"));
        if (post && s.length == 5 && s[2].equals("tickets") && s[4].equals("close")) return closeTicket(own(g, null, s[3]).get(0), g);
        throw new Answer(404, error("Not found: " + m + " " + p));
    }

    // ---- login, profile, prices, feeds, schemes, announcements, events, location

    JSONObject otp(Map<String, String> f) throws JSONException {
        JSONObject g = grower(f.getOrDefault("registration_no", ""));
        if (g == null || !samePhone(g, f.get("phone"))) return error("The STG ID and phone number do not match our records.");
        String reg = g.getString("reg").toUpperCase(), otp = String.format("%05d", random.nextInt(100_000));
        otps.put(reg, otp);
        System.out.println("OTP for " + reg + ": " + otp);
        return o("status", "success", "message", "OTP sent to ******" + g.getString("phone").substring(6));
    }

    JSONObject login(Map<String, String> f) throws JSONException {
        JSONObject g = grower(f.getOrDefault("email", ""));
        if (g == null || !samePhone(g, f.get("password")) || !"grower".equals(f.get("type"))) return error("These credentials do not match our records.");
        String reg = g.getString("reg").toUpperCase();
        if (!f.getOrDefault("otp", "").trim().equals(otps.get(reg))) return error("Invalid OTP");
        otps.remove(reg);
        String token = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes(24));
        tokens.put(token, reg);
        return o("access_token", token, "token_type", "Bearer", "expires_in", 31_536_000);
    }

    /** The last 10 digits of what was typed (10-13 characters, e.g. +91...) are the grower's phone. */
    static boolean samePhone(JSONObject g, String typed) throws JSONException {
        String d = Objects.toString(typed, "").replaceAll("\\D", "");
        return d.length() >= 10 && d.endsWith(g.getString("phone"));
    }

    JSONObject me(JSONObject g) throws JSONException {
        String reg = g.getString("reg"), d = district(g.getString("district")), state = data.getJSONObject("districts").getJSONObject(d).getString("state");
        return o("data", o("user", o("id", g.get("id"), "type", "users", "attributes", o("email", g.getString("email"), "name", g.getString("name"))),
                "grower", o("id", g.get("id"), "uuid", UUID.nameUUIDFromBytes(reg.getBytes(UTF_8)).toString(), "grower_name", g.getString("name"),
                        "grower_gender", g.getString("gender"), "grower_community", g.getString("community"), "grower_registration_no", reg,
                        "grower_qrcode", url() + "/qr/" + reg + ".png", "grower_phone_no", g.getString("phone"),
                        "grower_location", o("latitude", g.getString("lat"), "longitude", g.getString("lon"))),
                "garden", o("state", o("id", state, "name", data.getJSONObject("states").getString(state)), "garden_name", g.getString("garden"),
                        "garden_district", d, "garden_village", g.getString("village"), "garden_pin", g.getString("pin"))));
    }

    JSONArray factories(String district) throws JSONException {
        JSONArray a = new JSONArray();
        for (JSONObject f : list("factories"))
            if (f.getString("district").equalsIgnoreCase(district.trim()))
                a.put(o("id", f.getString("id"), "name", f.getString("name"), "price", f.isNull("price") ? "0.00" : f.getString("price"), "rc_number", f.getString("rc")));
        return a;
    }

    JSONObject mbp(String district) throws JSONException {
        String d = district(district);
        JSONObject dist = d == null ? null : data.getJSONObject("districts").getJSONObject(d);
        JSONArray a = new JSONArray();
        for (JSONObject f : list("factories"))
            if (f.getString("district").equals(d))
                a.put(o("name", f.getString("name"), "price", f.opt("price"), "updated_at", f.isNull("price") ? null : BackendHelpers.factoryTime(t0 - f.getInt("hours") * HOUR)));
        return o("status", "success", "data", o("teaboard_mbp", dist == null ? null
                : o("price", dist.getString("mbp"), "updated_at", BackendHelpers.ymd(t0 - dist.getInt("mbp_days") * DAY), "district_name", d), "factories_green_leaf_price", a));
    }

    /** All feeds, oldest first (the app shows them reversed). */
    JSONObject feeds() throws JSONException {
        JSONArray a = new JSONArray();
        for (JSONObject x : sorted("feeds", "hours", -1)) a.put(copy(x).put("timestamp", BackendHelpers.stamp(t0 - x.getInt("hours") * HOUR)));
        return o("status", "success", "data", a);
    }

    /** The schemes open in the grower's state (one without "states" is open everywhere). */
    JSONObject schemes(Req r, JSONObject g) throws JSONException {
        String state = data.getJSONObject("districts").getJSONObject(district(g.getString("district"))).getString("state");
        List<JSONObject> out = new ArrayList<>(), l = list("schemes");
        for (int i = 0; i < l.size(); i++) {
            JSONObject x = l.get(i);
            JSONArray files = new JSONArray();
            for (int j = 0; j < x.getJSONArray("files").length(); j++) files.put(url() + "/files/schemes/" + (i + 1) + "/" + x.getJSONArray("files").getString(j));
            if (!x.has("states") || x.getJSONArray("states").toString().contains('"' + state + '"'))
                out.add(copy(x).put("id", i + 1).put("valid_upto", BackendHelpers.ymd(t0 + x.getInt("valid_days") * DAY))
                        .put("last_date_of_application", BackendHelpers.ymd(t0 + x.getInt("last_days") * DAY)).put("attachments", files));
        }
        return o("status", "success", "data", page(r, out, PAGE));
    }

    /** A one-page PDF, or a text file, made from the scheme's data. */
    Object attachment(String n, String file) throws JSONException {
        List<JSONObject> l = list("schemes");
        int i = n.matches("\\d{1,3}") ? Integer.parseInt(n) - 1 : -1;
        if (i < 0 || i >= l.size() || !l.get(i).getJSONArray("files").toString().contains('"' + file + '"')) throw new Answer(404, error("No file " + n + "/" + file));
        JSONObject x = l.get(i);
        String[] lines = {x.getString("scheme_name") + " - " + file, "", x.getString("scheme_details"), "", "Valid up to: " + BackendHelpers.ymd(t0 + x.getInt("valid_days") * DAY),
                "Last date of application: " + BackendHelpers.ymd(t0 + x.getInt("last_days") * DAY)};
        return file.endsWith(".pdf") ? BackendHelpers.pdf(lines) : String.join("\n", lines) + "\n";
    }

    /** The district's announcements, newest first. */
    JSONObject announcements(Req r, String district) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject x : sorted("announcements", "hours", 1))
            if (x.getString("district_name").equalsIgnoreCase(district)) out.add(copy(x).put("created_at", BackendHelpers.stamp(t0 - x.getInt("hours") * HOUR)));
        return o("status", "success", "data", page(r, out, PAGE));
    }

    /** The coming events of the grower's district, soonest first. */
    JSONObject events(JSONObject g) throws JSONException {
        JSONArray a = new JSONArray();
        for (JSONObject x : sorted("events", "days", 1))
            if (x.getString("district").equalsIgnoreCase(g.getString("district")))
                a.put(copy(x).put("event_date", BackendHelpers.ymd(t0 + x.getInt("days") * DAY) + " "
                        + LocalTime.parse(x.getString("event_time"), DateTimeFormatter.ofPattern("h:mm a", Locale.US)) + ":00"));
        return o("status", "success", "events", a);
    }

    /** Stores the garden location and echoes it as data.lat / data.lon. */
    JSONObject location(Map<String, String> f, JSONObject g) throws JSONException {
        String lat = f.getOrDefault("lat", "").trim(), lon = f.getOrDefault("lon", "").trim();
        if (!lat.matches("-?\\d{1,2}(\\.\\d+)?") || !lon.matches("-?\\d{1,3}(\\.\\d+)?")) throw new Answer(422, error("lat and lon must be coordinates."));
        g.put("lat", lat).put("lon", lon);
        return o("status", "success", "message", "Location updated", "data", o("lat", lat, "lon", lon));
    }

    // ---- tickets

    JSONObject ticket(JSONObject g, long at, String uuid, JSONObject d, String status, Object closedBy, JSONArray comments) throws JSONException {
        return o("_reg", g.getString("reg"), "_t", at, "uuid", uuid, "public_token", "TKT" + ticketNo++, "title", d.getString("title").trim(),
                "description", d.getString("description").trim(), "type", d.getString("type"), "intended_district", g.getString("district"), "ticket_status", status,
                "ticket_closed_by", closedBy, "created_at", BackendHelpers.stamp(at), "attachments", d.optJSONArray("attachments") != null ? d.getJSONArray("attachments") : new JSONArray(), "comments", comments);
    }

    /** The grower's tickets with that status, or the one with that uuid (else 404). */
    List<JSONObject> own(JSONObject g, String status, String uuid) throws JSONException {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject t : tickets)
            if (t.getString("_reg").equals(g.getString("reg")) && (t.getString("ticket_status").equals(status) || t.getString("uuid").equals(uuid))) l.add(t);
        if (uuid != null && l.isEmpty()) throw new Answer(404, error("Ticket not found."));
        return l;
    }

    JSONObject createTicket(Req r, JSONObject g) throws JSONException {
        JSONObject b = new String(r.body, UTF_8).trim().startsWith("{") ? new JSONObject(new String(r.body, UTF_8)) : new JSONObject();
        for (String k : new String[]{"title", "type", "description"})
            if (b.optString(k).trim().isEmpty()) throw new Answer(422, error("The " + k + " field is required."));
        JSONObject t = ticket(g, System.currentTimeMillis(), UUID.randomUUID().toString(), b, "open", null, new JSONArray());
        tickets.add(0, t);
        return o("status", "success", "message", "Ticket created", "data", copy(t));
    }

    JSONObject closeTicket(JSONObject t, JSONObject g) throws JSONException {
        if (!t.getString("ticket_status").equals("open")) throw new Answer(422, error("The ticket is already closed."));
        t.put("ticket_status", "closed").put("ticket_closed_by", g.getString("name"));
        return o("status", "success", "message", "Ticket closed", "data", copy(t));
    }

    /** Keeps the multipart part "file" and answers, as the whole body, the URL it is served at. */
    String upload(Req r) {
        String[] part = BackendHelpers.filePart(r.body);
        if (part == null) throw new Answer(422, error("The file field is required."));
        String key = Long.toHexString(random.nextLong() & Long.MAX_VALUE) + "-" + part[0];
        uploads.put(key, Arrays.copyOfRange(r.body, Integer.parseInt(part[1]), Integer.parseInt(part[2])));
        return url() + "/uploads/" + key;
    }

    // ---- sales and their Firestore documents

    /** /{seller|grower}/{reg or id}/sales/history/(for/{n}/days | from/{y-M-d}/to/{y-M-d})/from/{skip}/records/{max} */
    JSONArray sales(String[] p) throws JSONException {
        JSONObject g = byId(p[1]);
        boolean days = p[4].equals("for") && p.length == 11;
        if (!days && !(p[4].equals("from") && p.length == 12)) throw new Answer(404, error("Not found"));
        long from = days ? BackendHelpers.dayStart(System.currentTimeMillis(), Integer.parseInt(p[5]) - 1) : BackendHelpers.day(p[5]), to = days ? Long.MAX_VALUE : BackendHelpers.day(p[7]) + DAY - 1;
        int skip = Integer.parseInt(p[p.length - 3]), max = Integer.parseInt(p[p.length - 1]), n = 0;
        JSONArray a = new JSONArray();
        for (JSONObject x : sales) {
            long t = x.getLong("_t");
            if (g != null && x.getString("reg").equals(g.getString("reg")) && x.getString("side").equals(p[0]) && t >= from && t <= to && n++ >= skip && a.length() < max) {
                JSONObject f = factory(x.getString("factory")), row = o("transaction_id", x.getString("_id"), "firebase_entry_date", BackendHelpers.iso(t), "factory_id", f.getString("id"),
                        "factory_name", f.getString("name"), "factory_rc_no", f.getString("rc"), "factory_district", f.getString("district"), "difference_percentage", difference(x), "flc", x.getString("flc"));
                if (x.getString("side").equals("seller"))
                    a.put(row.put("seller_name", g.getString("name")).put("seller_id", g.getString("reg")).put("factory_weight", x.getString("kg"))
                            .put("rate_by_factory", x.getString("rate")).put("factory_qr_scan_time", String.valueOf(t)));
                else
                    a.put(row.put("seller_name", agent(x).getString(0)).put("seller_id", x.getString("agent")).put("grower_name", g.getString("name")).put("stg_id", g.getString("reg"))
                            .put("weight", x.getString("kg")).put("rate_by_seller_grower", x.getString("rate")).put("grower_purchase_time", String.valueOf(t)).put("quality", x.getString("quality")));
            }
        }
        return a;
    }

    /**
     * Firestore documents made from the sales: growers/{growerId}/transactions/{id} and
     * factories/{factoryId}/transactions/{id}. A collection path answers {"documents":[{id,path,data}]},
     * a document path {id,path,data}. A Timestamp is written {"seconds":..,"nanoseconds":0}.
     */
    JSONObject firestore(String path) throws JSONException {
        Map<String, JSONObject> docs = new LinkedHashMap<>();
        for (JSONObject x : sales) {
            JSONObject g = grower(x.getString("reg")), f = factory(x.getString("factory"));
            String id = x.getString("_id"), gid = g.getString("id");
            long t = x.getLong("_t");
            boolean direct = x.getString("side").equals("seller");
            // The date field keeps whole seconds only, so the milliseconds of the sale time are
            // lost, whereas a Firestore timestamp keeps sub-second precision.
            docs.put("growers/" + gid + "/transactions/" + id, o("data", o("id", gid, "factory_id", f.getString("id"), "factory_name", f.getString("name"),
                            "quality", x.getString("quality"), "rate", x.getString("rate"), "weight", x.getString("kg")),
                    "seller_name", direct ? g.getString("name") : agent(x).getString(0), "seller_phone", direct ? g.getString("phone") : agent(x).getString(1),
                    "transaction_id", id, "transaction_time", t, "date", o("seconds", t / 1000, "nanoseconds", 0)));
            docs.put("factories/" + f.getString("id") + "/transactions/" + id, o("transaction_id", id, "grower_id", gid,
                    "factory", o("difference_percent", difference(x), "rate", x.getString("rate"), "scan_time", t, "flc", x.getString("flc"))));
        }
        JSONArray a = new JSONArray();
        // A collection's documents come in the order of the sales list, newest sale first, while
        // Firestore orders a collection's documents by document ID unless the query asks for
        // another order.
        for (Map.Entry<String, JSONObject> e : docs.entrySet()) {
            JSONObject doc = o("id", e.getKey().substring(e.getKey().lastIndexOf('/') + 1), "path", e.getKey(), "data", e.getValue());
            if (e.getKey().equals(path)) return doc;
            if (e.getKey().startsWith(path + "/") && e.getKey().indexOf('/', path.length() + 1) < 0) a.put(doc);
        }
        if (path.split("/").length % 2 == 0) throw new Answer(404, error("No document " + path));
        return o("documents", a);
    }

    JSONArray agent(JSONObject sale) throws JSONException { return data.getJSONObject("agents").getJSONArray(sale.getString("agent")); }

    /** The sale's rate against the MBP of the factory's district, in percent. */
    String difference(JSONObject sale) throws JSONException {
        double mbp = data.getJSONObject("districts").getJSONObject(factory(sale.getString("factory")).getString("district")).getDouble("mbp");
        return String.format(Locale.US, "%.2f", (sale.getDouble("rate") - mbp) / mbp * 100);
    }

    // ---- helpers

    static JSONObject o(Object... kv) {
        JSONObject j = new JSONObject();
        try {
            for (int i = 0; i < kv.length; i += 2) j.put((String) kv[i], kv[i + 1] == null ? JSONObject.NULL : kv[i + 1]);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return j;
    }

    static JSONObject error(String message) { return o("status", "error", "message", message); }

    List<JSONObject> list(String key) throws JSONException {
        List<JSONObject> l = new ArrayList<>();
        for (int i = 0; i < data.getJSONArray(key).length(); i++) l.add(data.getJSONArray(key).getJSONObject(i));
        return l;
    }

    JSONObject grower(String reg) { return growers.get(reg.trim().toUpperCase()); }

    /** A grower by id or registration number. */
    JSONObject byId(String id) throws JSONException {
        for (JSONObject g : growers.values()) if (g.getString("id").equals(id.trim())) return g;
        return grower(id);
    }

    JSONObject factory(String id) throws JSONException {
        for (JSONObject f : list("factories")) if (f.getString("id").equals(id)) return f;
        throw new JSONException("No factory " + id);
    }

    /** The district's name as in the data file, matched in any case, or null. */
    String district(String name) throws JSONException {
        for (Iterator<String> it = data.getJSONObject("districts").keys(); it.hasNext(); ) {
            String k = it.next();
            if (k.equalsIgnoreCase(name.trim())) return k;
        }
        return null;
    }

    byte[] bytes(int n) { byte[] b = new byte[n]; random.nextBytes(b); return b; }

    /** A copy without the private "_" keys and the data file's time offsets. */
    static JSONObject copy(JSONObject x) throws JSONException {
        JSONObject c = new JSONObject();
        for (Iterator<String> it = x.keys(); it.hasNext(); ) { String k = it.next(); if (!k.matches("_.*|hours|days|valid_days|last_days|files|states")) c.put(k, x.get(k)); }
        return c;
    }

    /** A list of the data file, sorted by an int key, ascending (1) or descending (-1). */
    List<JSONObject> sorted(String key, String by, int order) throws JSONException {
        List<JSONObject> l = list(key);
        l.sort((a, b) -> order * Integer.compare(a.optInt(by), b.optInt(by)));
        return l;
    }

    /** One page (?page=N, from 1) in the app's shape {"data":[..],"next_page_url":absolute URL or null}. */
    JSONObject page(Req r, List<JSONObject> items, int size) throws JSONException {
        int n = Math.max(1, Integer.parseInt(r.q("page", "1"))), from = (int) Math.min(items.size(), (n - 1L) * size), to = Math.min(items.size(), from + size);
        JSONArray a = new JSONArray();
        for (JSONObject x : items.subList(from, to)) a.put(copy(x));
        return o("current_page", n, "total", items.size(), "data", a, "next_page_url", to < items.size() ? url() + r.path + "?page=" + (n + 1) : null);
    }

    static Map<String, String> form(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (!kv.isEmpty()) m.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), UTF_8), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), UTF_8));
        }
        return m;
    }

    /** Fields of a form-encoded or a JSON body. */
    static Map<String, String> params(Req r) throws JSONException {
        String b = new String(r.body, UTF_8).trim();
        if (!b.startsWith("{")) return form(b);
        JSONObject j = new JSONObject(b);
        Map<String, String> m = new LinkedHashMap<>();
        for (Iterator<String> it = j.keys(); it.hasNext(); ) { String k = it.next(); m.put(k, j.optString(k)); }
        return m;
    }
}
