/*
 * Stand-in for the SportsCube API server, for local runs and tests. It is not the real service:
 * a small HTTPS server on 127.0.0.1 (certificate from a key store made by keytool) that serves
 * the resources of a JSON data file in the shapes the sportscubelibrary parsers read.
 *
 * Ids look like /v3/<locale>/<appId>/<resource>, e.g. /v3/de_DE/3/bonuses/12. Answers:
 *   - /v3/de_DE/3/bonuses/12, /v3/de_DE/3/settings/ ...: one resource of the data file;
 *   - /v3/de_DE/3/bonuses?attach=bonuses.bookie*bonuses.bonusType&country_ids=47: a list of the
 *     ids of that type, filtered by every "<name>_ids" parameter, with the attached resources;
 *   - /v3/de_DE/3/images/?id=3&kind=bookie&width=94: a PNG drawn from the bookie's colours or the
 *     country's flag colours, base64 in "src";
 *   - anything else: HTTP 404 with {"status":"Not Found","statusCode":404}.
 *
 * Data file: one JSON object mapping resource paths ("bonuses/12", "bookies/3", "bonustypes/1",
 * "countries/47", "currencies/1", "types/...", "settings") to their "data" objects. A reference
 * to another resource is written "{base}/bookies/3"; "{base}" becomes "/v3/<locale>/<appId>" of
 * the request, so ids match the ones the app builds. "self" and "expires" are added by the server.
 * The file is read again on every request.
 *
 * Usage: java stubs.SportsCubeApiServer <data file> <key store> [port, default 8080] [password, default changeit]
 * System property sportscube.stub.expires: seconds until "expires" (default 3600).
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers only GET requests, and only from the local data file rather than the service's own data.
 * handle turns each request into a status and a JSON body. answer matches the id and puts the
 * request's own prefix wherever the file says "{base}". It then picks one resource, a filtered
 * list or a drawn image, and envelope wraps the result with version, minorVersion, expires and
 * attachments. So one file serves any locale and app id, and its references point at ids the app
 * itself builds.
 */
public class SportsCubeApiServer
{
    private static final Pattern ID = Pattern.compile("^/v(\\d+)/([a-z]{2}_[A-Z]{2})/(\\d+)/(.*)$");
    private static final String NOT_FOUND = "{\"status\":\"Not Found\",\"statusCode\":404}";
    private static final String BAD_REQUEST = "{\"status\":\"Bad Request\",\"statusCode\":400}";
    private static final int MAX_IMAGE_WIDTH = 2000;

    private final File data;
    private final HttpsServer server;
    private final ExecutorService executor;

