// Training platform stand-in: holds the data of stubs/platform/platform-data.json and runs the HTTP and TCP sides.
package stub.platform;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

/**
 * One platform on 127.0.0.1: {@code new PlatformStandIn(httpPort, tcpPort).start()} (0 = a free
 * port), then {@link #stop()}. Each instance starts from the data file again, so what a run
 * changes (bindings, collected faces) stays in that instance.
 */
public class PlatformStandIn {
    public static final String DATA_FILE = "stubs/platform/platform-data.json";

    public final PlatformHttp http;
    public final PlatformTcp tcp;
    /** This instance's copy of the data file. */
    public final JSONObject data;

    public PlatformStandIn(int httpPort, int tcpPort) throws IOException {
        data = JSON.parseObject(new String(Files.readAllBytes(dataFile().toPath()), StandardCharsets.UTF_8));
        http = new PlatformHttp(this, httpPort);
        tcp = new PlatformTcp(this, tcpPort);
    }

    public PlatformStandIn start() {
        http.start();
        tcp.start();
        return this;
    }

    public void stop() {
        http.stop();
        tcp.stop();
    }

    /** The base address for AppBuildConfig.HTTP_BASE_URL, WEATHER_BASE_URL and YOUTU_BASE_URL. */
    public String httpUrl() {
        return "http://127.0.0.1:" + http.port();
    }

    /** The photo (PNG or what a terminal collected) of the coach or student with this ID card, or null. */
    public byte[] photo(String idcard) {
        JSONObject p = find("coaches", "idcard", idcard);
        p = p != null ? p : find("students", "idcard", idcard);
        return p == null || p.getString("photo") == null ? null : Base64.getMimeDecoder().decode(p.getString("photo"));
    }

    /** The file named by -Dplatform.data, else the data file found from the working or class directory upwards. */
    static File dataFile() throws IOException {
        String set = System.getProperty("platform.data");
        if (set != null) {
            return new File(set);
        }
        java.security.CodeSource code = PlatformStandIn.class.getProtectionDomain().getCodeSource();
        // under Robolectric the class has no location: the working directory serves
        for (File dir : new File[]{new File("").getAbsoluteFile(),
                code == null || code.getLocation() == null ? null : new File(code.getLocation().getPath())}) {
            for (File d = dir; d != null; d = d.getParentFile()) {
                if (new File(d, DATA_FILE).isFile()) {
                    return new File(d, DATA_FILE);
                }
            }
        }
        throw new IOException(DATA_FILE + " not found");
    }

    /** The first entry of the list whose field equals the value, or null. */
    synchronized JSONObject find(String list, String field, Object value) {
        if (value == null) {
            return null;
        }
        JSONArray array = data.getJSONArray(list);
        for (int i = 0; i < array.size(); i++) {
            if (value.toString().equals(array.getJSONObject(i).getString(field))) {
                return array.getJSONObject(i);
            }
        }
        return null;
    }

    /** A coach or student by ID card or by its number (coachnum, stunum). */
    JSONObject person(String list, String idOrNum) {
        JSONObject p = find(list, "idcard", idOrNum);
        return p != null ? p : find(list, list.equals("coaches") ? "coachnum" : "stunum", idOrNum);
    }

    /** The device bound to the phone number a terminal puts in its frame headers (left-padded with 0). */
    synchronized JSONObject deviceByPhone(String headerPhone) {
        JSONArray devices = data.getJSONArray("devices");
        for (int i = 0; i < devices.size(); i++) {
            String phone = devices.getJSONObject(i).getString("phoneNum");
            if (phone != null && !phone.isEmpty() && headerPhone != null
                    && headerPhone.replaceFirst("^0+", "").equals(phone.replaceFirst("^0+", ""))) {
                return devices.getJSONObject(i);
            }
        }
        return null;
    }

    /** Starts both sides on the ports given (default 18080 and 18090) and runs until killed. */
    public static void main(String[] args) throws Exception {
        int httpPort = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        int tcpPort = args.length > 1 ? Integer.parseInt(args[1]) : 18090;
        PlatformStandIn platform = new PlatformStandIn(httpPort, tcpPort).start();
        System.out.println("Platform stand-in: HTTP " + platform.httpUrl() + "  TCP 127.0.0.1:" + platform.tcp.port()
                + "  data " + dataFile().getAbsolutePath());
        Thread.currentThread().join();
    }
}
