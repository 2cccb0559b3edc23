package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the AI face service (/face/..., reached at ai.formal.example and the fixed
 * addresses 203.0.113.10:5800 / 203.0.113.42:5800, which the settings ai.face.* point here). It
 * takes JSON bodies (RequestUtils) and form bodies (AiClient, whose values are taken as sent, not
 * encoded) alike and answers the service's envelope {"error_code", "error_msg", "data"} ("0000"
 * is success, other codes those of AiExceptionCode).
 * <p>
 * Faces are kept in memory per union_id. A face is the picture bytes it was enrolled with (read
 * from the base64 text or the URL it was given; a video counts as its own face picture), and a
 * picture is recognised as the enrolled faces holding the same bytes (among the face_ids given, if
 * any). Each picture kept is served
 * at GET /face/image/{id}, the face_image / image_url the answers give. The member face
 * collection (precollect, collect) takes {@link #COLLECT_IMAGES} pictures before the face is made.
 */
public class AiFaceStandIn {

    /** Pictures a member face collection takes before the face is made (collection_over). */
    static final int COLLECT_IMAGES = 2;

    /** Face id to face. */
    private static final Map<String, Face> FACES = new ConcurrentHashMap<>();

    /** Picture id to bytes (GET /face/image/{id}). */
    private static final Map<String, byte[]> IMAGES = new ConcurrentHashMap<>();

    /** union_id + "/" + member_id to the pictures of the member's collection under way. */
    private static final Map<String, List<String>> COLLECTING = new ConcurrentHashMap<>();

    static void register(HttpServer server) {
        server.createContext("/face/", AiFaceStandIn::handle);
    }

    private static class Face {
        final String unionId;
        String memberId;
        List<String> imageIds;

        Face(String unionId, String memberId, List<String> imageIds) {
            this.unionId = unionId;
            this.memberId = memberId;
            this.imageIds = imageIds;
        }
    }

    /** An answer of the service other than success. */
    private static class Failure extends Exception {
        final String code;

        Failure(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.startsWith("/face/image/") && "GET".equals(exchange.getRequestMethod())) {
                byte[] bytes = IMAGES.get(path.substring("/face/image/".length()));
                exchange.sendResponseHeaders(bytes == null ? 404 : 200, bytes == null ? -1 : bytes.length);
                if (bytes != null) {
                    try (OutputStream out = exchange.getResponseBody()) {
                        out.write(bytes);
                    }
                }
                exchange.close();
                return;
            }
            Map<String, Object> params = params(exchange);
            String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/face/image/";
            Object data = answer(path.substring("/face/".length()), params, base);
            JSONObject body = new JSONObject(true);
            body.put("error_code", "0000");
            body.put("error_msg", "成功");
            body.put("data", data);
            HostsStandIn.reply(exchange, 200, body.toJSONString());
        } catch (Failure failure) {
            JSONObject body = new JSONObject(true);
            body.put("error_code", failure.code);
            body.put("error_msg", failure.getMessage());
            HostsStandIn.reply(exchange, 200, body.toJSONString());
        }
    }

    private static Object answer(String method, Map<String, Object> params, String base) throws Failure {
        String unionId = required(params, "union_id", !method.equals("alive"));
        switch (method) {
            case "alive": {
                required(params, "video_type", true);
                byte[] video = read(required(params, "video_url", true), "2008", "活体检测失败");
                return map("image_url", base + keep(video));
            }
            case "add":
                return faceAnswer(newFace(unionId, null, keep(picture(params, "image"))), base);
            case "update":
                return faceAnswer(replace(face(unionId, params), keep(picture(params, "image"))), base);
            case "multiAddFace":
                return faceAnswer(newFace(unionId, null, keep(pictures(required(params, "base64Datas", true)))), base);
            case "multiUpdateFace":
                return faceAnswer(replace(face(unionId, params), keep(pictures(required(params, "base64Datas", true)))), base);
            case "addByVideo":
                return faceAnswer(newFace(unionId, null, keep(video(params))), base);
            case "updateByVideo":
                return faceAnswer(replace(face(unionId, params), keep(video(params))), base);
            case "precollect": {
                String memberId = required(params, "member_id", true);
                COLLECTING.remove(unionId + "/" + memberId);
                List<Object> faces = new ArrayList<>();
                for (Map.Entry<String, Face> entry : FACES.entrySet()) {
                    Face face = entry.getValue();
                    if (face.unionId.equals(unionId) && memberId.equals(face.memberId)) {
                        faces.add(map("url", base + face.imageIds.get(0), "face_id", entry.getKey()));
                    }
                }
                return map("un_feature_face", faces);
            }
            case "collect": {
                String memberId = required(params, "member_id", true);
                required(params, "feature_face", true);
                String imageId = keep(read(required(params, "feature_image", true), "2018", "未检测到人脸，请将全脸移至屏幕内再次采集"));
                List<String> collected = COLLECTING.computeIfAbsent(unionId + "/" + memberId, k -> new ArrayList<>());
                collected.add(imageId);
                if (collected.size() < COLLECT_IMAGES) {
                    return map("collection_over", false, "face_id", null, "face_image", base + imageId);
                }
                COLLECTING.remove(unionId + "/" + memberId);
                String faceId = newFace(unionId, memberId, collected);
                return map("collection_over", true, "face_id", faceId, "face_image", base + imageId);
            }
            case "updateCollect": {
                required(params, "feature_face", true);
                String faceId = face(unionId, params);
                replace(faceId, keep(Arrays.asList(read(required(params, "feature_image", true), "2018", "未检测到人脸，请将全脸移至屏幕内再次采集"))));
                FACES.get(faceId).memberId = required(params, "member_id", true);
                return faceAnswer(faceId, base);
            }
            case "recognition": {
                byte[] picture = picture(params, "image").get(0);
                List<String> candidates = list(params.get("face_ids"));
                List<String> found = new ArrayList<>();
                for (Map.Entry<String, Face> entry : FACES.entrySet()) {
                    Face face = entry.getValue();
                    if (face.unionId.equals(unionId) && (candidates == null || candidates.contains(entry.getKey()))
                            && face.imageIds.stream().anyMatch(id -> Arrays.equals(IMAGES.get(id), picture))) {
                        found.add(entry.getKey());
                    }
                }
                return map("faceIds", found);
            }
            case "deleteMember": {
                required(params, "face_ids", true);
                List<String> failed = new ArrayList<>();
                for (String faceId : list(params.get("face_ids"))) {
                    Face face = FACES.get(faceId);
                    if (face == null || !face.unionId.equals(unionId)) {
                        failed.add(faceId);
                    } else {
                        FACES.remove(faceId);
                    }
                }
                return map("failedIds", failed);
            }
            default:
                throw new Failure("2003", "请求参数错误");
        }
    }

    private static String newFace(String unionId, String memberId, List<String> imageIds) {
        String faceId = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        FACES.put(faceId, new Face(unionId, memberId, imageIds));
        return faceId;
    }

    private static String replace(String faceId, List<String> imageIds) {
        FACES.get(faceId).imageIds = imageIds;
        return faceId;
    }

    /** The face named by face_id, which must be one of union_id's. */
    private static String face(String unionId, Map<String, Object> params) throws Failure {
        String faceId = required(params, "face_id", true);
        Face face = FACES.get(faceId);
        if (face == null || !face.unionId.equals(unionId)) {
            throw new Failure("2002", "该face_id对应会员信息不存在");
        }
        return faceId;
    }

    private static Map<String, Object> faceAnswer(String faceId, String base) {
        Face face = FACES.get(faceId);
        return map("face_id", faceId, "face_image", base + face.imageIds.get(0), "union_id", face.unionId);
    }

    /** The picture of the field (image_type BASE64: pictures joined by commas, or URL). */
    private static List<byte[]> picture(Map<String, Object> params, String field) throws Failure {
        String image = required(params, field, true);
        String type = required(params, "image_type", true);
        if ("BASE64".equalsIgnoreCase(type)) {
            return pictures(image);
        }
        if ("URL".equalsIgnoreCase(type)) {
            return Arrays.asList(read(image, "2003", "请求参数错误"));
        }
        throw new Failure("2003", "请求参数错误");
    }

    /** Base64 pictures joined by commas. */
    private static List<byte[]> pictures(String base64Datas) throws Failure {
        List<byte[]> pictures = new ArrayList<>();
        for (String text : base64Datas.split(",")) {
            byte[] bytes;
            try {
                bytes = Base64.getMimeDecoder().decode(text.trim());
            } catch (IllegalArgumentException e) {
                throw new Failure("2003", "请求参数错误");
            }
            if (bytes.length == 0) {
                throw new Failure("2018", "未检测到人脸，请将全脸移至屏幕内再次采集");
            }
            pictures.add(bytes);
        }
        return pictures;
    }

    private static List<byte[]> video(Map<String, Object> params) throws Failure {
        return Arrays.asList(read(required(params, "video_path", true), "2008", "活体检测失败"));
    }

    private static List<String> keep(List<byte[]> pictures) {
        List<String> ids = new ArrayList<>();
        pictures.forEach(bytes -> ids.add(keep(bytes)));
        return ids;
    }

    private static String keep(byte[] bytes) {
        String id = UUID.randomUUID().toString().replace("-", "");
        IMAGES.put(id, bytes);
        return id;
    }

    /** The bytes at the URL; none (or none readable) is the failure given. */
    private static byte[] read(String url, String code, String message) throws Failure {
        byte[] bytes;
        try (InputStream in = new URL(url).openStream()) {
            bytes = in.readAllBytes();
        } catch (IOException e) {
            throw new Failure(code, message);
        }
        if (bytes.length == 0) {
            throw new Failure(code, message);
        }
        return bytes;
    }

    private static String required(Map<String, Object> params, String name, boolean required) throws Failure {
        Object value = params.get(name);
        if (value == null || value.toString().trim().isEmpty() || "null".equals(value.toString())) {
            if (required) {
                throw new Failure("2001", "接口请求参数不全");
            }
            return null;
        }
        return value.toString();
    }

    /** A list given as a JSON array, or as a form value "[a, b]"; none given is null. */
    private static List<String> list(Object value) {
        if (value == null) {
            return null;
        }
        List<String> list = new ArrayList<>();
        if (value instanceof JSONArray) {
            ((JSONArray) value).forEach(v -> list.add(String.valueOf(v)));
        } else {
            for (String item : value.toString().replaceAll("[\\[\\]]", "").split(",")) {
                if (!item.trim().isEmpty()) {
                    list.add(item.trim());
                }
            }
        }
        return list;
    }

    private static Map<String, Object> params(HttpExchange exchange) throws IOException {
        String body = HostsStandIn.body(exchange);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.contains("json")) {
            return body.trim().isEmpty() ? new LinkedHashMap<>() : JSON.parseObject(body);
        }
        Map<String, Object> params = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return params;
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }
}
