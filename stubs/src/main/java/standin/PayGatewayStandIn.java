package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.codec.digest.DigestUtils;
import redis.clients.jedis.Jedis;

/**
 * Stand-in for the payment gateway (client.api.domain: /inner/pay/...; the poly gateway's /auth/wx). It answers unpaid; only a test's own call marks an order paid.
 * <p>
 * Like the gateway it keeps its pay orders in the shared tables order_pay and order_refund, reads
 * the merchant's pay channel from merchant_pay_config and the cashier token from Redis, and pushes
 * the pay event on the Redis list mbr_pay_queue once an order is paid. It reaches MariaDB and Redis
 * at the programs' settings, read as system properties: spring.datasource.url / .username /
 * .password and spring.redis.host / .port (defaults: the programs' defaults).
 * <ul>
 *   <li>POST /inner/pay/ctob: C scans B (JSAPI). Makes an unpaid pay order and answers its number;
 *   {@link #markPaid(String)} pays it.</li>
 *   <li>POST /inner/pay/btoc: B scans C (pay code or face token). Answers the pay order paid only if
 *   {@link #markCodePaid(String)} was called for that code (once), else unpaid (the payer is still paying).</li>
 *   <li>POST /inner/pay/refund: refunds a paid pay order (operator's refund password checked).</li>
 *   <li>GET /auth/wx?state=&amp;redirectUrl=&amp;code=: the poly gateway's WeChat sign-in; WeChat came
 *   back with code, so it redirects to redirectUrl with openid "o" + code (as the WeChat stand-in)
 *   and state.</li>
 * </ul>
 */
public class PayGatewayStandIn {

    /** order_pay.status */
    static final int NOT_PAID = 0, PAID = 1, REFUNDED = 3, PARTIAL_REFUNDED = 5;

    /** Redis key prefix of the pay codes and face tokens whose payer has confirmed (10 minutes). */
    private static final String PAID_CODE = "paygate_paid_code:";

    private static final AtomicInteger SEQUENCE = new AtomicInteger();

    static void register(HttpServer server) {
        server.createContext("/inner/pay/ctob", exchange -> answer(exchange, PayGatewayStandIn::ctob));
        server.createContext("/inner/pay/btoc", exchange -> answer(exchange, PayGatewayStandIn::btoc));
        server.createContext("/inner/pay/refund", exchange -> answer(exchange, PayGatewayStandIn::refund));
        server.createContext("/auth/wx", PayGatewayStandIn::authWx);
    }

