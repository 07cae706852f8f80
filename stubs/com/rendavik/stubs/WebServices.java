// Stand-in for the two web services that WifiListing calls and that can't be reached here. The
// MAC-vendor service: /<mac> answers the vendor of the MAC's first three octets from the OUI
// registry of Debian's ieee-data package, or 404. The geo-IP service: /geoip answers JSON with
// "ip", the caller's address as seen here, and "isp", looked up for it in stubs/isp.tsv.
// stubs/hosts, given to Java as -Djdk.net.hosts.file, maps both host names to 127.0.0.1, port 80.
package com.rendavik.stubs;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class WebServices {
    private static final String OUI_REGISTRY = "/usr/share/ieee-data/oui.txt";
    private static final String ISP_TABLE = "stubs/isp.tsv";

    /** Listens on 127.0.0.1:80 until the returned server is stopped. */
    public static HttpServer start() throws IOException {
        Map<String, String> vendors = table(OUI_REGISTRY, "^([0-9A-F]{6})[ \\t]+\\(base 16\\)[ \\t]+(.+)");
        Map<String, String> isps = table(ISP_TABLE, "^([^#\\s]\\S*)\\t(.+)");
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath().substring(1);
            String answer;
            if (path.equals("geoip")) {
                String ip = exchange.getRemoteAddress().getAddress().getHostAddress();
                Map<String, String> json = new HashMap<String, String>();
                json.put("ip", ip);
                json.put("isp", isps.get(ip));
                answer = new JSONObject(json).toString();
            } else {
                String[] octets = path.split("[:-]");
                answer = octets.length < 3 ? null
                        : vendors.get((octets[0] + octets[1] + octets[2]).toUpperCase());
            }
            byte[] body = answer == null ? new byte[0] : answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    /** The two groups of each line that matches the pattern, as key and value. */
    private static Map<String, String> table(String file, String line) throws IOException {
        Map<String, String> table = new HashMap<String, String>();
        Matcher matcher = Pattern.compile(line, Pattern.MULTILINE).matcher(
                new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
        while (matcher.find()) {
            table.put(matcher.group(1), matcher.group(2).trim());
        }
        return table;
    }
}
