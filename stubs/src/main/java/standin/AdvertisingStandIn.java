package standin;

import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the advertising service (/api/advertising...).
 */
public class AdvertisingStandIn {

    static void register(HttpServer server) {
    }
}
