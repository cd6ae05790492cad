/*
 * Replacement for the USB lookup server that ServerComm asks. It reads a usb.ids-format file
 * (Debian's package usb.ids installs /usr/share/misc/usb.ids) and answers
 * GET /usb?vid=<decimal>&pid=<decimal> with a JSON object holding "vid-desc" and "pid-desc" for the
 * names it finds, leaving out what it doesn't know. It listens on this machine only.
 *
 * Standalone: java stubs/src/host/java/standin/LookupServer.java [usb.ids file] [port]
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class LookupServer {
    private static final Pattern VENDOR = Pattern.compile("^([0-9a-fA-F]{4})  (.+)$");
    private static final Pattern PRODUCT = Pattern.compile("^\t([0-9a-fA-F]{4})  (.+)$");

    /** Keys "vvvv" for vendors and "vvvv:pppp" for products, in lower-case hex. */
    private final Map<String, String> names = new HashMap<>();
    private final HttpServer server;

    private LookupServer(Path ids, int port) throws IOException {
        String vendor = null;
        for (String line : new String(Files.readAllBytes(ids), StandardCharsets.UTF_8).split("\n")) {
            Matcher vendorLine = VENDOR.matcher(line);
            Matcher productLine = PRODUCT.matcher(line);
            if (vendorLine.matches()) {
                vendor = vendorLine.group(1).toLowerCase();
                names.put(vendor, vendorLine.group(2).trim());
            } else if (productLine.matches() && vendor != null) {
                names.put(vendor + ":" + productLine.group(1).toLowerCase(), productLine.group(2).trim());
            } else if (!line.isEmpty() && !line.startsWith("#") && !line.startsWith("\t")) {
                // Another list (classes, languages, ...) starts: its lines name no products.
                vendor = null;
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/usb", this::answer);
        server.start();
    }

    /** Starts a server on the given port (0: any free port). */
    public static LookupServer start(int port, Path ids) throws IOException {
        return new LookupServer(ids, port);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] parts = pair.split("=", 2);
            query.put(parts[0], parts.length > 1 ? parts[1] : "");
        }
        int status = 200;
        StringBuilder json = new StringBuilder("{");
        try {
            String vendor = String.format("%04x", Integer.parseInt(query.get("vid")));
            String product = String.format("%04x", Integer.parseInt(query.get("pid")));
            appendField(json, "vid-desc", names.get(vendor));
            appendField(json, "pid-desc", names.get(vendor + ":" + product));
        } catch (NumberFormatException e) {
            status = 400;
            appendField(json, "error", "vid and pid must be decimal numbers");
        }
        byte[] body = json.append("}").toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void appendField(StringBuilder json, String key, String value) {
        if (value == null) {
            return;
        }
        if (json.length() > 1) {
            json.append(',');
        }
        json.append('"').append(key).append("\":\"");
        for (char c : value.toCharArray()) {
            if (c == '"' || c == '\\') {
                json.append('\\').append(c);
            } else if (c < 0x20) {
                json.append(String.format("\\u%04x", (int) c));
            } else {
                json.append(c);
            }
        }
        json.append('"');
    }

    public static void main(String[] args) throws IOException {
        Path ids = Paths.get(args.length > 0 ? args[0] : "/usr/share/misc/usb.ids");
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8765;
        LookupServer server = start(port, ids);
        System.out.println("Lookup server on http://localhost:" + server.port() + "/usb, names from " + ids);
    }
}
