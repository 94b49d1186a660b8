// Training platform stand-in: the HTTP side (the JSON API of http.ServiceRequest, photos and face data, weather, face compare).
package stub.platform;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * Every reply is looked up in the platform's data from what the request asks; what the data does
 * not hold gets {"errorcode": non-zero, "message": ...} (HttpUtils hands it to onFailure). Photos
 * are served at /photo/{idcard}, collected face features at /face/{idcard}.
 */
public class PlatformHttp implements HttpHandler {
    private static final String ANDROID_DEVICE = "2";
    private final PlatformStandIn platform;
    private final HttpServer server;
    private final ExecutorService executor;
    private final Map<String, List<JSONObject>> requests = new LinkedHashMap<>();

    PlatformHttp(PlatformStandIn platform, int port) throws IOException {
        this.platform = platform;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "platform-http");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
    }

    void start() {
        server.start();
    }

    void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The bodies (the query of a GET) received on a path, oldest first. */
    public synchronized List<JSONObject> requests(String path) {
        return new ArrayList<>(requests.getOrDefault(path, new ArrayList<>()));
    }

    private synchronized void record(String path, JSONObject body) {
        requests.computeIfAbsent(path, k -> new ArrayList<>()).add(body);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
            byte[] in = readAll(exchange.getRequestBody());
            if (path.startsWith("/photo/") || path.startsWith("/face/")) {
                String idcard = path.substring(path.lastIndexOf('/') + 1);
                JSONObject person = platform.find("coaches", "idcard", idcard);
                person = person != null ? person : platform.find("students", "idcard", idcard);
                String value = person == null ? null : person.getString(path.startsWith("/photo/") ? "photo" : "faceData");
                if (value == null || value.isEmpty()) {
                    send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, path.startsWith("/photo/") ? "image/*" : "text/plain", path.startsWith("/photo/")
                            ? platform.photo(idcard) : value.getBytes(StandardCharsets.UTF_8));
                }
                return;
            }
            JSONObject body = new JSONObject();
            if ("GET".equals(exchange.getRequestMethod())) {
                String query = exchange.getRequestURI().getRawQuery();
                for (String pair : query == null ? new String[0] : query.split("&")) {
                    int eq = pair.indexOf('=');
                    body.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                            eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            } else if (in.length > 0) {
                body = JSON.parseObject(new String(in, StandardCharsets.UTF_8));
            }
            record(path, body);
            JSONObject reply = path.equals("/v3/weather/daily.json") ? weather(body) : answer(path, body, base);
            if (reply == null) {
                send(exchange, 404, "application/json", "{\"errorcode\":404,\"message\":\"no such path\"}".getBytes(StandardCharsets.UTF_8));
            } else {
                // non-ASCII goes out as \\uXXXX, so the reply reads the same in any charset
                int status = reply.containsKey("status_code") ? 404 : 200;
                send(exchange, status, "application/json;charset=UTF-8",
                        JSON.toJSONString(reply, SerializerFeature.BrowserCompatible).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            send(exchange, 500, "application/json", JSON.toJSONString(error(500, String.valueOf(e)),
                    SerializerFeature.BrowserCompatible).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JSONObject answer(String path, JSONObject body, String base) throws IOException {
        switch (path) {
            case "/device/deviceRegInfo": {
                JSONObject d = platform.find("devices", "imei", body.getString("imei"));
                return d == null ? error(3, "设备未登记") : deviceInfo(d);
            }
            case "/device/bindingVerify":
                return bindingCheck(body, false);
            case "/device/binding":
                return bindingCheck(body, true);
            case "/device/changebluetooth": {
                JSONObject d = platform.find("devices", "imei", body.getString("imei"));
                if (d == null) {
                    return error(3, "设备未登记");
                }
                synchronized (platform) {
                    d.put("bluetoothType", body.getIntValue("bluetoothType"));
                    d.put("blueMac", body.getString("blueMac"));
                }
                return ok("蓝牙已切换");
            }
            case "/bluetoothType/queryBluettoothType":
                return ok(null).fluentPut("datas", platform.data.getJSONArray("bleTypes"));
            case "/school/getAllSchoolByTown": {
                JSONArray schools = platform.data.getJSONObject("schools").getJSONArray(body.getString("areaCodeTown"));
                return schools == null ? error(1, "该区县没有驾校") : ok(null).fluentPut("datas", schools);
            }
            case "/coach/coachInfo":
            case "/student/getStudentInfoByIdCard": {
                String idcard = body.getString("idcard");
                if (idcard == null || !idcard.matches("\\d{17}[\\dX]")) {
                    return error(1, "身份证号格式不正确");
                }
                boolean coach = path.startsWith("/coach");
                JSONObject p = platform.find(coach ? "coaches" : "students", "idcard", idcard);
                if (p == null) {
                    return error(2, coach ? "平台没有该教练" : "平台没有该学员");
                }
                return coach ? coachInfo(p, base) : studentInfo(p, base);
            }
            case "/faceRecognition/coachFace":
            case "/faceRecognition/studentFace": {
                boolean coach = path.endsWith("coachFace");
                JSONObject p = platform.person(coach ? "coaches" : "students", body.getString("num"));
                if (p == null) {
                    return error(2, "平台没有该人员的人脸数据");
                }
                return face(p, base, coach);
            }
            case "/faceRecognition/saveCoachFaceByIdCard":
            case "/faceRecognition/saveStudentFaceByIdCard":
            case "/faceRecognition/saveCoachFace":
            case "/faceRecognition/saveStudentFace": {
                JSONObject p = platform.person(path.contains("Coach") ? "coaches" : "students",
                        body.getString(path.endsWith("ByIdCard") ? "idcard" : "num"));
                if (p == null) {
                    return error(2, "平台没有该人员");
                }
                if (body.getString("faceData") == null || body.getString("faceData").isEmpty()) {
                    return error(1, "人脸特征为空");
                }
                synchronized (platform) {
                    p.put("faceData", body.getString("faceData").trim());
                    p.put("faceCollectLoc", ANDROID_DEVICE);
                    p.put("deviceType", body.getString("deviceModel"));
                    p.put("createTime", now("yyyy-MM-dd HH:mm:ss"));
                    if (body.getString("collectPhoto") != null && !body.getString("collectPhoto").trim().isEmpty()) {
                        p.put("photo", Base64.getEncoder().encodeToString(Base64.getMimeDecoder().decode(body.getString("collectPhoto"))));
                    }
                }
                return ok("人脸数据已保存");
            }
            case "/orderItem/queryOrderItem":
                return orders(body, base);
            case "/trainphoto/upload": {
                if (platform.find("devices", "devnum", body.getString("devnum")) == null) {
                    return error(3, "设备未登记");
                }
                String photo = body.getString("trainPhotoBase64");
                return photo == null || photo.trim().isEmpty() ? error(1, "照片为空") : ok("照片上传成功");
            }
            case "/youtu/api/facecompare":
                return faceCompare(body);
            default:
                return null;
        }
    }

    private JSONObject bindingCheck(JSONObject body, boolean bind) {
        synchronized (platform) {
            JSONObject d = platform.find("devices", "imei", body.getString("imei"));
            String plate = body.getString("carLicnum");
            JSONObject vehicle = platform.find("vehicles", "carLicnum", plate);
            if (d == null) {
                return error(3, "设备未登记");
            }
            if (d.getString("phoneNum") != null && !d.getString("phoneNum").isEmpty()) {
                return error(2, "设备已绑定车辆" + d.getString("bindingCarLicnum"));
            }
            if (vehicle == null) {
                return error(4, "平台没有该车辆:" + plate);
            }
            if (!vehicle.getString("sim").equals(body.getString("sim"))) {
                return error(5, "手机号与车辆登记的不符");
            }
            if (platform.find("devices", "bindingCarLicnum", plate) != null) {
                return error(6, "车辆已绑定其他设备");
            }
            if (bind) {
                d.put("phoneNum", body.getString("sim"));
                d.put("bindingCarLicnum", plate);
                d.put("bluetoothType", body.getIntValue("bluetoothType"));
                d.put("blueMac", body.getString("blueMac"));
            }
            return ok(bind ? "绑定成功" : "验证通过");
        }
    }

    private JSONObject deviceInfo(JSONObject d) {
        JSONObject r = ok(null);
        for (String key : new String[]{"phoneNum", "devnum", "cert", "platformNum", "inscode", "passwd", "bindingCarLicnum",
                "trainMode", "polygonStr", "blueMac", "deviceModel", "bluetoothType", "isDownOrder"}) {
            r.put(key, d.get(key));
        }
        r.put("bindingStatus", d.getString("phoneNum").isEmpty() ? 0 : 1);
        return r;
    }

    private JSONObject coachInfo(JSONObject c, String base) {
        JSONObject r = ok(null);
        for (String key : new String[]{"id", "name", "idcard", "coachnum", "dripermitted", "teachpermitted", "lockStatus"}) {
            r.put(key, c.get(key));
        }
        r.put("photoPath", url(c, base, "photo"));
        return r;
    }

    private JSONObject studentInfo(JSONObject s, String base) {
        JSONObject r = ok(null);
        for (String key : new String[]{"stunum", "idcard", "name", "traintype"}) {
            r.put(key, s.get(key));
        }
        r.put("photoPath", url(s, base, "photo"));
        return r;
    }

    /** CoachFace or StudentFaceDataVO. */
    private JSONObject face(JSONObject p, String base, boolean coach) {
        JSONObject r = ok(null);
        r.put("id", "F" + p.getString("id"));
        r.put(coach ? "coachId" : "studentId", p.getString("id"));
        r.put(coach ? "coachnum" : "stunum", p.getString(coach ? "coachnum" : "stunum"));
        r.put("idcard", p.getString("idcard"));
        r.put("faceDataPath", url(p, base, "faceData"));
        r.put("collectPhotoPath", url(p, base, "photo"));
        r.put("faceCollectLoc", p.getString("faceCollectLoc"));
        r.put("deviceType", p.getString("deviceType"));
        r.put("createTime", p.getString("createTime"));
        if (coach) {
            r.put("discernType", p.getIntValue("discernType"));
        }
        return r;
    }

    private static String url(JSONObject p, String base, String field) {
        String value = p.getString(field);
        return value == null || value.isEmpty() ? "" : base + (field.equals("photo") ? "/photo/" : "/face/") + p.getString("idcard");
    }

    /** type 1: the coach's orders running now; type 2: all of the coach's orders today. */
    private JSONObject orders(JSONObject body, String base) {
        JSONObject coach = platform.find("coaches", "id", body.getString("coachId"));
        if (coach == null) {
            return error(2, "平台没有该教练");
        }
        long now = System.currentTimeMillis();
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(now);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        JSONArray list = new JSONArray();
        JSONArray orders = platform.data.getJSONArray("orders");
        for (int i = 0; i < orders.size(); i++) {
            JSONObject o = orders.getJSONObject(i);
            long start = day.getTimeInMillis() + minutes(o.getString("starttime")) * 60000L;
            long end = day.getTimeInMillis() + minutes(o.getString("endtime")) * 60000L;
            if (!coach.getString("id").equals(o.getString("coachId")) || ("1".equals(body.getString("type")) && (now < start || now >= end))) {
                continue;
            }
            JSONObject s = platform.find("students", "idcard", o.getString("studentIdcard"));
            JSONObject q = new JSONObject();
            q.put("id", o.getString("id"));
            q.put("studentId", s.getString("id"));
            q.put("identityCard", s.getString("idcard"));
            q.put("studentName", s.getString("name"));
            q.put("oddTime", Math.max(0, end - Math.max(now, start)));
            q.put("trainPerdritype", s.getString("traintype"));
            q.put("trainSubject", o.getIntValue("trainSubject"));
            q.put("coachName", coach.getString("name"));
            q.put("trainDay", String.valueOf(day.getTimeInMillis()));
            q.put("starttime", String.valueOf(start));
            q.put("endtime", String.valueOf(end));
            q.put("studentInfoDTO", studentInfo(s, base));
            q.put("studentFaceDataDTO", face(s, base, false));
            list.add(q);
        }
        return ok(null).fluentPut("datas", list);
    }

    private static int minutes(String hhmm) {
        return Integer.parseInt(hhmm.substring(0, 2)) * 60 + Integer.parseInt(hhmm.substring(3, 5));
    }

    /** The daily forecast of the nearest place in the data within 100 km of location=lat:lon. */
    private JSONObject weather(JSONObject query) {
        String[] at = query.getString("location") == null ? new String[0] : query.getString("location").split(":");
        JSONObject place = null;
        double best = 100;
        JSONArray places = platform.data.getJSONArray("weather");
        for (int i = 0; at.length == 2 && i < places.size(); i++) {
            JSONObject p = places.getJSONObject(i);
            double lat1 = Math.toRadians(Double.parseDouble(at[0])), lat2 = Math.toRadians(p.getDoubleValue("lat"));
            double dLon = Math.toRadians(p.getDoubleValue("lon") - Double.parseDouble(at[1]));
            double km = 6371 * Math.acos(Math.min(1, Math.sin(lat1) * Math.sin(lat2) + Math.cos(lat1) * Math.cos(lat2) * Math.cos(dLon)));
            if (km <= best) {
                best = km;
                place = p;
            }
        }
        if (place == null) {
            return new JSONObject().fluentPut("status", "The location can not be found.").fluentPut("status_code", "AP010010");
        }
        int start = query.getIntValue("start"), days = query.containsKey("days") ? query.getIntValue("days") : 3;
        JSONArray daily = new JSONArray();
        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(System.currentTimeMillis());
        date.add(Calendar.DAY_OF_MONTH, start);
        for (int i = start; i < start + days && i < place.getJSONArray("daily").size(); i++) {
            daily.add(new JSONObject(new LinkedHashMap<>()).fluentPut("date", new SimpleDateFormat("yyyy-MM-dd").format(date.getTime()))
                    .fluentPutAll(place.getJSONArray("daily").getJSONObject(i)));
            date.add(Calendar.DAY_OF_MONTH, 1);
        }
        JSONObject location = new JSONObject().fluentPut("id", place.getString("id")).fluentPut("name", place.getString("name"))
                .fluentPut("country", "CN").fluentPut("path", place.getString("path"))
                .fluentPut("timezone", "Asia/Shanghai").fluentPut("timezone_offset", "+08:00");
        JSONObject result = new JSONObject().fluentPut("location", location).fluentPut("daily", daily)
                .fluentPut("last_update", now("yyyy-MM-dd'T'HH:mm:ss+08:00"));
        return new JSONObject().fluentPut("results", new JSONArray().fluentAdd(result));
    }

    /** similarity 0-100: the correlation of the two faces' brightness on a 16 x 16 grid. */
    private JSONObject faceCompare(JSONObject body) throws IOException {
        JSONObject r = new JSONObject().fluentPut("session_id", "");
        if (body.getString("imageA") == null || body.getString("imageB") == null) {
            return r.fluentPut("errorcode", -1).fluentPut("errormsg", "PARAMETER_ERROR");
        }
        BufferedImage a = ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(body.getString("imageA"))));
        BufferedImage b = ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(body.getString("imageB"))));
        if (a == null || b == null) {
            return r.fluentPut("errorcode", -1102).fluentPut("errormsg", "IMAGE_DECODE_FAILED");
        }
        double[] fa = feature(a), fb = feature(b);
        if (fa == null || fb == null) {
            return r.fluentPut("errorcode", -1101).fluentPut("errormsg", "NO_FACE_IN_FILE");
        }
        double dot = 0;
        for (int i = 0; i < fa.length; i++) {
            dot += fa[i] * fb[i];
        }
        // Unlike the Youtu face-compare service, which recognises faces, this stub scores only how
        // alike the brightness patterns of the two pictures are: any two pictures with matching
        // light and dark areas score high, whoever is in them, and a negative correlation is
        // clamped to 0.
        return r.fluentPut("similarity", (int) Math.round(Math.max(0, Math.min(1, dot)) * 100))
                .fluentPut("errorcode", 0).fluentPut("errormsg", "OK");
    }

    /**
     * The face is the box of the pixels whose brightness differs by more than 32 from the border's
     * mean; its 16 x 16 cell means, less their mean, at length 1. null when there is no face.
     */
    static double[] feature(BufferedImage image) {
        int w = image.getWidth(), h = image.getHeight();
        int[] y = new int[w * h];
        long border = 0;
        for (int i = 0; i < y.length; i++) {
            int rgb = image.getRGB(i % w, i / w);
            y[i] = (299 * (rgb >> 16 & 0xff) + 587 * (rgb >> 8 & 0xff) + 114 * (rgb & 0xff)) / 1000;
            if (i % w == 0 || i % w == w - 1 || i / w == 0 || i / w == h - 1) {
                border += y[i];
            }
        }
        int background = (int) (border / Math.max(1, 2 * w + 2 * h - 4));
        int left = w, top = h, right = -1, bottom = -1, count = 0;
        for (int i = 0; i < y.length; i++) {
            if (Math.abs(y[i] - background) > 32) {
                count++;
                left = Math.min(left, i % w);
                right = Math.max(right, i % w);
                top = Math.min(top, i / w);
                bottom = Math.max(bottom, i / w);
            }
        }
        int fw = right - left + 1, fh = bottom - top + 1;
        // The Youtu service reports NO_FACE_IN_FILE when it detects no face, but this stub never
        // looks for one. It treats as a face any area that differs enough from the border's
        // brightness, covers at least 1% of the pixels and spans at least 16 by 16. A plain
        // picture with a dark square therefore counts as a face, while a face on a background of
        // similar brightness does not.
        if (count * 100 < w * h || fw < 16 || fh < 16) {
            return null;
        }
        double[] cells = new double[256];
        double mean = 0, norm = 0;
        for (int c = 0; c < 256; c++) {
            int x0 = left + fw * (c % 16) / 16, x1 = left + fw * (c % 16 + 1) / 16;
            int y0 = top + fh * (c / 16) / 16, y1 = top + fh * (c / 16 + 1) / 16;
            long sum = 0;
            for (int yy = y0; yy < y1; yy++) {
                for (int xx = x0; xx < x1; xx++) {
                    sum += y[yy * w + xx];
                }
            }
            cells[c] = (double) sum / ((x1 - x0) * (y1 - y0));
            mean += cells[c] / 256;
        }
        for (int c = 0; c < 256; c++) {
            cells[c] -= mean;
            norm += cells[c] * cells[c];
        }
        if (Math.sqrt(norm) < 1e-3) {
            return null;
        }
        for (int c = 0; c < 256; c++) {
            cells[c] /= Math.sqrt(norm);
        }
        return cells;
    }

    private static JSONObject ok(String message) {
        return new JSONObject(new LinkedHashMap<>()).fluentPut("errorcode", 0).fluentPut("message", message == null ? "成功" : message);
    }

    private static JSONObject error(int code, String message) {
        return new JSONObject(new LinkedHashMap<>()).fluentPut("errorcode", code).fluentPut("message", message);
    }

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(System.currentTimeMillis()));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
