// Stand-in for the game's account server (a game server, not rebuilt here): on 127.0.0.1, it
// answers the form posts that AccountSdk sends to /login, /register and /delete with the JSON that
// AccountSdk reads, from what was posted: registered users are kept in memory, passwords checked,
// deleted users gone, and each success signed as the client checks it. Any other path: 404.
// Run alone: java -cp target/classes accountserver.AccountServer PORT
package accountserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.cocos2dx.lua.account.AccountSdk;
import org.cocos2dx.lua.util.MD5;

public class AccountServer {
    public static final String SERVER_SIGN_KEY = "YOUR_SERVER_SIGN_KEY";

    private final Map<String, String> passwords = new ConcurrentHashMap<>();
    private HttpServer server;

    public static void main(String[] args) throws IOException {
        int port = new AccountServer().start(Integer.parseInt(args[0]));
        System.out.println("account server on http://127.0.0.1:" + port + "/ (login, register, delete)");
    }

    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
        }
        String username = form.getOrDefault("username", "");
        String password = form.getOrDefault("password", "");
        String path = exchange.getRequestURI().getPath();
        String answer;
        if (path.endsWith("/login") || path.endsWith("/register") || path.endsWith("/delete")) {
            answer = MD5.getMD5(username + AccountSdk.secretKey).equals(form.get("sign")) ? answer(path, form, username, password) : error(1, "簽名錯誤");
        } else {
            answer = "not found";
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(answer.startsWith("{") ? 200 : 404, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String answer(String path, Map<String, String> form, String username, String password) {
        if (path.endsWith("/register")) {
            if (username.isBlank() || password.isBlank()) {
                return error(2, "用戶名或密碼為空");
            }
            return passwords.putIfAbsent(username, password) == null ? success(username) : error(3, "賬號已存在");
        }
        if (path.endsWith("/delete")) {
            return passwords.remove(username, password) ? "{\"status\":0}" : error(4, "賬號或密碼錯誤");
        }
        String loginType = form.getOrDefault("loginType", "default");
        if (!loginType.equals("default")) {
            // google and facebook: the id and token that the sign-in service gave
            return password.isBlank() ? error(5, "第三方登錄驗證失敗") : success(loginType + ":" + username);
        }
        String known = passwords.get(username);
        if (known == null) {
            return error(6, "賬號不存在");
        }
        return known.equals(password) ? success(username) : error(7, "密碼錯誤");
    }

    private static String success(String account) {
        String uuid = UUID.nameUUIDFromBytes(account.getBytes(StandardCharsets.UTF_8)).toString();
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        return "{\"status\":0,\"uuid\":\"" + uuid + "\",\"time\":\"" + time + "\",\"sign\":\"" + MD5.getMD5(uuid + time + SERVER_SIGN_KEY) + "\"}";
    }

    private static String error(int status, String errorMsg) {
        return "{\"status\":" + status + ",\"errorMsg\":\"" + errorMsg + "\"}";
    }
}
