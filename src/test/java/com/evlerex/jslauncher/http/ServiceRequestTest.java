/*
 * Checks how ServiceRequest sorts replies into onSuccess, onFailure and onError, using a JDK
 * HttpServer on a free local port. startServer points the static AppBuildConfig.HTTP_BASE_URL at
 * the server, and stopServer puts the saved value back. The handler records the path and answers
 * with the current reply and status. When stall is set, it sends headers but holds the body back
 * until the latch opens. Callbacks store a one-line result, and waitForResult sleeps and idles the
 * main looper until one appears, because the callbacks run there.
 */
package com.evlerex.jslauncher.http;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.evlerex.jslauncher.AppBuildConfig;
import com.evlerex.jslauncher.entity.BleType;
import com.evlerex.jslauncher.entity.ResponseBean;
import com.evlerex.jslauncher.exception.ServerException;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;

/** The platform's errorcode decides between onSuccess and onFailure. */
@RunWith(RobolectricTestRunner.class)
public class ServiceRequestTest {
    private HttpServer server;
    private String baseUrl;
    /**
     * Volatile because the server's handler thread reads these values while the test thread sets
     * them.
     */
    private volatile String reply;
    private volatile String path;
    private volatile int status = 200;
    private volatile boolean stall;
    /**
     * Counted down only in stopServer, which releases a handler still waiting in the stall loop.
     */
    private final CountDownLatch stopped = new CountDownLatch(1);
    private String result;

    @Before
    public void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            path = exchange.getRequestURI().getPath();
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            // The full length is declared before any body is written, so a stalled reply gives the
            // client a status but no body, and its read times out. An empty reply has length 0,
            // which HttpServer sends as a chunked body.
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                while (stall) {
                    try {
                        stopped.await(); // the body never comes
                    } catch (InterruptedException e) {
                        // If interrupted, the handler ends without writing the body.
                        return;
                    }
                }
                os.write(body);
            }
        });
        server.start();
        // The field is static and shared across tests, so it is saved here and restored in
        // stopServer.
        baseUrl = AppBuildConfig.HTTP_BASE_URL;
        AppBuildConfig.HTTP_BASE_URL = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        // Cleared before the latch opens, so the released handler leaves the loop and writes its
        // body instead of waiting again.
        stall = false;
        stopped.countDown();
        server.stop(0);
        AppBuildConfig.HTTP_BASE_URL = baseUrl;
    }

    private String queryBleType(Activity activity, String body) throws InterruptedException {
        reply = body;
        // Reset so that waitForResult can tell this call's callback from the previous one.
        result = null;
        ServiceRequest.queryBleType(activity, new HTTPBaseResponse<BleType>() {
            @Override
            public void onSuccess(BleType data) {
                result = "success " + data.getDatas().get(0);
            }

            @Override
            public void onFailure(ResponseBean data) {
                result = "failure " + data.getMessage();
            }

            @Override
            public void onError(int resId, IOException exception) {
                result = "error " + exception;
            }
        });
        // 500 ticks of at least 10 ms each, about 5 s.
        return waitForResult(500);
    }

    private String waitForResult(int ticks) throws InterruptedException {
        // Each tick sleeps, then runs whatever the main looper holds. It stops once a callback has
        // set result, and returns null if none arrives in time.
        for (int i = 0; i < ticks && result == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result;
    }

    /** What ServiceRequest.getRLTZ hands its callback for this text. */
    private String download(Activity activity, String text) throws InterruptedException {
        reply = text;
        result = null;
        ServiceRequest.getRLTZ(activity, AppBuildConfig.HTTP_BASE_URL + "/notice.txt", new HTTPBaseResponse<String>() {
            @Override
            public void onSuccess(String data) {
                result = "success " + data;
            }

            @Override
            public void onFailure(ResponseBean data) {
                result = "failure " + data.getMessage();
            }

            @Override
            public void onError(int resId, IOException exception) {
                result = "error " + exception;
            }
        });
        // 1500 ticks, about 15 s, leaves room for the client's read timeout in the stalled case.
        return waitForResult(1500);
    }

    @Test
    public void errorcodeZeroIsSuccessOtherIsFailure() throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // errorcode 2 gives onFailure with the platform's message. The path check pins the
        // endpoint that queryBleType calls.
        assertEquals("failure no types", queryBleType(activity, "{\"errorcode\":2,\"message\":\"no types\"}"));
        assertEquals("/bluetoothType/queryBluettoothType", path);
        // errorcode 0 gives onSuccess, and the first entry of datas has the string form "CK-1".
        assertEquals("success CK-1", queryBleType(activity,
                "{\"errorcode\":0,\"datas\":[{\"bluetoothType\":1,\"factoryModel\":\"CK-1\"}]}"));
    }

    @Test
    public void aReplyWithoutABodyIsAFailureOrAnError() throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With status 200, an empty body is a failure carrying the parse-failure message. With 204
        // the same empty reply becomes onError with a ServerException.
        assertEquals("failure 解析失败", queryBleType(activity, ""));
        status = 204;
        assertEquals("error " + ServerException.class.getName(), queryBleType(activity, ""));
    }

    @Test
    public void aDownloadedTextComesWholeAndAStalledOneEnds() throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The blank line and the trailing newline must survive the download unchanged.
        assertEquals("success 第一条\n\n第二条\n", download(activity, "第一条\n\n第二条\n"));
        stall = true;
        // The headers arrive but the body never does, so the client's read timeout reaches onError
        // as a SocketTimeoutException.
        assertEquals("error java.net.SocketTimeoutException: Read timed out", download(activity, "第一条"));
    }
}
