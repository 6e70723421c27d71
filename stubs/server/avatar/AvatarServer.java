// Stand-in for the app's server, which cannot be had here. It answers the one call that the app
// makes, a POST of action=getUserAvatar and userId, with {"url": ...} for the image in its folder
// whose name is that user id (7.png for user 7), and serves those images under /avatars/.
// An unknown user or action gets a 404 with {"error": ...}.
// Start: java stubs/server/avatar/AvatarServer.java PORT FOLDER
package avatar;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class AvatarServer {

    public static HttpServer start(int port, File folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/avatars/", exchange -> {
            File image = find(folder, exchange.getRequestURI().getPath().substring("/avatars/".length()), false);
            if (image == null) {
                reply(exchange, 404, "text/plain", "no such image".getBytes(StandardCharsets.UTF_8));
            } else {
                reply(exchange, 200, Files.probeContentType(image.toPath()), Files.readAllBytes(image.toPath()));
            }
        });
        server.createContext("/", exchange -> {
            Map<String, String> params = new HashMap<>();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String pair : body.split("&")) {
                String[] keyValue = pair.split("=", 2);
                if (keyValue.length == 2) {
                    params.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8), URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8));
                }
            }
            String json;
            int status = 404;
            File image = find(folder, params.get("userId"), true);
            if (!"getUserAvatar".equals(params.get("action"))) {
                json = "{\"error\":\"unknown action\"}";
            } else if (image == null) {
                json = "{\"error\":\"unknown user\"}";
            } else {
                status = 200;
                json = "{\"url\":\"http://" + exchange.getRequestHeaders().getFirst("Host") + "/avatars/"
                        + URLEncoder.encode(image.getName(), StandardCharsets.UTF_8) + "\"}";
            }
            reply(exchange, status, "application/json", json.getBytes(StandardCharsets.UTF_8));
        });
        server.start();
        return server;
    }

    /** The file of the folder with that name, or with that name before its extension. */
    private static File find(File folder, String name, boolean withoutExtension) {
        File[] files = folder.listFiles();
        for (int i = 0; name != null && files != null && i < files.length; i++) {
            String fileName = files[i].getName();
            if (withoutExtension && fileName.contains(".")) {
                fileName = fileName.substring(0, fileName.lastIndexOf('.'));
            }
            if (fileName.equals(name)) {
                return files[i];
            }
        }
        return null;
    }

    private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("Avatar server on http://localhost:" + args[0] + "/, images from " + args[1]);
    }
}
