/*
 * Serves a double-screen terminal with two endpoints. One lists the merchant's recharge rules with
 * amounts as strings, sorted from the largest face value down, plus whether custom amounts are
 * allowed. The other resolves the recharge amount, either the custom amount or the chosen rule's
 * amount. It posts the recharge as JSON to an internal endpoint at the configured client API
 * domain. It then reads the HTTP status and the body's success flag to decide between a response
 * and a specific error. Both endpoints take merchant identity from the logged-in user in the
 * thread context.
 */
package com.brivitra.mbrmanager.controller.member.ai.face;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brivitra.commons.exception.BaseException;
import com.brivitra.commons.response.CamelResponse;
import com.brivitra.commons.response.ResponseUtils;
import com.brivitra.domain.shared.model.PayTerminal;
import com.brivitra.mbrmanager.common.ThreadLocalUser;
import com.brivitra.mbrmanager.controller.BaseController;
import com.brivitra.mbrmanager.interceptor.Login;
import com.brivitra.mbrmanager.request.member.ai.face.InnerRechargeRequest;
import com.brivitra.mbrmanager.request.member.ai.face.RechargeRequest;
import com.brivitra.mbrmanager.response.member.ai.face.OrderPayResult;
import com.brivitra.mbrmanager.response.member.ai.face.RechargeResponse;
import com.brivitra.mbrmanager.response.member.ai.face.RechargeRuleListResponse;
import com.brivitra.mbrmanager.response.member.ai.face.RechargeRuleResponse;
import com.brivitra.member.query.MbrRechargeRuleQuery;
import com.brivitra.member.query.dal.model.RechargeRuleList;
import com.brivitra.member.query.dto.CustomRechargeDTO;
import com.brivitra.member.query.dto.RechargeRuleByIdDTO;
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
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/app/member/ai/face/consumer/recharge", produces = "application/json")
@Api(value = "用户端 - 充值管理", tags = { "用户端 - 充值管理" })
public class RechargeController extends BaseController {

    private static Logger logger = LoggerFactory.getLogger(RechargeController.class);
    @Autowired
    private MbrRechargeRuleQuery mbrRechargeRuleQuery;
    // Base URL that INNER_BTOC_RECHARGE_PATH is appended to when posting a recharge.
    @Value("${client.api.domain}")
    private String clientApiUrl;
    private final String INNER_BTOC_RECHARGE_PATH = "/inner/pay/recharge/btoc";
    private final Header JSON_HEADER = new BasicHeader("Content-Type", ContentType.APPLICATION_JSON.toString());
    // Pool limits for the client built in pay: 100 connections in total and 10 per route.
    private final int DEFAULT_MAX_TOTAL = 100;
    private final int DEFAUlT_MAX_PER_ROUTE = 10;
    // Socket read timeout in milliseconds (15 000 ms). A read that exceeds it ends in the
    // SocketTimeoutException handled in pay.
    private final int DEFAULT_TIMEOUT = 15 * 1000;
    private final String DEFAULT_CHARSET = "utf-8";
    private final String MERCHANT_COMPONENT_CUSTOM_RECHARGE_ENABLED = "59015";

