/*
 * Stores front-end page URL templates and expands them. Each template has exactly two
 * placeholders. page fills the first with the current time in milliseconds and the second with the
 * caller's value, which yields a time-varying URL for the same page.
 */
package com.brivitra.member.common;

import org.springframework.web.util.DefaultUriTemplateHandler;

/**
 * <p>
 *  页面地址常量
 * </p>
 *
 */
public class PageUrlConstant {

    /**
     * Here merchantId sits in the fragment path rather than in a query parameter, unlike the other
     * templates.
     */
    public static final String LOGIN_PAGE = "/app/index.html?v={timestamp}#/login/{merchantId}";

    public static final String HOME_PAGE = "/app/index.html?v={timestamp}#/main/index?merchantId={merchantId}";

    /**
     * 充值规则页面
     */
    public static final String RECHARGE_RULE = "/app/index.html?v={timestamp}#/rechargeRule?merchantId={merchantId}";
    /**
     * 积分明细
     */
    public static final String POINT_LIST = "/app/index.html?v={timestamp}#/pointList?merchantId={merchantId}";

    /**
     * 优惠券
     */
    public static final String MY_COUPON_PACKAGE = "/app/index.html?v={timestamp}#/myCouponPackage?merchantId={merchantId}";

    public static final String NEARBY_STORES = "/app/index.html?v={timestamp}#/main/nearbyStores?merchantId={merchantId}";
    public static final String STORE_LIST = "/app/index.html?v={timestamp}#/storeList?merchantId={merchantId}";

    /**
     * 等待充值结果
     */
    public static final String WAIT_RECHARGE_RESULT = "/app/index.html#/rechargeResult?v={timestamp}&id={mbrOrderId}";

    public static final String C_TO_B_PAGE = "/app/index.html?v={timestamp}#/payment/ctob?merchantId={merchantId}";

    /**
     * 根据指定的uri及参数,返回对应的页面地址
     * @param uriTemplate uri模版
     * @param params url中替换的参数
     * @return 替换的参数后的页面地址
     */
    public static final String page(String uriTemplate, Object params) {
        // A new handler is created on each call, so page keeps no state between calls.
        DefaultUriTemplateHandler handler = new DefaultUriTemplateHandler();
        // Values fill placeholders by position. For example, page(HOME_PAGE, 7) yields
        // "/app/index.html?v=<millis>#/main/index?merchantId=7". A template with a third
        // placeholder would have no value left for it.
        return handler.expand(uriTemplate, System.currentTimeMillis(), params).toString();
    }
}
