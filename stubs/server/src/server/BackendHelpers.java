/*
 * Part of the replacement of the app's backend (see BackendServer): the files it serves (the grower's QR
 * PNG made with ZXing, scheme attachments, uploads) and the answers built from dates and weather data.
 */
package server;

import static server.BackendServer.o;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.*;
import javax.imageio.ImageIO;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Dates, weather, the QR PNG, PDF attachments and multipart uploads of BackendServer. */
final class BackendHelpers {
    private BackendHelpers() {}

    static final String POINT = "-?\\d+(\\.\\d+)?,-?\\d+(\\.\\d+)?";

    static String fmt(String pattern, long ms, TimeZone zone) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
        f.setTimeZone(zone);
        return f.format(new Date(ms));
    }

    /** 24-hour clock, as the app parses it: "yyyy-MM-dd HH:mm:ss". */
    static String stamp(long ms) { return fmt("yyyy-MM-dd HH:mm:ss", ms, TimeZone.getDefault()); }

    static String ymd(long ms) { return fmt("yyyy-MM-dd", ms, TimeZone.getDefault()); }

    static String factoryTime(long ms) { return fmt("dd-M-yyyy h:mm:ss a", ms, TimeZone.getDefault()); }

    static String iso(long ms) { return fmt("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", ms, TimeZone.getTimeZone("UTC")); }

    /** Local midnight of a "yyyy-M-d" date. */
    static long day(String ymd) { return LocalDate.parse(ymd, DateTimeFormatter.ofPattern("y-M-d")).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli(); }

    /** Local midnight `days` days before the day of `ms`. */
    static long dayStart(long ms, int days) {
        return new Date(ms).toInstant().atZone(ZoneId.systemDefault()).toLocalDate().minusDays(days).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    /** `hour` o'clock `days` days before `now`; a time later today than now becomes a minute ago. */
    static long dayAt(long now, int days, int hour) {
        long t = dayStart(now, days) + hour * BackendServer.HOUR;
        return t < now ? t : Math.max(dayStart(now, 0), now - 60_000);
    }

    // ---- weather

    static double dist(JSONObject cell, double lat, double lon) throws JSONException { return Math.hypot(cell.getDouble("lat") - lat, cell.getDouble("lon") - lon); }

    static double round(double v) { return Math.round(v * 100) / 100.0; }

    static JSONObject errors(String key, String message) { return o("errors", o(key, new JSONArray().put(message))); }

    /** The grid cell of the state nearest to the point, within one degree. */
    static JSONObject grid(List<JSONObject> cells, String state, String lat, String lon) throws JSONException {
        if (!(lat + "," + lon).matches(POINT)) return errors("location", "The latitude and longitude are required.");
        double la = Double.parseDouble(lat), lo = Double.parseDouble(lon);
        JSONObject best = null;
        for (JSONObject c : cells)
            if (c.getString("state").equals(state.trim()) && dist(c, la, lo) <= 1 && (best == null || dist(c, la, lo) < dist(best, la, lo))) best = c;
        return best == null ? errors("grid", "No grid of state " + state + " covers " + lat + ", " + lon + ".") : o("status", "success", "data", o("id", best.getString("id"), "state_id", state.trim()));
    }

    /** Three days of weather (cloud cover as "clouds", as in the forecast API) and the grid's advisories as day1, day2, ... */
    static JSONObject advisory(List<JSONObject> cells, String id, long t0) throws JSONException {
        for (JSONObject c : cells) {
            if (!c.getString("id").equals(id)) continue;
            JSONArray weather = new JSONArray(), advice = c.getJSONArray("advice");
            JSONObject days = new JSONObject();
            for (int i = 0; i < 3; i++) {
                long k = t0 / BackendServer.DAY + i;
                String date = ymd(t0 + i * BackendServer.DAY);
                weather.put(o("date", date, "main", o("temp", round(c.getDouble("temp") + 273.15 + (k % 3 - 1) * 0.9), "humidity", c.getInt("hum") + k % 4 * 2),
                        "wind", o("speed", round(c.getDouble("wind") + k % 2 * 0.4)), "clouds", o("all", Math.min(100, c.getInt("cloud") + k % 3 * 10))));
                if (i < advice.length()) days.put("day" + (i + 1), new JSONArray().put(o("date", date, "advisory", advice.getString(i))));
            }
            return o("status", "success", "grid", id, "weather", weather, "data", days);
        }
        throw new BackendServer.Answer(404, errors("grid", "Unknown grid " + id));
    }

    /** OpenWeatherMap-style 3-hourly forecast from the next 3-hour mark, from the nearest cell, with a daily swing. */
    static JSONObject forecast(List<JSONObject> cells, String lat, String lon, String cnt) throws JSONException {
        if (!(lat + "," + lon).matches(POINT)) throw new BackendServer.Answer(400, o("cod", "400", "message", "wrong latitude or longitude"));
        double la = Double.parseDouble(lat), lo = Double.parseDouble(lon);
        JSONObject c = null;
        for (JSONObject x : cells) if (c == null || dist(x, la, lo) < dist(c, la, lo)) c = x;
        int n = Math.max(1, Math.min(40, Integer.parseInt(cnt)));
        long step = 10_800, start = (System.currentTimeMillis() / 1000 / step + 1) * step;
        JSONArray list = new JSONArray();
        for (int i = 0; i < n; i++) {
            long dt = start + i * step;
            double sun = Math.sin(2 * Math.PI * (((dt % 86_400) / 3600.0 + lo / 15 + 24) % 24 - 9) / 24); // peaks at 15:00 local solar time
            list.put(o("dt", dt, "dt_txt", fmt("yyyy-MM-dd HH:mm:ss", dt * 1000, TimeZone.getTimeZone("UTC")),
                    "main", o("temp", round(c.getDouble("temp") + 273.15 + 4 * sun), "humidity", (int) Math.max(10, Math.min(100, c.getInt("hum") - 8 * sun))),
                    "wind", o("speed", round(c.getDouble("wind") + 0.2 * (i % 4))), "clouds", o("all", Math.min(100, c.getInt("cloud") + 10 * (i % 3)))));
        }
        return o("cod", "200", "message", 0, "cnt", n, "list", list, "city", o("name", c.getString("id"), "coord", o("lat", la, "lon", lo)));
    }

    // ---- files

    /** A PNG QR code of the text. */
    static byte[] qr(String text) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_BYTE_BINARY);
        for (int y = 0; y < m.getHeight(); y++) for (int x = 0; x < m.getWidth(); x++) img.setRGB(x, y, m.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** A one-page PDF showing the lines (Latin-1 text). */
    static byte[] pdf(String[] lines) {
        StringBuilder c = new StringBuilder("BT /F1 11 Tf 50 790 Td 16 TL");
        for (String l : lines) c.append(" (").append(l.replaceAll("([\\\\()])", "\\\\$1")).append(") '");
        c.append(" ET");
        String[] objs = {"<</Type/Catalog/Pages 2 0 R>>", "<</Type/Pages/Kids[3 0 R]/Count 1>>",
                "<</Type/Page/Parent 2 0 R/MediaBox[0 0 595 842]/Resources<</Font<</F1 4 0 R>>>>/Contents 5 0 R>>",
                "<</Type/Font/Subtype/Type1/BaseFont/Helvetica>>", "<</Length " + c.length() + ">>stream\n" + c + "\nendstream"};
        StringBuilder p = new StringBuilder("%PDF-1.4\n"), xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
        for (int i = 0; i < objs.length; i++) {
            xref.append(String.format("%010d 00000 n \n", p.length()));
            p.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
        }
        int at = p.length();
        p.append(xref).append("trailer\n<</Size 6/Root 1 0 R>>\nstartxref\n").append(at).append("\n%%EOF\n");
        return p.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    /** The multipart part named "file": {safe file name, start offset, end offset} in the body, or null. */
    static String[] filePart(byte[] body) {
        String b = new String(body, StandardCharsets.ISO_8859_1); // one char per byte: indexes are byte offsets
        int eol = b.indexOf("\r\n");
        String boundary = eol > 2 && b.startsWith("--") ? b.substring(0, eol) : null; // the body opens with its boundary
        for (int at = 0; boundary != null && (at = b.indexOf(boundary + "\r\n", at)) >= 0; ) {
            int head = at + boundary.length() + 2, data = b.indexOf("\r\n\r\n", head), end = data < 0 ? -1 : b.indexOf("\r\n" + boundary, data + 4);
            if (end < 0) return null;
            String headers = b.substring(head, data);
            at = end;
            if (headers.matches("(?is).*content-disposition:[^\r\n]*[; ]name=\"file\".*")) {
                String name = headers.matches("(?is).*filename=\"[^\"]+\".*") ? headers.replaceAll("(?is).*filename=\"([^\"]+)\".*", "$1") : "upload.jpg";
                return new String[]{name.replaceAll("[^A-Za-z0-9._-]", "_"), String.valueOf(data + 4), String.valueOf(end)};
            }
        }
        return null;
    }
}
