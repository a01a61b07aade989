// A stand-in for the app's backend (the company's API server), which cannot be had here: a small
// HTTP server on 127.0.0.1 that answers the endpoints the app calls. It serves the data file
// (default stubs/server/backend-data.json), works out each reply from the request, and keeps
// uploaded files and added persons in memory while the process lives.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {
    public static final String DEFAULT_DATA_FILE = "stubs/server/backend-data.json";
    private static final String V1 = "/app-api/vsuap-platform-api/v1/";
    private static final String DEV = V1 + "device/";
    private static final String CMP = "/app-api/jd/ai-comparison/";
    // A 1x1 PNG, served for the data file's /media/*.png pictures (faces, snapshots, covers).
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final ZoneId ZONE = ZoneId.systemDefault();

    private final HttpServer http;
    private final String baseUrl;
    private final JsonObject dicts;
    private final Map<String, List<JsonObject>> tables = new HashMap<>();  // the data file's arrays
    private final List<JsonObject> persons;   // newest first; added persons go in front
    private final List<JsonObject> records;   // comparison records, newest first
    private final Map<String, Upload> files = new HashMap<>();  // path -> uploaded file

    private record Upload(byte[] bytes, String type) {
    }

    /** A refused request. Its errCode reads "EC" + code + one digit, e.g. EC4040 for code 404. */
    private static class Fail extends RuntimeException {
        final String errCode;

        Fail(String errCode, String msg) {
            super(msg);
            this.errCode = errCode;
        }
    }

    private BackendServer(HttpServer http, JsonObject data) {
        this.http = http;
        this.baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
        dicts = data.getAsJsonObject("dicts");
        data.entrySet().stream().filter(e -> e.getValue().isJsonArray())
                .forEach(e -> tables.put(e.getKey(), objects(e.getValue())));
        persons = tables.get("persons");
        records = tables.get("comparisons");
        long now = System.currentTimeMillis();
        for (JsonObject p : persons) {
            if (p.has("validDays")) {
                p.addProperty("checkValidityTime", now + p.get("validDays").getAsLong() * 86400000L);
            }
            person(p);
        }
        // A record's time is kept as daysAgo and a time of day; one later today than now moves to just before now.
        long today = LocalDate.now(ZONE).atStartOfDay(ZONE).toInstant().toEpochMilli();
        int k = 0;
        for (JsonObject r : records) {
            LocalDate day = LocalDate.now(ZONE).minusDays(r.get("daysAgo").getAsLong());
            long t = day.atTime(LocalTime.parse(str(r, "time"))).atZone(ZONE).toInstant().toEpochMilli();
            r.addProperty("collectTime", t <= now ? t : Math.max(today, now - 1000L * ++k));
            r.addProperty("aiPersonAddr", str(one("devices", "deviceId", str(r, "deviceId")), "address"));
            r.addProperty("url", abs(str(r, "url")));
        }
        records.sort((a, b) -> Long.compare(b.get("collectTime").getAsLong(), a.get("collectTime").getAsLong()));
    }

    public static BackendServer start(int port, String dataFile) throws IOException {
        // Read before binding: an HttpServer that was never started keeps its port after stop().
        JsonObject data = JsonParser.parseString(Files.readString(Path.of(dataFile))).getAsJsonObject();
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        BackendServer server = new BackendServer(http, data);
        http.createContext("/", server::handle);
        http.start();
        return server;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        System.out.println(start(port, args.length > 1 ? args[1] : DEFAULT_DATA_FILE).getBaseUrl());
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String method = ex.getRequestMethod();
        Upload out = files.get(path);
        // Stored files and /media pictures are fetched by image loaders, which send no headers.
        if (!method.equals("GET") || out == null && !path.matches("/media/[\\w.-]+\\.png")) {
            Map<String, Object> reply = new LinkedHashMap<>();
            try {
                String auth = ex.getRequestHeaders().getFirst("Authorization");
                if (auth == null || auth.isBlank()) {
                    throw new Fail("EC4010", "账号未登录");
                }
                if (!"1".equals(ex.getRequestHeaders().getFirst("tenant-id"))) {
                    throw new Fail("EC4001", "租户标识未传递或无效");
                }
                Object data = route(method + " " + path, query(ex.getRequestURI().getRawQuery()),
                        ex.getRequestBody().readAllBytes(), ex.getRequestHeaders().getFirst("Content-Type"));
                reply.put("code", 0);
                reply.put("msg", "");
                reply.put("data", data);
            } catch (RuntimeException e) {
                Fail f = e instanceof Fail ? (Fail) e : new Fail("EC5000", "服务器内部错误：" + e);
                reply.put("code", Integer.parseInt(f.errCode.substring(2, 5)));
                reply.put("msg", f.getMessage());
                reply.put("errCode", f.errCode);
            }
            out = new Upload(GSON.toJson(reply).getBytes(StandardCharsets.UTF_8), "application/json;charset=UTF-8");
        } else if (out == null) {
            out = new Upload(PNG, "image/png");
        }
        ex.getResponseHeaders().set("Content-Type", out.type());
        ex.sendResponseHeaders(200, out.bytes().length);
        ex.getResponseBody().write(out.bytes());
        ex.close();
    }

    private Object route(String call, Map<String, String> q, byte[] body, String contentType) {
        switch (call) {
            case "GET " + DEV + "queryList":
                return tables.get("devices");
            case "GET " + DEV + "queryChannel": {
                String deviceId = required(q, "deviceId");
                one("devices", "deviceId", deviceId);
                return where(tables.get("channels"), "deviceId", deviceId);
            }
            case "GET " + DEV + "playOn": {
                String dev = required(q, "deviceId");
                String ch = required(q, "channelCodeId");
                if (where(where(tables.get("channels"), "deviceId", dev), "channelCodeId", ch).isEmpty()) {
                    throw new Fail("EC4040", "设备" + dev + "没有通道" + ch);
                }
                return Map.of("flv", baseUrl + "/live/" + dev + "/" + ch + ".flv", "streamId", dev + "_" + ch,
                        "deviceId", dev, "channelCodeId", ch);
            }
            case "POST " + DEV + "recordList": {
                JsonObject in = jsonBody(body);
                JsonObject r = one("comparisons", "id", str(in, "aiComparisonId"));
                for (String key : new String[]{"deviceId", "channelCodeId"}) {
                    if (!str(in, key).isEmpty() && !str(in, key).equals(str(r, key))) {
                        throw new Fail("EC4000", key + "与比对记录不符");
                    }
                }
                long at = r.get("collectTime").getAsLong();
                return where(tables.get("recordings"), "aiComparisonId", str(r, "id")).stream().map(v -> Map.of(
                        "recordFileUrl", abs(str(v, "recordFileUrl")), "picFileUrl", abs(str(v, "picFileUrl")),
                        "startTime", String.valueOf(at + v.get("fromSec").getAsLong() * 1000),
                        "endTime", String.valueOf(at + v.get("toSec").getAsLong() * 1000))).toList();
            }
            case "GET " + CMP + "page-all":
                return page(records, q, "pageNo", "pageSize", 10, r -> pick(r, "id", "channelCodeId", "deviceId",
                        "collectTime", "aiPersonAddr", "personKey", "url"));
            case "GET " + CMP + "get-page": {
                JsonObject p = one("persons", "id", required(q, "personKey"));
                return page(where(records, "personKey", str(p, "id")), q, "pageNo", "pageSize", 10, r -> {
                    JsonObject o = pick(r, "id", "channelCodeId", "deviceId", "url", "aiPersonAddr", "collectTime");
                    pick(p, "name", "idCard", "mobile").entrySet().forEach(e -> o.add(e.getKey(), e.getValue()));
                    return o;
                });
            }
            case "GET " + CMP + "ai/aiCheckCount":
                return checkCount();
            case "GET /app-api/jd/ai-person/page":
                return page(persons, q, "pageNo", "pageSize", 10, p -> {
                    JsonObject o = pick(p, "id", "name", "sex", "mobile", "idCard", "checkTypeName",
                            "checkValTimeSt", "sourceFaceImage");
                    o.addProperty("num", where(records, "personKey", str(p, "id")).size());
                    return o;
                });
            case "GET /app-api/system/dict-data/page": {
                JsonElement dict = dicts.get(required(q, "dictType"));
                List<JsonObject> list = dict == null ? List.of() : objects(dict);
                return Map.of("total", list.size(), "list", list);
            }
            case "GET " + V1 + "ai/queryAiListPage": {
                List<JsonObject> lists = tables.get("nameLists");
                return page(q.containsKey("type") ? where(lists, "type", q.get("type")) : lists, q, "index", "rows",
                        20, l -> pick(l, "listId", "name", "type")).get("list");
            }
            case "POST " + V1 + "upload":
                return upload(body, String.valueOf(contentType));
            case "POST " + V1 + "ai/addAiListPerson":
                return addPerson(jsonBody(body));
            default:
                throw new Fail("EC4040", "接口不存在：" + call);
        }
    }

    /** Totals and the last seven days (ending today): all records, and those matching a watched person. */
    private Map<String, Object> checkCount() {
        List<String> days = new ArrayList<>(), counts = new ArrayList<>(), checks = new ArrayList<>();
        for (int i = 6; i >= 0; i--) {
            LocalDate d = LocalDate.now(ZONE).minusDays(i);
            List<JsonObject> that = records.stream().filter(r -> d.equals(Instant
                    .ofEpochMilli(r.get("collectTime").getAsLong()).atZone(ZONE).toLocalDate())).toList();
            days.add(d.format(DateTimeFormatter.ofPattern("MM-dd")));
            counts.add(String.valueOf(that.size()));
            checks.add(String.valueOf(that.size() - where(that, "personKey", "").size()));
        }
        return Map.of("faceCount", String.valueOf(records.size()), "faceCheckCount",
                String.valueOf(records.size() - where(records, "personKey", "").size()),
                "sevenDays", days, "sevenDaysCount", counts, "sevenDaysCheckCount", checks);
    }

    /** Keeps the first multipart part that has a filename and answers the URL it is served at. */
    private String upload(byte[] body, String contentType) {
        Matcher b = Pattern.compile("^multipart/form-data;.*boundary=\"?([^\";]+)").matcher(contentType);
        if (!b.find()) {
            throw new Fail("EC4000", "需要multipart/form-data请求");
        }
        // ISO-8859-1 maps each byte to one char, so the body can be cut as a string and turned back.
        String all = "\r\n" + new String(body, StandardCharsets.ISO_8859_1);
        String delim = "\r\n--" + b.group(1);
        for (int at = all.indexOf(delim), head, next; at >= 0; at = next) {
            head = all.indexOf("\r\n\r\n", at + delim.length());
            next = head < 0 ? -1 : all.indexOf(delim, head + 4);
            if (next < 0) {
                break;
            }
            Matcher fn = Pattern.compile("(?i)filename=\"([^\"]+)\"").matcher(all.substring(at, head));
            if (fn.find()) {
                byte[] bytes = all.substring(head + 4, next).getBytes(StandardCharsets.ISO_8859_1);
                String name = fn.group(1).replaceAll(".*[/\\\\]", "").replaceAll("[^\\w.-]", "_");
                String type = URLConnection.guessContentTypeFromName(name);
                String path = "/files/" + (files.size() + 1) + "/" + name;
                files.put(path, new Upload(bytes, type != null ? type : "application/octet-stream"));
                return baseUrl + path;
            }
        }
        throw new Fail("EC4000", "请求中没有文件");
    }

    private Map<String, String> addPerson(JsonObject in) {
        boolean shortTerm = str(in, "checkValidity").equals("2");
        for (String rule : new String[]{"listId=.+", "name=.+", "sex=[12]", "checkType=.+", "checkValidity=[12]",
                "sourceFaceImage=.+", shortTerm ? "checkValidityTime=\\d{1,15}" : "idCard=.*"}) {
            String key = rule.substring(0, rule.indexOf('='));
            if (!str(in, key).matches(rule.substring(key.length() + 1))) {
                throw new Fail("EC4000", "参数" + key + "缺失或无效");
            }
        }
        one("nameLists", "listId", str(in, "listId"));
        String photo = str(in, "sourceFaceImage");
        if (!files.containsKey(photo.replaceFirst("^https?://[^/]*", ""))) {
            throw new Fail("EC5001", "照片不符合要求，须为清晰正脸近照");
        }
        JsonObject p = pick(in, "listId", "name", "sex", "idCard", "mobile", "checkType", "checkValidity",
                "sourceFaceImage");
        if (shortTerm) {
            p.addProperty("checkValidityTime", Long.parseLong(str(in, "checkValidityTime")));
        }
        String id = String.valueOf(persons.stream().mapToInt(x -> Integer.parseInt(str(x, "id"))).max().orElse(0) + 1);
        p.addProperty("id", id);
        persons.add(0, person(p));
        return Map.of("id", id);
    }

    /** Fills in a person's derived fields: checkTypeName, checkValTimeSt and an absolute photo URL. */
    private JsonObject person(JsonObject p) {
        List<JsonObject> types = where(objects(dicts.get("check_type")), "value", str(p, "checkType"));
        if (types.isEmpty()) {
            throw new Fail("EC4000", "布控类型无效：" + str(p, "checkType"));
        }
        p.addProperty("checkTypeName", str(types.get(0), "label"));
        p.addProperty("checkValTimeSt", p.has("checkValidityTime") ? Instant.ofEpochMilli(p.get("checkValidityTime")
                .getAsLong()).atZone(ZONE).format(DateTimeFormatter.ofPattern("yyyy-MM-dd")) : "长期");
        p.addProperty("sourceFaceImage", abs(str(p, "sourceFaceImage")));
        return p;
    }

    /** One page (numbered from 1) of rows, each shown through view, with the total row count. */
    private static Map<String, Object> page(List<JsonObject> rows, Map<String, String> q, String noKey,
                                            String sizeKey, int defSize, Function<JsonObject, JsonObject> view) {
        int no = number(q, noKey, 1);
        int size = number(q, sizeKey, defSize);
        List<JsonObject> list = rows.stream().skip((long) (no - 1) * size).limit(size).map(view).toList();
        return Map.of("total", rows.size(), "list", list);
    }

    private JsonObject one(String table, String key, String value) {
        List<JsonObject> hit = where(tables.get(table), key, value);
        if (hit.isEmpty()) {
            throw new Fail("EC4040", key + "不存在：" + value);
        }
        return hit.get(0);
    }

    private static List<JsonObject> objects(JsonElement array) {
        List<JsonObject> out = new ArrayList<>();
        array.getAsJsonArray().forEach(e -> out.add(e.getAsJsonObject()));
        return out;
    }

    private static List<JsonObject> where(List<JsonObject> rows, String key, String value) {
        return rows.stream().filter(r -> value.equals(str(r, key))).toList();
    }

    private static JsonObject pick(JsonObject src, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) {
            if (src.has(k) && !src.get(k).isJsonNull()) {
                o.add(k, src.get(k).deepCopy());
            }
        }
        return o;
    }

    private String abs(String url) {
        return url.startsWith("/") ? baseUrl + url : url;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString().trim() : e.toString();
    }

    private static String required(Map<String, String> q, String key) {
        String v = q.getOrDefault(key, "").trim();
        if (v.isEmpty()) {
            throw new Fail("EC4000", "参数" + key + "不能为空");
        }
        return v;
    }

    private static int number(Map<String, String> q, String key, int def) {
        String v = q.getOrDefault(key, String.valueOf(def)).trim();
        if (!v.matches("0*[1-9]\\d{0,5}")) {
            throw new Fail("EC4000", "参数" + key + "须为正整数");
        }
        return Integer.parseInt(v);
    }

    private static JsonObject jsonBody(byte[] body) {
        try {
            return JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new Fail("EC4000", "请求体须为JSON对象");
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            q.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    URLDecoder.decode(kv.length > 1 ? kv[1] : "", StandardCharsets.UTF_8));
        }
        return q;
    }
}
