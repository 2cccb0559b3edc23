/*
 * Receives payment-channel callbacks under /h5/pay-callback. The root endpoint only logs what the
 * channel sent and acknowledges it. The two sync endpoints pass the order id to
 * H5PayCallbackService, which returns a URL, and then redirect the browser there.
 */
package com.brivitra.member.h5.stored.web.controller;

import com.brivitra.member.h5.stored.service.H5PayCallbackService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.view.RedirectView;

/**
 * 支付回调
 */
@Api(tags = "支付回调", description = "支付相关接口")
@RestController
@RequestMapping(value = "/h5/pay-callback", produces = "application/json")
public class PayCallbackController {

    private final static Logger log = LoggerFactory.getLogger(PayCallbackController.class);
    @Autowired
    private H5PayCallbackService h5PayCallbackService;

    /**
     * Maps any HTTP method at the base path. Parameters and the raw body are only logged, and the
     * reply is always "SUCCESS" with status 200, even when reading the body throws.
     */
    @ApiOperation(value = "支付回调接口", httpMethod = "GET")
    @RequestMapping("")
    public ResponseEntity<String> callbackUrl(HttpServletRequest request) {
        log.info("支付回调=====");
        log.info("参数:{}", request.getParameterMap());
        try {
            log.info("post数据:{}", IOUtils.toString(request.getInputStream(), "utf-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new ResponseEntity("SUCCESS", HttpStatus.OK);
    }

    /**
     * Overloads callbackUrl by parameter. orderId is required, so Spring rejects requests without
     * it before the service is called.
     */
    @ApiOperation(value = "网商通道C扫B支付同步回调", httpMethod = "GET")
    @RequestMapping("/my-bank-sync")
    public ModelAndView callbackUrl(@RequestParam Long orderId) {
        String s = h5PayCallbackService.mybankCTBCallback(orderId);
        return new ModelAndView(new RedirectView(s));
    }

    @ApiOperation("聚合通道2.0C扫B支付同步回调")
    @GetMapping("/poly-sync")
    public ModelAndView polyCallback(@RequestParam Long orderId) {
        // The returned string is used unchanged as the redirect target.
        String url = h5PayCallbackService.polyCtbCallback(orderId);
        return new ModelAndView(new RedirectView(url));
    }
}
