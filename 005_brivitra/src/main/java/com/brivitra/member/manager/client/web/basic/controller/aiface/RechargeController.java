/*
 * Serves the AI cashier's recharge calls. searchRules reads the merchant's recharge rules and
 * turns their amounts into strings. It sorts the rules from largest amount to smallest and reports
 * whether custom recharge is switched on. pay has no route of its own. It picks the amount from a
 * stored rule or from the custom value, then posts a JSON recharge request to an internal API
 * through an HTTP client built for that one call, and maps the reply onto a response. Both methods
 * take the logged-in user from the thread context under "current_login_user_key" and read from it
 * without a null check.
 */
package com.brivitra.member.manager.client.web.basic.controller.aiface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brivitra.commons.exception.BaseException;
import com.brivitra.commons.response.CamelResponse;
import com.brivitra.commons.response.ResponseUtils;
import com.brivitra.domain.shared.model.PayTerminal;
import com.brivitra.member.business.stored.ddd.dal.dto.RechargeRuleList;
import com.brivitra.member.business.stored.ddd.query.MbrRechargeRuleQuery;
import com.brivitra.member.business.stored.ddd.query.dto.CustomRechargeDTO;
import com.brivitra.member.business.stored.ddd.query.dto.RechargeRuleByIdDTO;
import com.brivitra.member.manager.basic.web.controller.BaseController;
import com.brivitra.member.manager.basic.web.interceptor.Login;
import com.brivitra.member.manager.client.web.basic.request.aiface.InnerRechargeRequest;
import com.brivitra.member.manager.client.web.basic.request.aiface.RechargeRequest;
import com.brivitra.member.manager.client.web.basic.response.aiface.OrderPayResult;
import com.brivitra.member.manager.client.web.basic.response.aiface.RechargeResponse;
import com.brivitra.member.manager.client.web.basic.response.aiface.RechargeRuleListResponse;
import com.brivitra.member.manager.client.web.basic.response.aiface.RechargeRuleResponse;
import com.brivitra.member.manager.common.ThreadLocalUser;
import com.sun.jmx.snmp.ThreadContext;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.methods.RequestBuilder;
import org.apache.http.client.protocol.HttpClientContext;
import org.apache.http.config.SocketConfig;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.http.MediaType;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/app/member/ai/face/consumer/recharge", produces = MediaType.APPLICATION_JSON_VALUE)
@Api(value = "充值管理", tags = "AI收银台")
public class RechargeController extends BaseController {

    private static Logger logger = LoggerFactory.getLogger(RechargeController.class);
    @Autowired
    private MbrRechargeRuleQuery mbrRechargeRuleQuery;
    @Autowired
    private Environment environment;

    /**
     * Names an Environment property, not a host itself; its value is prefixed to
     * INNER_BTOC_RECHARGE_PATH to form the URL that pay posts to.
     */
    private final String CLIENT_API_HOST = "client.api.domain";
    private final String INNER_BTOC_RECHARGE_PATH = "/inner/pay/recharge/btoc";
    private final Header JSON_HEADER = new BasicHeader(HTTP.CONTENT_TYPE, ContentType.APPLICATION_JSON.toString());
    /**
     * Connection pool limits and the socket read timeout in milliseconds, used only when pay
     * builds its per-call client.
     */
    private final int DEFAULT_MAX_TOTAL = 100;

    private final int DEFAUlT_MAX_PER_ROUTE = 10;
    private final int DEFAULT_TIMEOUT = 15000;
    private final String DEFAULT_CHARSET = "utf-8";

