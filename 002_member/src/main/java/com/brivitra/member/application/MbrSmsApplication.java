/*
 * Generates a mobile verification code and queues a text message for it. SMSUtils produces the
 * code with the help of Redis. A message carrying the code is pushed as JSON onto the right end of
 * the Redis list "ronglian_sfyz_sms". The code is then stored for the mobile number through
 * SMSUtils and returned to the caller.
 */
package com.brivitra.member.application;

import com.alibaba.fastjson.JSON;
import com.brivitra.commons.exception.BaseException;
import com.brivitra.commons.sms.CodeMsg;
import com.brivitra.commons.sms.SMSUtils;
import com.brivitra.member.application.modle.MobileMsg;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Service;

@Service
public class MbrSmsApplication {

    private static final Logger log = LoggerFactory.getLogger(MbrSmsApplication.class);

    @Autowired
    private StringRedisTemplate redisTemplate;
    @Autowired
    private ObjectMapper objectMapper;

    //容联发送短信的queue名字
    public static final String REDIS_RONGLIAN_SFYZ_SMS = "ronglian_sfyz_sms";


    /**
     * 生成手机验证码并放入短信发送队列
     */
    public String sendMobileVerifyCode(String mobile) {
        String code = null;
        try {
            code = SMSUtils.sendCodeInfo(mobile, redisTemplate);
        } catch (Exception e) {
            log.error("手机:{},验证码生成失败", mobile, e);
            // Any failure during generation becomes a BaseException with the original message, so
            // nothing is queued or saved.
            throw new BaseException("", e.getMessage());
        }

        CodeMsg codeMsg = new CodeMsg(code);
        log.info("手机:{},验证码已生成", mobile);
        MobileMsg mobileMsg = new MobileMsg();
        mobileMsg.setType(2);
        mobileMsg.setRec_num(mobile);
        mobileMsg.setMessage(new String[]{code});
        mobileMsg.setSms_param(JSON.toJSONString(codeMsg));

        //容联
        redisTemplate.opsForList().rightPush(REDIS_RONGLIAN_SFYZ_SMS, JSON.toJSONString(mobileMsg));

        // The code is saved only after the push has succeeded; if the push throws, nothing is
        // stored.
        SMSUtils.saveCodeInfo(mobile, code, redisTemplate);

        return code;
    }


}
