package standin;

import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the mini-program openid service (/applet/getOpenId).
 */
public class AppletStandIn {

    static void register(HttpServer server) {
    }
}