    /**
     * The payer pays the C-scans-B pay order with that number. Then, as the gateway does, the pay
     * event goes on mbr_pay_queue. Returns the pay order's id, which the gateway hands to the
     * member program's synchronous pay callbacks (/h5/pay-callback/poly-sync?orderId=...).
     */
    public static long markPaid(String orderPayNumber) {
        try (Connection connection = connection()) {
            Map<String, Object> order = payOrder(connection, "order_number", orderPayNumber);
            if (order == null || ((Number) order.get("status")).intValue() != NOT_PAID) {
                throw new IllegalStateException("no unpaid pay order " + orderPayNumber);
            }
            try (PreparedStatement update = connection.prepareStatement(
                    "UPDATE order_pay SET status = ?, pay_time = NOW(), update_time = NOW() WHERE id = ?")) {
                update.setInt(1, PAID);
                update.setLong(2, (Long) order.get("id"));
                update.executeUpdate();
            }
            JSONObject event = new JSONObject();
            event.put("payEntry", order.get("pay_entry"));
            event.put("merchantId", order.get("merchant_id"));
            event.put("orderPayNumber", orderPayNumber);
            event.put("t", System.currentTimeMillis());
            try (Jedis jedis = jedis()) {
                jedis.rpush("mbr_pay_queue", event.toJSONString());
            }
            return (Long) order.get("id");
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The payer confirms the payment with that pay code or face token: the next B-scans-C payment
     * with it (within 10 minutes) is paid. Kept in Redis, so a test in another JVM can call it.
     */
    public static void markCodePaid(String authCode) {
        try (Jedis jedis = jedis()) {
            jedis.setex(PAID_CODE + authCode, 600, "1");
        }
    }

    private interface Route {
        Object answer(JSONObject request, HttpExchange exchange) throws Exception;
    }

    /** Gateway reply: {success, errCode, errMsg, data}; a GatewayError becomes success false. */
    private static void answer(HttpExchange exchange, Route route) throws IOException {
        JSONObject reply = new JSONObject();
        try {
            JSONObject request = JSON.parseObject(HostsStandIn.body(exchange));
            reply.put("data", route.answer(request == null ? new JSONObject() : request, exchange));
            reply.put("success", true);
        } catch (GatewayError e) {
            reply.put("success", false);
            reply.put("errCode", e.code);
            reply.put("errMsg", e.getMessage());
        } catch (Exception e) {
            reply.put("success", false);
            reply.put("errCode", "SYSTEM_ERROR");
            reply.put("errMsg", String.valueOf(e));
        }
        HostsStandIn.reply(exchange, 200, reply.toJSONString());
    }

    private static Object ctob(JSONObject request, HttpExchange exchange) throws SQLException {
        JSONObject wx = request.getJSONObject("wx");
        if (wx == null) {
            throw new GatewayError("PARAM_ERROR", "缺少支付参数");
        }
        BigDecimal amount = positive(wx.getBigDecimal("amount"));
        Long merchantId = request.getLong("merchantId");
        Long merchantUserId = request.getLong("merchantUserId");
        Integer payEntry = request.getInteger("payEntry");
        try (Connection connection = connection()) {
            Map<String, Object> operator = operator(connection, merchantUserId);
            String number = payNumber();
            insertPayOrder(connection, number, payEntry, 2, wx.getInteger("payTerminal"),
                    payChannel(connection, merchantId, payEntry, 2), amount, merchantId, merchantUserId,
                    operator.get("store_id"), operator.get("store_user_id"), request.getLong("memberId"),
                    request.getLong("qrcodeId"), wx.getString("note"), null,
                    wx.getString("subOpenid") != null ? wx.getString("subOpenid") : wx.getString("openid"), NOT_PAID);
            JSONObject wxResult = new JSONObject();
            wxResult.put("orderNumber", number);
            JSONObject data = new JSONObject();
            data.put("needRedirect", false);
            data.put("payEntry", payEntry);
            data.put("wxResult", wxResult);
            return data;
        }
    }

    private static Object btoc(JSONObject request, HttpExchange exchange) throws SQLException {
        String authCode = request.getString("authCode");
        if (authCode == null || authCode.isEmpty()) {
            throw new GatewayError("PARAM_ERROR", "付款码不能为空");
        }
        BigDecimal amount = positive(request.getBigDecimal("totalFee"));
        Integer payEntry = request.getInteger("payEntry");
        Integer payType = request.getInteger("payType") == null ? 1 : request.getInteger("payType");
        try (Connection connection = connection()) {
            Long merchantUserId = tokenUser(exchange.getRequestHeaders().getFirst("token"));
            Map<String, Object> operator = operator(connection, merchantUserId);
            Long merchantId = (Long) operator.get("merchant_id");
            boolean paid;
            try (Jedis jedis = jedis()) {
                paid = jedis.del(PAID_CODE + authCode) > 0;
            }
            String number = payNumber();
            int payChannel = payChannel(connection, merchantId, payEntry, payType);
            long id = insertPayOrder(connection, number, payEntry, payType, request.getInteger("payTerminal"),
                    payChannel, amount, merchantId, merchantUserId, operator.get("store_id"),
                    operator.get("store_user_id"), null, null, null, request.getString("outTradedNo"), null,
                    paid ? PAID : NOT_PAID);
            JSONObject data = new JSONObject();
            data.put("id", id);
            data.put("orderNumber", number);
            data.put("outTradeNo", request.getString("outTradedNo"));
            data.put("merchantId", merchantId);
            data.put("merchantUserId", merchantUserId);
            data.put("storeId", operator.get("store_id"));
            data.put("storeUserId", operator.get("store_user_id"));
            data.put("storeName", operator.get("store_name"));
            data.put("realname", operator.get("realname"));
            data.put("merchantName", operator.get("merchant_name"));
            data.put("orderAmount", amount);
            data.put("discountAmount", BigDecimal.ZERO);
            data.put("realPayAmount", amount);
            data.put("status", paid ? PAID : NOT_PAID);
            data.put("payTime", paid ? new Date().getTime() : null);
            data.put("type", payEntry);
            data.put("channel", request.getInteger("payTerminal"));
            data.put("payWay", payType);
            data.put("payChannel", payChannel);
            return data;
        }
    }

    private static Object refund(JSONObject request, HttpExchange exchange) throws SQLException {
        BigDecimal amount = positive(request.getBigDecimal("refundAmount"));
        try (Connection connection = connection()) {
            Map<String, Object> order = payOrder(connection, "id", request.getLong("orderId"));
            if (order == null) {
                throw new GatewayError("ORDER_NOT_EXIST", "支付订单不存在");
            }
            int status = ((Number) order.get("status")).intValue();
            if (status != PAID && status != PARTIAL_REFUNDED) {
                throw new GatewayError("ORDER_STATUS_ERROR", "订单当前状态不可退款");
            }
            String password = null;
            try (PreparedStatement select = connection.prepareStatement("SELECT password FROM merchant_user WHERE id = ?")) {
                select.setObject(1, request.getLong("merchantUserId"));
                try (ResultSet rs = select.executeQuery()) {
                    password = rs.next() ? rs.getString(1) : null;
                }
            }
            String pwd = request.getString("pwd");
            if (pwd == null || !DigestUtils.md5Hex(pwd).equals(password)) {
                throw new GatewayError("PASSWORD_ERROR", "退款密码错误");
            }
            String number = (String) order.get("order_number");
            BigDecimal refunded = BigDecimal.ZERO;
            int count = 0;
            try (PreparedStatement select = connection.prepareStatement(
                    "SELECT COUNT(*), COALESCE(SUM(refund_amount), 0) FROM order_refund WHERE refund_order_number LIKE ?")) {
                select.setString(1, number + "R%");
                try (ResultSet rs = select.executeQuery()) {
                    rs.next();
                    count = rs.getInt(1);
                    refunded = rs.getBigDecimal(2);
                }
            }
            BigDecimal total = refunded.add(amount);
            BigDecimal paid = (BigDecimal) order.get("real_pay_amount");
            if (total.compareTo(paid) > 0) {
                throw new GatewayError("REFUND_AMOUNT_ERROR", "退款金额超过可退金额");
            }
            String refundNumber = number + "R" + (count + 1);
            Timestamp now = new Timestamp(System.currentTimeMillis());
            try (PreparedStatement insert = connection.prepareStatement(
                    "INSERT INTO order_refund (merchant_id, store_id, refund_order_number, refund_amount, refund_time, create_time) VALUES (?, ?, ?, ?, ?, ?)")) {
                insert.setObject(1, order.get("merchant_id"));
                insert.setObject(2, order.get("store_id"));
                insert.setString(3, refundNumber);
                insert.setBigDecimal(4, amount);
                insert.setTimestamp(5, now);
                insert.setTimestamp(6, now);
                insert.executeUpdate();
            }
            int newStatus = total.compareTo(paid) == 0 ? REFUNDED : PARTIAL_REFUNDED;
            try (PreparedStatement update = connection.prepareStatement("UPDATE order_pay SET status = ?, update_time = NOW() WHERE id = ?")) {
                update.setInt(1, newStatus);
                update.setLong(2, (Long) order.get("id"));
                update.executeUpdate();
            }
            JSONObject data = new JSONObject();
            data.put("resultCode", "SUCCESS");
            data.put("orderPayNumber", number);
            data.put("orderPayRefundNumber", refundNumber);
            data.put("amount", amount);
            data.put("totalAmount", total);
            data.put("refundType", order.get("pay_entry"));
            data.put("refundTerminal", order.get("pay_terminal"));
            data.put("refundTime", now.getTime());
            data.put("payType", order.get("pay_type"));
            data.put("payStatus", newStatus);
            return data;
        }
    }

    private static void authWx(HttpExchange exchange) throws IOException {
        Map<String, String> query = HostsStandIn.query(exchange);
        String redirectUrl = query.get("redirectUrl");
        String code = query.get("code");
        if (redirectUrl == null || code == null) {
            HostsStandIn.reply(exchange, 400, "{\"errMsg\":\"redirectUrl and WeChat's code are needed\"}");
            return;
        }
        String location = redirectUrl + (URI.create(redirectUrl).getRawQuery() == null ? "?" : "&")
                + "openid=" + URLEncoder.encode("o" + code, StandardCharsets.UTF_8)
                + "&state=" + URLEncoder.encode(query.getOrDefault("state", ""), StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Location", location);
        exchange.sendResponseHeaders(302, -1);
        exchange.close();
    }

    private static BigDecimal positive(BigDecimal amount) {
        if (amount == null || amount.signum() <= 0) {
            throw new GatewayError("AMOUNT_ERROR", "支付金额必须大于0");
        }
        return amount;
    }

    private static String payNumber() {
        return new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date())
                + String.format("%04d", SEQUENCE.incrementAndGet() % 10000);
    }

    /** The cashier of a token, as the merchant platform wrote it in Redis (AgentClientToken). */
    private static Long tokenUser(String token) {
        if (token == null || token.isEmpty()) {
            throw new GatewayError("000006", "未登录");
        }
        try (Jedis jedis = jedis()) {
            String json = jedis.get(token);
            if (json == null) {
                throw new GatewayError("000006", "未登录");
            }
            return JSON.parseObject(json).getLong("merchantUserId");
        }
    }

    /** merchant_id, store_id, store_user_id, names of a merchant user (empty for none). */
    private static Map<String, Object> operator(Connection connection, Long merchantUserId) throws SQLException {
        Map<String, Object> operator = new HashMap<>();
        try (PreparedStatement select = connection.prepareStatement(
                "SELECT mu.merchant_id, su.store_id, mu.store_user_id, s.store_name, su.realname, m.name AS merchant_name"
                        + " FROM merchant_user mu LEFT JOIN store_user su ON su.id = mu.store_user_id"
                        + " LEFT JOIN store s ON s.id = su.store_id LEFT JOIN merchant m ON m.id = mu.merchant_id WHERE mu.id = ?")) {
            select.setObject(1, merchantUserId);
            try (ResultSet rs = select.executeQuery()) {
                if (rs.next()) {
                    for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                        operator.put(rs.getMetaData().getColumnLabel(i), rs.getObject(i));
                    }
                }
            }
        }
        return operator;
    }

    /** The merchant's configured channel for that entry and pay type; WeChat's or Alipay's service provider by default. */
    private static int payChannel(Connection connection, Long merchantId, Integer payEntry, int payType) throws SQLException {
        try (PreparedStatement select = connection.prepareStatement(
                "SELECT pay_channel_id FROM merchant_pay_config WHERE merchant_id = ? AND pay_entry = ? AND pay_type = ? ORDER BY id DESC LIMIT 1")) {
            select.setObject(1, merchantId);
            select.setObject(2, payEntry);
            select.setInt(3, payType);
            try (ResultSet rs = select.executeQuery()) {
                if (rs.next()) {
                    return rs.getInt(1);
                }
            }
        }
        return Integer.valueOf(1).equals(payEntry) ? 4 : 1;
    }

    private static long insertPayOrder(Connection connection, String number, Integer payEntry, int payType, Integer payTerminal,
                                       int payChannel, BigDecimal amount, Long merchantId, Long merchantUserId, Object storeId,
                                       Object storeUserId, Long memberId, Long qrcodeId, String body, String outTradeNo,
                                       String openid, int status) throws SQLException {
        try (PreparedStatement insert = connection.prepareStatement("INSERT INTO order_pay (order_number, status, pay_entry, pay_type,"
                + " pay_terminal, pay_channel_id, pay_time, amount, discount, real_pay_amount, merchant_id, merchant_user_id, store_id,"
                + " store_user_id, member_id, qrcode_id, body, out_trade_no, openid, create_time)"
                + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, 0, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, NOW())", Statement.RETURN_GENERATED_KEYS)) {
            insert.setString(1, number);
            insert.setInt(2, status);
            insert.setObject(3, payEntry);
            insert.setInt(4, payType);
            insert.setObject(5, payTerminal);
            insert.setInt(6, payChannel);
            insert.setTimestamp(7, status == PAID ? new Timestamp(System.currentTimeMillis()) : null);
            insert.setBigDecimal(8, amount);
            insert.setBigDecimal(9, amount);
            insert.setObject(10, merchantId);
            insert.setObject(11, merchantUserId);
            insert.setObject(12, storeId);
            insert.setObject(13, storeUserId);
            insert.setObject(14, memberId);
            insert.setObject(15, qrcodeId);
            insert.setString(16, body);
            insert.setString(17, outTradeNo);
            insert.setString(18, openid);
            insert.executeUpdate();
            try (ResultSet keys = insert.getGeneratedKeys()) {
                keys.next();
                return keys.getLong(1);
            }
        }
    }

    private static Map<String, Object> payOrder(Connection connection, String column, Object value) throws SQLException {
        try (PreparedStatement select = connection.prepareStatement("SELECT id, order_number, status, pay_entry, pay_type, pay_terminal,"
                + " real_pay_amount, merchant_id, store_id FROM order_pay WHERE " + column + " = ? ORDER BY id DESC LIMIT 1")) {
            select.setObject(1, value);
            try (ResultSet rs = select.executeQuery()) {
                if (!rs.next()) {
                    return null;
                }
                Map<String, Object> order = new HashMap<>();
                for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                    order.put(rs.getMetaData().getColumnLabel(i), rs.getObject(i));
                }
                return order;
            }
        }
    }

    private static Connection connection() throws SQLException {
        return DriverManager.getConnection(System.getProperty("spring.datasource.url", "jdbc:mariadb://127.0.0.1:3306/member?sessionVariables=time_zone='+08:00'"),
                System.getProperty("spring.datasource.username", "root"), System.getProperty("spring.datasource.password", ""));
    }

    private static Jedis jedis() {
        return new Jedis(System.getProperty("spring.redis.host", "127.0.0.1"),
                Integer.parseInt(System.getProperty("spring.redis.port", "6379")));
    }

    /** A refusal the gateway answers with success false. */
    private static class GatewayError extends RuntimeException {
        final String code;

        GatewayError(String code, String message) {
            super(message);
            this.code = code;
        }
    }
}
