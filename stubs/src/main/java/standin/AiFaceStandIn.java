package standin;

import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the AI face service (/face/...).
 */
public class AiFaceStandIn {

    static void register(HttpServer server) {
    }
}
