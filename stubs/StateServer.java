package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the podium state server, which can't be had here. It keeps each device's state
 * ("1" on, "0" off) and answers GET /getState/&lt;id&gt; with it; an unknown id gets 404 and a JSON
 * error body. The key in the query is not checked. It listens on this machine only.
 *
 * Run: java stubs/StateServer.java 8080 class=1 fan=0 bulb=1 pro=0
 */
public class StateServer {
    /** Device id to state; the tests change it while the server runs. */
    public final Map<String, String> states = new ConcurrentHashMap<>();
    private final HttpServer server;

    /** Port 0 takes a free port. Each idState is "id=state". */
    public StateServer(int port, String... idStates) throws IOException {
        for (String idState : idStates) {
            String[] pair = idState.split("=", 2);
            states.put(pair[0], pair[1]);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/getState/", exchange -> {
            String id = exchange.getRequestURI().getPath().substring("/getState/".length());
            String state = states.get(id);
            String body = state != null ? state : "{\"error\": \"unknown device: " + id + "\"}";
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type",
                    state != null ? "text/plain; charset=utf-8" : "application/json; charset=utf-8");
            exchange.sendResponseHeaders(state != null ? 200 : 404, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    /** The URL for StateFetcher's smartpodium.stateUrl setting. */
    public String url() {
        return "http://localhost:" + server.getAddress().getPort() + "/getState/%s?key=YOUR_API_KEY";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        StateServer server = new StateServer(Integer.parseInt(args[0]), Arrays.copyOfRange(args, 1, args.length));
        System.out.println("State server: " + server.url() + " " + server.states);
    }
}