    @RequestMapping(value = "/searchRules",method = RequestMethod.GET)
    @ResponseBody
    @Login
    @ApiOperation(value = "获取充值规则列表", notes = "获取充值规则列表")
    public CamelResponse<RechargeRuleListResponse> searchRules(HttpServletRequest request) throws Exception {
        RechargeRuleListResponse rechargeRuleList = new RechargeRuleListResponse();
        String token = request.getHeader("token");
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        Long merchantId = user.getMerchantId();
        Long storeUserId = user.getStoreUserId();

        List<RechargeRuleList> rechargeRulesDto = mbrRechargeRuleQuery.queryRulesList(merchantId);
        List<RechargeRuleResponse> rechargeRules = rechargeRulesDto.stream().map(dto -> {
            RechargeRuleResponse rechargeRule = new RechargeRuleResponse();
            // The three numeric fields are excluded because the response holds them as strings,
            // which are set by hand below.
            BeanUtils.copyProperties(dto,rechargeRule,"amount","giftScore","giftAmount");
            // stripTrailingZeros alone would turn 100.00 into 1E+2. toPlainString then renders it
            // as "100", so the shown face value never uses exponent notation.
            rechargeRule.setAmount(dto.getAmount().stripTrailingZeros().toPlainString());
            // A missing gift value becomes an empty string. Present values keep their scale, so
            // 5.00 stays "5.00".
            rechargeRule.setGiftScore(dto.getGiftScore()==null?"":dto.getGiftScore().toPlainString());
            rechargeRule.setGiftAmount(dto.getGiftAmount()==null?"":dto.getGiftAmount().toPlainString());
            return rechargeRule;
        }).collect(Collectors.toList());
        //按面额大小逆序排列
        rechargeRules = rechargeRules.stream().sorted(
                Comparator.comparing(
                        RechargeRuleResponse::getAmount, (arg1, arg2) -> {
                            // The string amounts are parsed back into BigDecimal so the order is
                            // numeric. Compared as text, "50" would sort above "100"; numerically,
                            // and after reversed(), "100" comes first.
                            BigDecimal left = new BigDecimal(arg1);
                            BigDecimal right = new BigDecimal(arg2);
                            return left.compareTo(right);
                        }
                ).reversed()
        ).collect(Collectors.toList());

        CustomRechargeDTO customRechargeDTO = mbrRechargeRuleQuery.checkRulesOpen(merchantId);
        // Custom recharge counts as enabled only when a setting row exists and its flag equals
        // byte 1.
        boolean customRechargeEnabled = customRechargeDTO != null && customRechargeDTO.getCustomRecharge().equals(Byte.valueOf("1"));

        rechargeRuleList.setRechargeRules(rechargeRules);
        rechargeRuleList.setCustomRechargeEnabled(customRechargeEnabled);
        return ResponseUtils.successCamel(rechargeRuleList);
    }


