/*
 * A stand-in for the ad server that the SDK in com.priravan.anzhipostersdk talks to; the real one
 * can't be had here. It is a plain JDK HttpServer on this machine, which the SDK reaches through the
 * http.proxyHost / http.proxyPort setting (the SDK's own server address stays as it is):
 *  - a POST under /web/ad/ is answered {"status":"200","desc":...}, the desc saying what was received;
 *  - any other request is served from FOLDER by its path (APKs, images), or answered 404;
 *  - every request is kept, for the caller to read.
 *
 * Run: java stubs/AdServer.java PORT FOLDER
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class AdServer {

    /** One request as the server got it. */
    public static class Request {
        public final String method;
        public final String path;
        public final String body;

        Request(String method, String path, String body) {
            this.method = method;
            this.path = path;
            this.body = body;
        }
    }

    private final HttpServer server;
    private final File folder;
    private final List<Request> requests = new ArrayList<>();

    /** Listens on 127.0.0.1 at port (0 picks a free one). */
    public AdServer(int port, File folder) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public synchronized List<Request> requests() {
        return new ArrayList<>(requests);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        synchronized (this) {
            requests.add(new Request(method, path, body));
        }
        byte[] answer;
        int status = 200;
        File file = new File(folder, path);
        if ("POST".equals(method) && path.startsWith("/web/ad/")) {
            String desc = "received " + body.length() + " characters at " + path;
            answer = ("{\"status\":\"200\",\"desc\":\"" + desc + "\"}").getBytes(StandardCharsets.UTF_8);
        } else if (file.isFile() && file.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator)) {
            answer = Files.readAllBytes(file.toPath());
        } else {
            status = 404;
            answer = ("not found: " + path).getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(status, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("usage: java stubs/AdServer.java PORT FOLDER");
            System.exit(2);
        }
        AdServer server = new AdServer(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("ad server stand-in on 127.0.0.1:" + server.port() + ", serving " + args[1]);
    }
}
