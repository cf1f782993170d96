/*
 * Stand-in for the push server, for local runs and tests. It is not the real service: a small
 * HTTPS server on 127.0.0.1 (certificate from a key store made by keytool) that takes the POSTs
 * pushserverlibrary's ServerCommunication sends to HOST + command:
 *   user/new               {"endpoint_id":..,"platform":"Android"}: registers the endpoint id;
 *                          a second registration of the same id gets the "already saved" error
 *                          body, which ServerCommunication accepts;
 *   user/reset             the same body: resets the endpoint's content register;
 *   user_attribute/save    an attribute of the endpoint;
 *   user_attribute/remove  an attribute of the endpoint.
 * Replies are the exact strings ServerCommunication compares: {"status":"OK"} or
 * {"status":"ERROR","message":"This entity was already saved"}. Each request taken is printed
 * as "PUSH <path> <body>" and kept in requests().
 *
 * Usage: java stubs.PushServer <key store> [port, default 8443] [password, default changeit]
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;

public class PushServer
{
    private static final String OK = "{\"status\":\"OK\"}";
    private static final String ALREADY_SAVED = "{\"status\":\"ERROR\",\"message\":\"This entity was already saved\"}";
    private static final String[] COMMANDS = {"user/new", "user/reset", "user_attribute/save", "user_attribute/remove"};

    private final HttpsServer server;
    private final ExecutorService executor;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private final Set<String> endpoints = Collections.synchronizedSet(new HashSet<>());

    private PushServer(File keyStore, String password, int port) throws Exception
    {
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls(keyStore, password)));
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "push-stub");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    /** A TLS context that serves the key store's certificate; the API stand-in uses it too. */
    public static SSLContext tls(File keyStore, String password) throws Exception
    {
        char[] pass = password.toCharArray();
        KeyStore ks = KeyStore.getInstance(keyStore, pass);
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        return ssl;
    }

    public static PushServer start(File keyStore, String password, int port) throws Exception
    {
        PushServer s = new PushServer(keyStore, password, port);
        System.out.println("Push server stub listening on https://127.0.0.1:" + s.getPort() + "/");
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

    /** The requests taken so far, each "<path> <body>", oldest first. */
    public List<String> requests()
    {
        synchronized (requests)
        {
            return new ArrayList<>(requests);
        }
    }

    public static void main(String[] args) throws Exception
    {
        if (args.length < 1)
        {
            System.err.println("usage: java stubs.PushServer <key store> [port] [password]");
            System.exit(2);
        }
        start(new File(args[0]), args.length > 2 ? args[2] : "changeit", args.length > 1 ? Integer.parseInt(args[1]) : 8443);
    }

    private void handle(HttpExchange ex) throws IOException
    {
        String path = ex.getRequestURI().getPath();
        String body;
        try (InputStream in = ex.getRequestBody())
        {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }

        int status;
        String reply;
        String command = command(path);
        if (command == null)
        {
            status = 404;
            reply = error("Unknown command");
        }
        else if (!ex.getRequestMethod().equals("POST"))
        {
            status = 405;
            reply = error("POST expected");
        }
        else
        {
            JSONObject json;
            try
            {
                json = new JSONObject(body);
            }
            catch (JSONException e)
            {
                json = null;
            }
            if (json == null)
            {
                status = 400;
                reply = error("Invalid JSON");
            }
            else if (command.startsWith("user/") && json.optString("endpoint_id", "").isEmpty())
            {
                status = 400;
                reply = error("endpoint_id missing");
            }
            else if (command.equals("user/new") && !endpoints.add(json.optString("endpoint_id")))
            {
                status = 409;
                reply = ALREADY_SAVED;
            }
            else
            {
                status = 200;
                reply = OK;
            }
            requests.add(path + " " + body);
            System.out.println("PUSH " + path + " " + body + " -> " + status);
        }

        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody())
        {
            os.write(bytes);
        }
    }

    /** The command a path ends with, so a host with a path prefix works too; null if none. */
    private static String command(String path)
    {
        for (String c : COMMANDS)
            if (path.endsWith("/" + c))
                return c;
        return null;
    }

    private static String error(String message)
    {
        return "{\"status\":\"ERROR\",\"message\":" + JSONObject.quote(message) + "}";
    }
}
