/*
 * Robolectric tests for the util classes and DeviceInfoSdk: a persisted device id, MD5 digests,
 * HttpUtil callbacks against a local HttpServer, and FileUtil directory and file helpers. The HTTP
 * test serves a JSON echo at /json and plain text elsewhere. It checks that JSON reaches the
 * success callback parsed, that non-JSON reaches it as null, and that a stopped server gives the
 * failure callback an exception. A TemporaryFolder gives each test its own directory for the file
 * checks.
 */
package org.cocos2dx.lua.util;

import static org.cocos2dx.lua.TestGame.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ldgame.mining.R;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.FormBody;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.TestGame;
import org.cocos2dx.lua.base.DeviceInfoSdk;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void deviceIdStaysTheSameAcrossLaunches() {
        AppActivity game = TestGame.start();
        String id = DeviceInfoSdk.getDeviceId();
        // The id is saved under key "device_id" in the "device_id.xml" preferences.
        assertEquals(id, game.getSharedPreferences("device_id.xml", 0).getString("device_id", null));

        // Clearing the static cache makes the next call read the id again; getting the same value
        // shows it comes from the saved preference, not a new one.
        UuidFactory.uuid = null; // a new launch: a new process
        assertEquals(id, DeviceInfoSdk.getDeviceId());
        assertEquals("1.0", DeviceInfoSdk.getPackageVersion());
        assertEquals("挖礦", DeviceInfoSdk.getAppName());
    }

    @Test
    public void md5MatchesTheKnownDigestBothWays() {
        // "abc" has the published MD5 digest shown here, so both entry points must give lowercase
        // 32-character hex.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5.getMD5("abc"));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5.md5("abc"));
    }

    @Test
    public void httpAnswersReachTheCallbackParsedOrNull() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // /json wraps the raw request body in {"echo": …}, so a posted form k=v comes back as
            // "k=v".
            String body = exchange.getRequestURI().getPath().equals("/json")
                    ? "{\"echo\":\"" + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8) + "\"}" : "plain text";
            exchange.sendResponseHeaders(200, body.length());
            exchange.getResponseBody().write(body.getBytes(StandardCharsets.UTF_8));
            exchange.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort();
        AtomicReference<Object> answer = new AtomicReference<>();
        try {
            // Both callbacks write to one reference, and the type of the stored value tells which
            // callback ran.
            HttpUtil.request(url + "/json", new FormBody.Builder().add("k", "v").build(), answer::set, answer::set);
            await(() -> answer.get() != null);
            assertEquals("k=v", ((JSONObject) answer.get()).getString("echo"));

            answer.set(null);
            // The holder starts non-null, so seeing null proves the success callback ran with null
            // for a body that is not JSON.
            JSONObject[] text = {new JSONObject()};
            HttpUtil.get(url + "/text", data -> text[0] = data, answer::set);
            await(() -> text[0] == null);
        } finally {
            server.stop(0);
        }
        // After the server has stopped, the request fails and the failure callback receives an
        // exception.
        HttpUtil.get(url + "/json", answer::set, answer::set);
        await(() -> answer.get() instanceof Exception);
    }

    @Test
    public void fileUtilMakesDirectoriesAndReadsTheFirstLine() {
        String file = dir.getRoot() + "/a/b/c.txt";
        // mkFileDir creates the parent directories of a file path, here a/b, and returns true.
        assertTrue(FileUtil.mkFileDir(file));
        assertTrue(new File(dir.getRoot(), "a/b").isDirectory());
        assertTrue(FileUtil.mkdir(dir.getRoot() + "/a"));
        // A bare name without a parent directory and an empty path both give false.
        assertFalse(FileUtil.mkFileDir("c.txt"));
        assertFalse(FileUtil.mkdir(""));

        FileUtil.writeFile(file, "第一行\nsecond");
        // readFile returns only the first line, and an empty string for a missing file.
        assertEquals("第一行", FileUtil.readFile(file));
        assertEquals("", FileUtil.readFile(dir.getRoot() + "/missing"));

        AppActivity game = TestGame.start();
        byte[] icon = FileUtil.getRawFile(game, R.drawable.ic_launcher);
        // A raw drawable is read whole; its first four bytes are the PNG signature.
        assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(icon, 4));
    }
}
