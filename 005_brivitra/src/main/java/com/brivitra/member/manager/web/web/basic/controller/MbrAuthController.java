/*
 * Turns incoming authorization callbacks into browser redirects to the H5 front end configured by
 * member.h5.domain. Each handler copies code, state and merchantId into a query string on a fixed
 * callback path, appends optional ids only when present, logs the final URL, then calls
 * sendRedirect. The class keeps no per-request state, only the injected domain.
 */
package com.brivitra.member.manager.web.web.basic.controller;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;

@Controller
@RequestMapping(value = "/api/mbr/auth")
public class MbrAuthController {

    private static final Logger log = LoggerFactory.getLogger(MbrAuthController.class);

    /**
     * Prefix of every redirect; paths starting with a slash are appended directly, so a trailing
     * slash here would produce a double slash.
     */
    @Value("${member.h5.domain}")
    private String h5Domain;

    @RequestMapping(value = "/wx-isv-redirect")
    public void isvRredirect(@RequestParam(value = "code") String code, @RequestParam(value = "state") String state,
                             Long merchantId, @RequestParam(value = "recommendMbrId", required = false) Long recommendMbrId,
                             @RequestParam(value = "activityId", required = false) Long activityId, HttpServletResponse response) throws Exception {
        StringBuilder urlBuilder = new StringBuilder(h5Domain);
        // merchantId has no @RequestParam, so it is optional; when absent, append writes the text
        // null, giving merchantId=null.
        urlBuilder.append("/h5/auth/wx-isv-callback?merchantId=").append(merchantId);
        urlBuilder.append("&code=").append(code).append("&state=").append(state);
        // Optional ids are left out entirely when null rather than sent empty.
        if (null != recommendMbrId) {
            urlBuilder.append("&recommendMbrId=").append(recommendMbrId);
        }
        if (null != activityId) {
            urlBuilder.append("&activityId=").append(activityId);
        }
        String url = urlBuilder.toString();
        log.info("公众号h5会员授权重定向地址***************{}", url);

        response.sendRedirect(url);
    }

    @RequestMapping(value = "/wx-merchant-redirect")
    public void merchantRredirect(@RequestParam(value = "code") String code, @RequestParam(value = "state") String state, String appid,
                                  Long merchantId, @RequestParam(value = "recommendMbrId", required = false) Long recommendMbrId,
                                  @RequestParam(value = "activityId", required = false) Long activityId,
                                  @RequestParam(value = "newMemberLogin", required = false) Boolean newMemberLogin,
                                  HttpServletResponse response) throws Exception {
        StringBuilder urlBuilder = new StringBuilder(h5Domain);
        urlBuilder.append("/h5/auth/wx-callback?merchantId=").append(merchantId);
        // defaultIfBlank turns a null or whitespace appid into an empty string, so appid= is
        // always present; for example, a null appid gives &appid= with nothing after it.
        urlBuilder.append("&code=").append(code).append("&state=").append(state).append("&appid=").append(StringUtils.defaultIfBlank(appid, ""));
        if (null != recommendMbrId) {
            urlBuilder.append("&recommendMbrId=").append(recommendMbrId);
        }
        if (null != activityId) {
            urlBuilder.append("&activityId=").append(activityId);
        }
        // Appended as true or false, and only when the caller sent it.
        if (null != newMemberLogin) {
            urlBuilder.append("&newMemberLogin=").append(newMemberLogin);
        }
        String url = urlBuilder.toString();
        log.info("公众号h5会员授权重定向地址***************{}", url);

        response.sendRedirect(url);
    }

}
