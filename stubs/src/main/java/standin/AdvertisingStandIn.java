package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the advertising service (advertising.api.domain). It keeps the ads placed with it
 * in memory and answers the routes the programs call:
 * <ul>
 *   <li>GET /api/advertising/get-the-tactics?payEntry&amp;regionCoding&amp;merchantId (H5 pay page):
 *   {"hasTactics":1} when a placed tactic matches, else {"hasTactics":0};</li>
 *   <li>GET /api/advertising/redirect?payEntry&amp;regionCoding&amp;merchantId: 302 to the link of the
 *   matching tactic (404 when none);</li>
 *   <li>GET /api/advertising-device/get-advertising?deviceId&amp;merchantId (cashier screen):
 *   {"success":true,"errCode":null,"errMsg":null,"data":{"medias":[..],"interval":..,"mediaType":..}}
 *   with the ad placed for that device of the merchant (data null when none).</li>
 * </ul>
 * Ads are placed as the advertiser's console would, through routes of this stand-in only:
 * POST /api/advertising/tactics {"payEntry":0,"regionCoding":"..","merchantId":1,"url":".."} (a field
 * left out matches any value) and POST /api/advertising-device/advertising
 * {"deviceId":"..","merchantId":1,"medias":[..],"interval":5,"mediaType":1} (replaces the device's ad).
 */
public class AdvertisingStandIn {

    private static final List<JSONObject> TACTICS = new CopyOnWriteArrayList<>();
    private static final List<JSONObject> DEVICE_ADS = new CopyOnWriteArrayList<>();

    static void register(HttpServer server) {
        server.createContext("/api/advertising/get-the-tactics", exchange -> {
            JSONObject answer = new JSONObject();
            answer.put("hasTactics", tactic(HostsStandIn.query(exchange)) == null ? 0 : 1);
            HostsStandIn.reply(exchange, 200, answer.toJSONString());
        });
        server.createContext("/api/advertising/redirect", exchange -> {
            JSONObject tactic = tactic(HostsStandIn.query(exchange));
            if (tactic == null) {
                HostsStandIn.reply(exchange, 404, "{\"msg\":\"no tactic\"}");
                return;
            }
            exchange.getResponseHeaders().set("Location", tactic.getString("url"));
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
        });
        server.createContext("/api/advertising/tactics", exchange -> place(exchange, TACTICS, null));
        server.createContext("/api/advertising-device/get-advertising", exchange -> {
            Map<String, String> query = HostsStandIn.query(exchange);
            JSONObject data = null;
            for (JSONObject ad : DEVICE_ADS) {
                if (Objects.equals(ad.getString("deviceId"), query.get("deviceId"))
                        && Objects.equals(ad.getString("merchantId"), query.get("merchantId"))) {
                    data = new JSONObject();
                    data.put("medias", ad.get("medias"));
                    data.put("interval", ad.get("interval"));
                    data.put("mediaType", ad.get("mediaType"));
                }
            }
            JSONObject answer = new JSONObject(true);
            answer.put("success", true);
            answer.put("errCode", null);
            answer.put("errMsg", null);
            answer.put("data", data);
            HostsStandIn.reply(exchange, 200, JSON.toJSONString(answer, SerializerFeature.WriteMapNullValue));
        });
        server.createContext("/api/advertising-device/advertising", exchange -> place(exchange, DEVICE_ADS, "deviceId"));
    }

    /** Keeps the posted ad; with a key field, an ad of the same key and merchant is replaced. */
    private static void place(HttpExchange exchange, List<JSONObject> ads, String key) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            HostsStandIn.reply(exchange, 405, "{\"msg\":\"POST only\"}");
            return;
        }
        JSONObject ad = JSON.parseObject(HostsStandIn.body(exchange));
        if (ad == null || (key != null && ad.getString(key) == null)) {
            HostsStandIn.reply(exchange, 400, "{\"msg\":\"bad ad\"}");
            return;
        }
        if (key != null) {
            ads.removeIf(old -> Objects.equals(old.getString(key), ad.getString(key))
                    && Objects.equals(old.getString("merchantId"), ad.getString("merchantId")));
        }
        ads.add(ad);
        HostsStandIn.reply(exchange, 200, "{\"success\":true}");
    }

    /** The first placed tactic whose given fields equal the request's, or null. */
    private static JSONObject tactic(Map<String, String> query) {
        for (JSONObject tactic : TACTICS) {
            boolean matches = true;
            for (String field : new String[] {"payEntry", "regionCoding", "merchantId"}) {
                String value = tactic.getString(field);
                matches &= value == null || value.equals(query.get(field));
            }
            if (matches) {
                return tactic;
            }
        }
        return null;
    }
}
