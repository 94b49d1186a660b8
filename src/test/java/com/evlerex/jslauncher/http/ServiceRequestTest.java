package com.evlerex.jslauncher.http;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.evlerex.jslauncher.AppBuildConfig;
import com.evlerex.jslauncher.entity.BleType;
import com.evlerex.jslauncher.entity.ResponseBean;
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

/** The platform's errorcode decides between onSuccess and onFailure. */
@RunWith(RobolectricTestRunner.class)
public class ServiceRequestTest {
    private HttpServer server;
    private String baseUrl;
    private volatile String reply;
    private volatile String path;
    private String result;

    @Before
    public void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            path = exchange.getRequestURI().getPath();
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        });
        server.start();
        baseUrl = AppBuildConfig.HTTP_BASE_URL;
        AppBuildConfig.HTTP_BASE_URL = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
        AppBuildConfig.HTTP_BASE_URL = baseUrl;
    }

    private String queryBleType(Activity activity, String body) throws InterruptedException {
        reply = body;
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
        for (int i = 0; i < 500 && result == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result;
    }

    @Test
    public void errorcodeZeroIsSuccessOtherIsFailure() throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals("failure no types", queryBleType(activity, "{\"errorcode\":2,\"message\":\"no types\"}"));
        assertEquals("/bluetoothType/queryBluettoothType", path);
        assertEquals("success CK-1", queryBleType(activity,
                "{\"errorcode\":0,\"datas\":[{\"bluetoothType\":1,\"factoryModel\":\"CK-1\"}]}"));
    }
}