    private final String MERCHANT_COMPONENT_CUSTOM_RECHARGE_ENABLED = "59015";
    @RequestMapping(value = "/searchRules", method = RequestMethod.GET)
    @ResponseBody
    @Login
    @ApiOperation(value = "获取充值规则列表", notes = "获取充值规则列表")
    public CamelResponse<RechargeRuleListResponse> searchRules(HttpServletRequest request) throws Exception {
        RechargeRuleListResponse rechargeRuleList = new RechargeRuleListResponse();
        String token = request.getHeader("token");
        // The cast assumes an earlier step stored a ThreadLocalUser under this key for the current
        // thread.
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        Long merchantId = user.getMerchantId();
        Long storeId = user.getStoreUserId();
        // Rules are looked up by merchant only, so every store of the merchant gets the same list.
        List<RechargeRuleList> rechargeRulesDto = mbrRechargeRuleQuery.queryRulesList(merchantId);
        List<RechargeRuleResponse> rechargeRules = rechargeRulesDto.stream().map(dto -> {
            RechargeRuleResponse rechargeRule = new RechargeRuleResponse();
            // The three money fields are skipped in the bean copy because the lines below set them
            // as formatted strings.
            org.springframework.beans.BeanUtils.copyProperties(dto, rechargeRule, new String[]{"amount","giftScore","giftAmount"});
            // stripTrailingZeros drops redundant decimals and toPlainString keeps the result out
            // of exponent form: 100.00 becomes "100", not "1E+2". A null amount is not guarded
            // here.
            rechargeRule.setAmount(dto.getAmount().stripTrailingZeros().toPlainString());
            // Gift values keep their scale, so 5.00 stays "5.00", and a missing value becomes an
            // empty string.
            rechargeRule.setGiftScore(dto.getGiftScore() == null ? "" : dto.getGiftScore().toPlainString());

            rechargeRule.setGiftAmount(dto.getGiftAmount() == null ? "" : dto.getGiftAmount().toPlainString());
            return rechargeRule;
        }).collect(Collectors.toList());

        // 排序
        rechargeRules = rechargeRules.stream()
                        .sorted(Comparator.comparing(RechargeRuleResponse::getAmount, (arg1, arg2) -> {
                                // Amounts are parsed back to BigDecimal so ordering is numeric. As
                                // strings, "50" would sort after "200"; here reversed() puts 200
                                // first and 50 after it.
                                BigDecimal left = new BigDecimal(arg1);
                                BigDecimal right = new BigDecimal(arg2);
                                return left.compareTo(right);
                        }).reversed())
                        .collect(Collectors.toList());
        // 查找自定义充值是否开启
        CustomRechargeDTO customRechargeDTO = mbrRechargeRuleQuery.checkRulesOpen(merchantId);
        // Custom recharge counts as enabled only when a settings record exists and its flag equals
        // byte 1; no record means disabled.
        boolean customRechargeEnabled = customRechargeDTO != null && customRechargeDTO.getCustomRecharge().equals(Byte.valueOf("1"));


        rechargeRuleList.setRechargeRules(rechargeRules);
        rechargeRuleList.setCustomRechargeEnabled(customRechargeEnabled);
        return ResponseUtils.successCamel(rechargeRuleList);
    }

