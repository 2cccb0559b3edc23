/*
 * Receives the browser after WeChat authorization and redirects it to the member H5 site
 * configured as member.h5.domain, carrying the code, state and merchant id as query parameters;
 * the two endpoints differ only in callback path and in whether appid is passed along.
 */
package com.brivitra.mbrmanager.controller.member.web;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;

@Controller
@RequestMapping("/api/mbr/auth")
public class MbrAuthController {

    private static final Logger log = LoggerFactory.getLogger(MbrAuthController.class);

    @Value("${member.h5.domain}")
    private String h5Domain;

    /**
     * 微信服务商重定向
     */
    @RequestMapping("/wx-isv-redirect")
    public void isvRredirect(@RequestParam String code, @RequestParam String state, Long merchantId,
                          HttpServletResponse response) throws Exception {
        // Values are appended as received, without encoding, and an absent merchantId is written
        // as the text null.
        StringBuilder builder = new StringBuilder(h5Domain);
        builder.append("/h5/auth/wx-isv-callback?merchantId=").append(merchantId)
                .append("&code=").append(code).append("&state=").append(state);
        String url = builder.toString();
        log.info("公众号h5会员授权重定向地址***************{}", url);
        response.sendRedirect(url);
    }

    /**
     * 微信商家重定向
     */
    @RequestMapping("/wx-merchant-redirect")
    public void merchantRredirect(@RequestParam String code, @RequestParam String state, String appid, Long merchantId,
                          HttpServletResponse response) throws Exception {
        StringBuilder builder = new StringBuilder(h5Domain);
        // A blank or absent appid is sent as an empty appid parameter rather than dropped.
        builder.append("/h5/auth/wx-callback?merchantId=").append(merchantId)
                .append("&code=").append(code).append("&state=").append(state).append("&appid=").append(StringUtils.defaultIfBlank(appid,""));
        String url = builder.toString();
        log.info("公众号h5会员授权重定向地址***************{}", url);
        response.sendRedirect(url);
    }

}