    private SportsCubeApiServer(File data, File keyStore, String password, int port) throws Exception
    {
        this.data = data;
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(PushServer.tls(keyStore, password)));
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "sportscube-stub");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    public static SportsCubeApiServer start(File data, File keyStore, String password, int port) throws Exception
    {
        System.setProperty("java.awt.headless", "true");
        SportsCubeApiServer s = new SportsCubeApiServer(data, keyStore, password, port);
        System.out.println("SportsCube API stub listening on https://127.0.0.1:" + s.getPort() + " (data " + data + ")");
        return s;
    }

    public int getPort()
    {
        return server.getAddress().getPort();
    }

    public void stop()
    {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws Exception
    {
        if (args.length < 2)
        {
            System.err.println("usage: java stubs.SportsCubeApiServer <data file> <key store> [port] [password]");
            System.exit(2);
        }
        start(new File(args[0]), new File(args[1]), args.length > 3 ? args[3] : "changeit",
              args.length > 2 ? Integer.parseInt(args[2]) : 8080);
    }

    // HTTP ******************************************************************************************

    private void handle(HttpExchange ex) throws IOException
    {
        int status;
        String body;
        try
        {
            if (!ex.getRequestMethod().equals("GET"))
            {
                status = 405;
                body = "{\"status\":\"Method Not Allowed\",\"statusCode\":405}";
            }
            else
            {
                JSONObject reply = answer(ex.getRequestURI().getPath(), ex.getRequestURI().getRawQuery());
                status = reply == null ? 404 : reply.has("statusCode") ? reply.getInt("statusCode") : 200;
                body = reply == null ? NOT_FOUND : reply.toString();
            }
        }
        catch (Exception e)
        {
            status = 500;
            body = "{\"status\":\"Internal Server Error\",\"statusCode\":500,\"message\":"
                   + JSONObject.quote(String.valueOf(e)) + "}";
        }
        System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + status);
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody())
        {
            os.write(bytes);
        }
    }

    /** The reply for one id, or null when the data file does not hold it. */
    private JSONObject answer(String path, String rawQuery) throws IOException, JSONException
    {
        Matcher m = ID.matcher(path);
        if (!m.matches())
            return null;
        int version = Integer.parseInt(m.group(1));
        String base = "/v" + m.group(1) + "/" + m.group(2) + "/" + m.group(3);
        String rest = m.group(4);
        while (rest.endsWith("/"))
            rest = rest.substring(0, rest.length() - 1);
        Map<String, String> params = parseQuery(rawQuery);

        // References in the file are written "{base}/..."; they get the request's own prefix.
        String text = new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8);
        JSONObject all = new JSONObject(text.replace("{base}", base));
        // minorVersion is the data file's last-modified time in UTC, so it changes only when the
        // file is saved again; e.g. a file saved at 10:15:00 UTC gives "...T10:15:00Z" in every
        // reply until the next save.
        String minorVersion = format(new Date(data.lastModified()));

        if (rest.equals("images"))
        {
            JSONObject image = image(all, base, params, rawQuery);
            if (image == null || image.has("statusCode"))
                return image;
            return envelope(image, version, minorVersion, new JSONObject());
        }
        if (all.has(rest))
        {
            List<String> keys = new ArrayList<>();
            keys.add(rest);
            return envelope(resource(all, base, rest), version, minorVersion,
                            attachments(all, base, rest.split("/")[0], keys, params.get("attach"), false));
        }
        if (!rest.isEmpty() && !rest.contains("/"))
        {
            List<String> keys = list(all, base, rest, params);
            if (keys.isEmpty() && !typeExists(all, rest))
                return null;
            JSONArray ids = new JSONArray();
            for (String key : keys)
                ids.put(base + "/" + key);
            return envelope(ids, version, minorVersion, attachments(all, base, rest, keys, params.get("attach"), true));
        }
        return null;
    }

    private static JSONObject envelope(Object data, int version, String minorVersion, JSONObject attachments) throws JSONException
    {
        JSONObject o = new JSONObject();
        o.put("data", data);
        o.put("version", version);
        o.put("minorVersion", minorVersion);
        o.put("expires", expires());
        o.put("attachments", attachments);
        return o;
    }

    /** A copy of one resource's data with its "self" id and "expires" date. */
    private static JSONObject resource(JSONObject all, String base, String key) throws JSONException
    {
        JSONObject d = new JSONObject(all.getJSONObject(key).toString());
        d.put("self", base + "/" + key);
        d.put("expires", expires());
        return d;
    }

    // Lists ****************************************************************************************

    /** Keys of the resources of one type, kept if they refer to an id of every "<name>_ids" parameter. */
    private static List<String> list(JSONObject all, String base, String type, Map<String, String> params) throws JSONException
    {
        List<String> keys = new ArrayList<>();
        Iterator<String> it = all.keys();
        while (it.hasNext())
        {
            String key = it.next();
            if (!key.startsWith(type + "/"))
                continue;
            boolean keep = true;
            for (Map.Entry<String, String> p : params.entrySet())
            {
                if (!p.getKey().endsWith("_ids"))
                    continue;
                String prefix = base + "/" + plural(p.getKey().substring(0, p.getKey().length() - 4).replace("_", "")) + "/";
                boolean any = false;
                for (String id : p.getValue().split(","))
                    any |= refersTo(all.get(key), prefix + id.trim());
                keep &= any;
            }
            if (keep)
                keys.add(key);
        }
        return keys;
    }

    private static boolean typeExists(JSONObject all, String type)
    {
        Iterator<String> it = all.keys();
        while (it.hasNext())
            if (it.next().startsWith(type + "/"))
                return true;
        return false;
    }

    private static String plural(String name)
    {
        if (name.endsWith("y"))
            return name.substring(0, name.length() - 1) + "ies";
        return name.endsWith("s") ? name : name + "s";
    }

    /** True if the value holds the reference anywhere (string, array item or object value). */
    private static boolean refersTo(Object value, String ref) throws JSONException
    {
        if (value instanceof String)
            return value.equals(ref);
        if (value instanceof JSONArray)
        {
            JSONArray a = (JSONArray) value;
            for (int i = 0; i < a.length(); i++)
                if (refersTo(a.get(i), ref))
                    return true;
        }
        if (value instanceof JSONObject)
        {
            JSONObject o = (JSONObject) value;
            Iterator<String> it = o.keys();
            while (it.hasNext())
                if (refersTo(o.get(it.next()), ref))
                    return true;
        }
        return false;
    }

    // Attachments **********************************************************************************

    /**
     * The attach parameter holds paths split by "*", e.g. "bonuses.bookie*bonuses.bonusType". A
     * leading segment naming the requested type stands for the requested resources (which are then
     * attached themselves when they are list items); each further segment is a field whose
     * references are followed. Keys are the full ids, e.g. "/v3/de_DE/3/bookies/3".
     */
    private static JSONObject attachments(JSONObject all, String base, String type, List<String> keys,
                                          String attach, boolean attachItems) throws JSONException
    {
        Map<String, JSONObject> found = new LinkedHashMap<>();
        boolean itemsAsked = false;
        if (attach != null)
        {
            for (String spec : attach.split("[*,]"))
            {
                List<String> fields = new ArrayList<>();
                for (String f : spec.trim().split("\\."))
                    if (!f.isEmpty())
                        fields.add(f);
                if (!fields.isEmpty() && fields.get(0).equals(type))
                {
                    fields.remove(0);
                    itemsAsked = true;
                }
                follow(all, base, keys, fields, found);
            }
        }
        JSONObject result = new JSONObject();
        for (Map.Entry<String, JSONObject> e : found.entrySet())
            result.put(e.getKey(), e.getValue());
        if (attachItems && itemsAsked)
            for (String key : keys)
                result.put(base + "/" + key, resource(all, base, key));
        return result;
    }

    private static void follow(JSONObject all, String base, List<String> keys, List<String> fields,
                               Map<String, JSONObject> found) throws JSONException
    {
        if (fields.isEmpty())
            return;
        List<String> next = new ArrayList<>();
        for (String key : keys)
        {
            JSONObject d = all.getJSONObject(key);
            if (d.has(fields.get(0)))
                collectRefs(d.get(fields.get(0)), base, all, next);
        }
        // Deeper resources first, so they exist before the ones that refer to them.
        follow(all, base, next, fields.subList(1, fields.size()), found);
        for (String key : next)
            if (!found.containsKey(base + "/" + key))
                found.put(base + "/" + key, resource(all, base, key));
    }

    private static void collectRefs(Object value, String base, JSONObject all, List<String> out) throws JSONException
    {
        if (value instanceof String)
        {
            String s = (String) value;
            if (s.startsWith(base + "/") && all.has(s.substring(base.length() + 1)) && !out.contains(s.substring(base.length() + 1)))
                out.add(s.substring(base.length() + 1));
        }
        else if (value instanceof JSONArray)
        {
            for (int i = 0; i < ((JSONArray) value).length(); i++)
                collectRefs(((JSONArray) value).get(i), base, all, out);
        }
        else if (value instanceof JSONObject)
        {
            Iterator<String> it = ((JSONObject) value).keys();
            while (it.hasNext())
                collectRefs(((JSONObject) value).get(it.next()), base, all, out);
        }
    }

    // Images ***************************************************************************************

    /**
     * images/?id=<id>&kind=<bookie|country>&width=<w>: a bookie logo block in its background colour
     * with bands of its primary and secondary colours, or a country flag from its "flag" field
     * ({"layout": "horizontal"|"vertical"|"nordic-cross"|"cross", "colors": [...]}).
     */
    private static JSONObject image(JSONObject all, String base, Map<String, String> params, String rawQuery) throws IOException, JSONException
    {
        String id = params.get("id");
        String kind = params.get("kind");
        if (id == null || kind == null)
            return null;
        String key = plural(kind) + "/" + id;
        if (!all.has(key))
            return null;
        int width;
        try
        {
            width = Integer.parseInt(params.getOrDefault("width", ""));
        }
        catch (NumberFormatException e)
        {
            width = 0;
        }
        if (width < 1 || width > MAX_IMAGE_WIDTH)
            return new JSONObject(BAD_REQUEST);

        JSONObject d = all.getJSONObject(key);
        BufferedImage img;
        if (kind.equals("bookie"))
            img = bookieLogo(d, width);
        else
            img = flag(d.optJSONObject("flag"), width);

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);

        JSONObject o = new JSONObject();
        o.put("self", base + "/images/?" + rawQuery);
        o.put("kind", base + "/types/imagekinds/" + kind);
        o.put("width", width);
        o.put("displayWidth", width);
        o.put("height", img.getHeight());
        o.put("mime", "image/png");
        o.put("src", Base64.getEncoder().encodeToString(png.toByteArray()));
        o.put("expires", expires());
        return o;
    }

    private static BufferedImage bookieLogo(JSONObject bookie, int width)
    {
        int height = Math.max(1, width / 2);
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(color(bookie.optString("backgroundColor"), Color.WHITE));
        g.fillRect(0, 0, width, height);
        g.setColor(color(bookie.optString("primaryColor"), Color.DARK_GRAY));
        g.fillRect(width / 8, height / 3, width * 3 / 4, Math.max(1, height / 4));
        g.setColor(color(bookie.optString("secondaryColor"), Color.GRAY));
        g.fillRect(width / 8, height / 3 + Math.max(1, height / 4), width * 3 / 4, Math.max(1, height / 12));
        g.dispose();
        return img;
    }

    private static BufferedImage flag(JSONObject flag, int width) throws JSONException
    {
        int height = Math.max(1, width * 2 / 3);
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        List<Color> colors = new ArrayList<>();
        JSONArray arr = flag == null ? null : flag.optJSONArray("colors");
        for (int i = 0; arr != null && i < arr.length(); i++)
            colors.add(color(arr.getString(i), Color.LIGHT_GRAY));
        if (colors.isEmpty())
            colors.add(Color.LIGHT_GRAY);
        String layout = flag == null ? "horizontal" : flag.optString("layout", "horizontal");
        int n = colors.size();
        switch (layout)
        {
            case "vertical":
                for (int i = 0; i < n; i++)
                {
                    g.setColor(colors.get(i));
                    g.fillRect(i * width / n, 0, (i + 1) * width / n - i * width / n, height);
                }
                break;
            case "nordic-cross":
            case "cross":
                g.setColor(colors.get(0));
                g.fillRect(0, 0, width, height);
                g.setColor(colors.get(Math.min(1, n - 1)));
                int bar = Math.max(1, height / 5);
                int x = layout.equals("cross") ? (width - bar) / 2 : width * 3 / 8 - bar / 2;
                g.fillRect(x, 0, bar, height);
                g.fillRect(0, (height - bar) / 2, width, bar);
                break;
            default:
                for (int i = 0; i < n; i++)
                {
                    g.setColor(colors.get(i));
                    g.fillRect(0, i * height / n, width, (i + 1) * height / n - i * height / n);
                }
                break;
        }
        g.dispose();
        return img;
    }

    /** "#RRGGBB", "RRGGBB" or "AARRGGBB" (alpha dropped); anything else gives the fallback. */
    private static Color color(String s, Color fallback)
    {
        if (s == null)
            return fallback;
        String hex = s.replace("#", "");
        if (hex.length() == 8)
            hex = hex.substring(2);
        try
        {
            return hex.length() == 6 ? new Color(Integer.parseInt(hex, 16)) : fallback;
        }
        catch (NumberFormatException e)
        {
            return fallback;
        }
    }

    // Helpers **************************************************************************************

    private static Map<String, String> parseQuery(String rawQuery)
    {
        Map<String, String> params = new LinkedHashMap<>();
        if (rawQuery == null || rawQuery.isEmpty())
            return params;
        for (String pair : rawQuery.split("&"))
        {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    /** The date format the library parses (ISO8601Date): yyyy-MM-dd'T'HH:mm:ss with Z for UTC. */
    private static String format(Date date)
    {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(date);
    }

    private static String expires()
    {
        // The expiry is recomputed on each call as now plus sportscube.stub.expires seconds (3600
        // when the property is unset), so every reply and every resource in it carries a fresh
        // date rather than one kept with the data; e.g. with the property set to 60, a request at
        // 12:00:00 UTC gets "...T12:01:00Z".
        long seconds = Long.getLong("sportscube.stub.expires", 3600L);
        return format(new Date(System.currentTimeMillis() + seconds * 1000L));
    }
}