    @Deprecated
    public CamelResponse<RechargeResponse> pay(@Validated @RequestBody RechargeRequest rechargeRequest) throws Exception {
        RechargeResponse rechargeResponse = new RechargeResponse();
        // The custom amount is kept only for custom recharges; for a rule-based recharge it is
        // replaced by the rule's stored amount below.
        BigDecimal amount = rechargeRequest.getCustomRechargeAmount();
        if (!rechargeRequest.isCustomRecharge()) {
            RechargeRuleByIdDTO rechargeRuleDTO = mbrRechargeRuleQuery.queryById(rechargeRequest.getRechargeRuleId());
            if (rechargeRuleDTO == null) {
                // An unknown rule id stops the payment before any remote call is made.
                throw new BaseException("0000002","错误的储值规则");
            }
            amount = rechargeRuleDTO.getAmount();
            // The gift coupon comes only from a stored rule, so custom recharges carry none.
            rechargeResponse.setGiftCoupon(rechargeRuleDTO.getGiftCoupon());

        }
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        Long merchantUserId = user.getMerchantUserId();
        InnerRechargeRequest innerRechargeRequest = new InnerRechargeRequest();
        // Request fields are copied first, so the three setters below override whatever the client
        // sent for user, terminal and amount.
        com.brivitra.commons.BeanUtils.convertBean(rechargeRequest, innerRechargeRequest);
        innerRechargeRequest.setMerchantUserId(merchantUserId);
        innerRechargeRequest.setPayTerminal((long) PayTerminal.DOUBLE_SCREEN_TERMINAL.code);
        innerRechargeRequest.setCustomRechargeAmount(amount);
        // A new pool and client are built on every call and closed in the outer finally, so no
        // connections are reused between payments.
        PoolingHttpClientConnectionManager poolingHttpClientConnectionManager = new PoolingHttpClientConnectionManager();

        poolingHttpClientConnectionManager.setMaxTotal(DEFAULT_MAX_TOTAL);
        poolingHttpClientConnectionManager.setDefaultMaxPerRoute(DEFAUlT_MAX_PER_ROUTE);
        // A read that stalls longer than 15000 ms throws SocketTimeoutException, which the outer
        // catch reports as a possible success.
        SocketConfig socketConfig = SocketConfig.custom().setSoTimeout(DEFAULT_TIMEOUT).build();
        poolingHttpClientConnectionManager.setDefaultSocketConfig(socketConfig);
        CloseableHttpClient httpClient = HttpClientBuilder.create().setConnectionManager(poolingHttpClientConnectionManager)
                .build();
        String postData = JSON.toJSONString(innerRechargeRequest);
        HttpUriRequest httpUriRequest = RequestBuilder.post()
                .setHeader(JSON_HEADER)
                .setUri(environment.getProperty(CLIENT_API_HOST) + INNER_BTOC_RECHARGE_PATH)
                .setEntity(new StringEntity(postData, Charset.forName(DEFAULT_CHARSET)))
                .build();
        // Stays false unless the reply is 200 with success true; any other status except 408 leads
        // to the generic failure at the end.
        boolean isSuccess = false;
        OrderPayResult orderPayResult = new OrderPayResult();
        try {
            CloseableHttpResponse httpResponse = httpClient.execute(httpUriRequest, HttpClientContext.create());
            try {
                int status = httpResponse.getStatusLine().getStatusCode();
                if (status == 200) {
                    HttpEntity httpEntity = httpResponse.getEntity();
                    JSONObject jsonObject = JSONObject.parseObject(EntityUtils.toString(httpEntity, DEFAULT_CHARSET));
                    // A false flag is logged with the remote error code and message, and that
                    // message is passed on to the caller.
                    isSuccess = jsonObject.getBoolean("success");
                    if (!isSuccess) {
                        logger.info("recharge failed.error_code:{}, err_msg:{}", jsonObject.getString("err_code"), jsonObject.getString("err_msg"));
                        throw new BaseException("0000002", "充值失败,原因：" + jsonObject.getString("err_msg"));
                    }
                    // The payload under "data" is turned into OrderPayResult and mapped onto the
                    // response after the client is closed.
                    orderPayResult = JSON.parseObject(jsonObject.getJSONObject("data").toJSONString(), OrderPayResult.class);
                } else if(status == 408){
                    // A remote 408 is reported like a local timeout, because the recharge may
                    // still have gone through.
                    throw new BaseException("0000002", "充值请求超时，可能已经充值成功，请和收银员确认");
                }
            } catch (BaseException e) {
                // Rethrown so that the specific failure messages are not swallowed by the generic
                // catch below.
                throw e;
            } catch (Exception e) {
                // failures while reading the response end in the generic failure below
            } finally {
                try {
                    // The response is closed even after an error; a failure while closing is
                    // ignored so that it does not replace the real outcome.
                    httpResponse.close();
                } catch (IOException e) {
                }
            }
        } catch (SocketTimeoutException e) {
            // Only a timeout raised while executing the request reaches here; timeouts while
            // reading the body are swallowed by the inner catch.
            throw new BaseException("0000002", "充值请求超时，可能已经充值成功，请和收银员确认");
        } finally {
            try {
                // Closing the client also shuts down the pool built for this call.
                httpClient.close();
            } catch (IOException e) {
            }
        }
        com.brivitra.commons.BeanUtils.convertBean(orderPayResult, rechargeResponse);
        if (orderPayResult != null && orderPayResult.getGiftScore() != null) {
            // The gift score is passed through longValue, so it reaches the response as a whole
            // number.
            rechargeResponse.setGiftScore(BigDecimal.valueOf(orderPayResult.getGiftScore().longValue()));
        }
        // Success depends only on the remote success flag, not on whether a result payload came
        // back.
        if (isSuccess) {
            return ResponseUtils.successCamel(rechargeResponse);

        } else {
            throw new BaseException("0000002","充值失败");
        }
    }
}
