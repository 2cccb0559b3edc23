package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.brivitra.commons.AppletVerifyUtils;
import com.sun.net.httpserver.HttpServer;

import java.security.SecureRandom;
import java.util.Base64;

/**
 * Stand-in for the mini-program platform's openid service (POST /applet/getOpenId; the H5
 * program's setting applet.api.domain). It does what WeChat's code2session does for the
 * platform's mini programs. The body is the signed JSON {"appId","jsCode","sign"} of
 * {@link AppletVerifyUtils}; the answer is {"code":"0","msg":"ok","data":{"openid":..,"session_key":..}}.
 * As with the WeChat OAuth stand-in, a login code stands for its user: the openid is "o" + jsCode;
 * the session key is a new random AES-128 key (Base64), with which the mini program's encrypted
 * data is then decrypted. A bad signature or a blank app id or code is answered with code "40029"
 * and data without an openid.
 */
public class AppletStandIn {

    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(HttpServer server) {
        server.createContext("/applet/getOpenId", exchange -> {
            JSONObject body;
            try {
                body = JSON.parseObject(HostsStandIn.body(exchange), Feature.OrderedField);
            } catch (JSONException e) {
                body = null;
            }
            JSONObject answer = new JSONObject(true);
            JSONObject data = new JSONObject(true);
            String appId = body == null ? null : body.getString("appId");
            String jsCode = body == null ? null : body.getString("jsCode");
            if (!signed(body) || isBlank(appId) || isBlank(jsCode)) {
                answer.put("code", "40029");
                answer.put("msg", "invalid code");
            } else {
                byte[] key = new byte[16];
                RANDOM.nextBytes(key);
                data.put("openid", "o" + jsCode);
                data.put("session_key", Base64.getEncoder().encodeToString(key));
                answer.put("code", "0");
                answer.put("msg", "ok");
            }
            answer.put("data", data);
            HostsStandIn.reply(exchange, 200, answer.toJSONString());
        });
    }

    /** The sign field is the one AppletVerifyUtils makes for the body without it. */
    private static boolean signed(JSONObject body) {
        if (body == null || body.getString("sign") == null) {
            return false;
        }
        JSONObject unsigned = new JSONObject(true);
        unsigned.putAll(body);
        String sign = (String) unsigned.remove("sign");
        return sign.equals(JSON.parseObject(AppletVerifyUtils.sign(unsigned.toJSONString())).getString("sign"));
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }
}
