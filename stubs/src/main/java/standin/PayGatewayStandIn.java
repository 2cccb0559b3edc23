package standin;

import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the payment gateway (client.api.domain: /inner/pay/...; the poly gateway's /auth/wx). It answers unpaid; only a test's own call marks an order paid.
 */
public class PayGatewayStandIn {

    static void register(HttpServer server) {
    }
}