    @RequestMapping(value = "/pay", method = RequestMethod.POST)
    @ResponseBody
    @Login
    @ApiOperation(value = "充值", notes = "充值")
    public CamelResponse<RechargeResponse> pay(@Validated @RequestBody RechargeRequest rechargeRequest) throws Exception {
        RechargeResponse rechargeResponse = new RechargeResponse();
        // This is the default for custom recharges. For rule-based requests it is replaced by the
        // rule's amount, so a client-sent custom amount is ignored there.
        BigDecimal amount = rechargeRequest.getCustomRechargeAmount();
        if(!rechargeRequest.isCustomRecharge()){
            RechargeRuleByIdDTO rechargeRuleDTO = mbrRechargeRuleQuery.queryById(rechargeRequest.getRechargeRuleId());
            if(rechargeRuleDTO == null){
                throw new BaseException("0000002","错误的储值规则");
            }
            amount = rechargeRuleDTO.getAmount();
            // Gift coupon information is known only on the rule path. Custom recharges leave it as
            // whatever the later copy from the result sets.
            rechargeResponse.setGiftCoupon(rechargeRuleDTO.getGiftCoupon());
        }
        //从线程上下文取出当前登录用户的信息
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        Long merchantUserId = user.getMerchantUserId();

        InnerRechargeRequest innerRechargeRequest = new InnerRechargeRequest();
        // Copies the client request first. The merchant user, terminal and resolved amount are
        // then overwritten, so those values never come from the client as sent.
        com.brivitra.mbrmanager.common.BeanUtils.convertBean(rechargeRequest,innerRechargeRequest);
        innerRechargeRequest.setMerchantUserId(merchantUserId);
        innerRechargeRequest.setPayTerminal(Long.valueOf(PayTerminal.DOUBLE_SCREEN_TERMINAL.code));
        innerRechargeRequest.setCustomRechargeAmount(amount);
        // A new pool and client are built on each call and closed in the outer finally, so no
        // connection outlives the request.
        PoolingHttpClientConnectionManager poolingHttpClientConnectionManager = new PoolingHttpClientConnectionManager();
        poolingHttpClientConnectionManager.setMaxTotal(DEFAULT_MAX_TOTAL);
        poolingHttpClientConnectionManager.setDefaultMaxPerRoute(DEFAUlT_MAX_PER_ROUTE);
        SocketConfig socketConfig = SocketConfig.custom().setSoTimeout(DEFAULT_TIMEOUT).build();
        poolingHttpClientConnectionManager.setDefaultSocketConfig(socketConfig);
        CloseableHttpClient httpClient = HttpClientBuilder.create().setConnectionManager(poolingHttpClientConnectionManager).build();

        String postData = JSON.toJSONString(innerRechargeRequest);
        HttpUriRequest httpUriRequest = RequestBuilder.post()
                .setHeader(JSON_HEADER)
                .setUri(clientApiUrl + INNER_BTOC_RECHARGE_PATH)
                .setEntity(new StringEntity(postData, Charset.forName(DEFAULT_CHARSET)))
                .build();
        // This stays false unless a 200 response carries success=true. Paths without a specific
        // error end in the generic failure below.
        boolean isSuccess = false;/* 充值是否成功*/
        OrderPayResult orderPayResult = new OrderPayResult();
        try {
            CloseableHttpResponse httpResponse = httpClient.execute(httpUriRequest, HttpClientContext.create());
            try {
                int status = httpResponse.getStatusLine().getStatusCode();
                // 如果成功
                if (status == 200) {
                    HttpEntity httpEntity = httpResponse.getEntity();
                    JSONObject jsonObject = JSONObject.parseObject(EntityUtils.toString(httpEntity, DEFAULT_CHARSET));
                    // getBoolean returns a Boolean. If "success" is absent, unboxing throws, the
                    // generic catch swallows it, and the flag stays false, which leads to the
                    // generic failure.
                    isSuccess = jsonObject.getBoolean("success");
                    if(!isSuccess){
                        logger.info("recharge failed.error_code:{}, err_msg:{}", jsonObject.getString("err_code"), jsonObject.getString("err_msg"));
                        // This business failure carries the server's err_msg. The BaseException
                        // catch below rethrows it, so it is not swallowed as a generic error.
                        throw new BaseException("0000002","充值失败,原因："+jsonObject.getString("err_msg"));
                    }
                    orderPayResult = JSON.parseObject(jsonObject.getJSONObject("data").toJSONString(), OrderPayResult.class);
                } else if (status == 408) {
                    // A 408 is reported as an uncertain outcome rather than a failure, because the
                    // recharge may already have been applied. Statuses other than 200 and 408 fall
                    // through with the flag false.
                    throw new BaseException("0000002", "充值请求超时，可能已经充值成功，请和收银员确认");
                }
            } catch (BaseException e) {
                // Rethrowing keeps the specific failure and timeout messages. Without this, the
                // catch-all below would hide them behind the generic message.
                throw e;
            } catch (Exception e) {
                // 其他响应处理中的异常不向外抛出，由下方按是否成功统一处理
            } finally {
                try {
                    // Closing the response releases its connection. A close failure is ignored so
                    // it cannot hide the recharge outcome.
                    httpResponse.close();
                } catch (IOException ignored) {}
            }
        } catch (SocketTimeoutException e) {
            // A read that exceeds the 15 s socket timeout gets the same uncertain-outcome message
            // as a 408. Other I/O errors from execute are not caught here and propagate out of
            // pay.
            throw new BaseException("0000002", "充值请求超时，可能已经充值成功，请和收银员确认");
        } finally {
            try {
                httpClient.close();
            } catch (IOException ignored) {}
        }

        com.brivitra.mbrmanager.common.BeanUtils.convertBean(orderPayResult, rechargeResponse);
        if(orderPayResult != null && orderPayResult.getGiftScore() != null){
            // The score goes through longValue(), so any fractional part is dropped before it is
            // wrapped as a BigDecimal.
            rechargeResponse.setGiftScore(BigDecimal.valueOf(orderPayResult.getGiftScore().longValue()));
        }
        // Other failures raised while handling the response are caught above, so this flag decides
        // the outcome in those cases.
        if(isSuccess){
            return ResponseUtils.successCamel(rechargeResponse);
        } else {
            throw new BaseException("0000002", "充值失败");
        }
    }
}
