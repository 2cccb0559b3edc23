/*
 * Holds route templates for pages of the single-page app at /app/index.html, with variables in
 * braces, and expands them into relative URLs. page fills a template by position with the current
 * time and one caller value. pageByparams fills every variable from the caller's values, in
 * template order.
 */
package com.brivitra.member.h5.common;

import org.springframework.web.util.DefaultUriTemplateHandler;

public class PageUrlConstant {


    /**
     * Here merchantId is a path segment of the hash route rather than a query parameter.
     */
    public static final String LOGIN_PAGE = "/app/index.html?v={timestamp}#/login/{merchantId}";
    /**
     * 主页
     */
    public static final String HOME_PAGE = "/app/index.html?v={timestamp}#/main/index?merchantId={merchantId}";
    /**
     * 充值规则
     */
    public static final String RECHARGE_RULE = "/app/index.html?v={timestamp}#/rechargeRule?merchantId={merchantId}";
    /**
     * 充值前往积分明细
     */
    public static final String POINT_LIST = "/app/index.html?v={timestamp}#/pointList?merchantId={merchantId}";
    /**
     * 充值前往我的优惠券
     */
    public static final String MY_COUPON_PACKAGE = "/app/index.html?v={timestamp}#/myCouponPackage?merchantId={merchantId}";
    /**
     * 我附近的门店
     */
    public static final String NEARBY_STORES = "/app/index.html?v={timestamp}#/main/nearbyStores?merchantId={merchantId}";
    /**
     * 门店列表
     */
    public static final String STORE_LIST = "/app/index.html?v={timestamp}#/storeList?merchantId={merchantId}";
    /**
     * 充值等待结果页
     */
    public static final String WAIT_RECHARGE_RESULT = "/app/index.html#/rechargeResult?v={timestamp}&id={mbrOrderId}";

    /**
     * 收款码C-TO-B
     */
    public static final String C_TO_B_PAGE = "/app/index.html?v={timestamp}#/payment/ctob?merchantId={merchantId}";
    
    /**
     * 获取礼品用户 页
     */
    public static final String GETGIFT_MEMBER = "/app/index.html?v={timestamp}#/getGiftMember?merchantId={merchantId}&recommendMbrId={recommendMbrId}&activityId={activityId}";
    
    /**
     * 获取礼品用户登陆 页
     */
    public static final String GETGIFT_LOGIN = "/app/index.html?v={timestamp}#/getGiftLogin?merchantId={merchantId}&recommendMbrId={recommendMbrId}&activityId={activityId}";
    /**
     * 生成页面完整地址
     *
     * @param uriTemplate
     * @param params
     * @return
     */
    public static final String page(String uriTemplate, Object params) {
        DefaultUriTemplateHandler handler = new DefaultUriTemplateHandler();
        // The varargs call receives exactly two values, the millisecond time and then params, so
        // it fits templates with {timestamp} and one more variable; e.g. page(LOGIN_PAGE, 42)
        // gives /app/index.html?v=<millis>#/login/42. An array passed as params still counts as
        // one value.
        return handler.expand(uriTemplate, System.currentTimeMillis(), params).toString();
    }

    /**
     * 生成页面完整地址(备注：不用于清除缓存)
     *
     * @param uriTemplate
     * @param params
     * @return
     */
    public static final String pageByparams(String uriTemplate, Object... params) {
        DefaultUriTemplateHandler handler = new DefaultUriTemplateHandler();
        // Values bind by position, so the first must stand for {timestamp}; e.g. GETGIFT_MEMBER
        // needs four values: timestamp, merchantId, recommendMbrId and activityId.
        return handler.expand(uriTemplate,  params).toString();
    }


}
