/*
 * Produces a mobile verification code, queues a send request for it on a Redis list, and stores
 * the code for that mobile. The code is returned to the caller.
 */
package com.brivitra.member.basic.ddd.application;

import com.alibaba.fastjson.JSON;
import com.brivitra.commons.exception.BaseException;
import com.brivitra.commons.sms.CodeMsg;
import com.brivitra.commons.sms.SMSUtils;
import com.brivitra.member.basic.ddd.application.command.MobileMsgCommand;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Service;

/**
 * 短信服务类
 */
@Service
public class MbrSmsApplication {

    /** 日志 **/
    private static final Logger log = LoggerFactory.getLogger(MbrSmsApplication.class);

    @Autowired
    private StringRedisTemplate redisTemplate;
    @Autowired
    private ObjectMapper objectMapper;

    /**
     * Key of the Redis list that holds queued SMS send requests.
     */
    public static final String REDIS_RONGLIAN_SFYZ_SMS = "ronglian_sfyz_sms";

    /**
     * @Description 通过手机号发送验证码
     * @param mobile 手机号
     */
    public String sendMobileVerifyCode(String mobile){
        String code = null;
        try {
            // Any failure is rethrown as BaseException with the same message, so callers handle a
            // single exception type.
            code = SMSUtils.sendCodeInfo(mobile, this.redisTemplate);
        } catch (Exception e) {
            throw new BaseException("", e.getMessage());
        }
        CodeMsg codeMsg = new CodeMsg(code);
        log.info("手机:{},验证码已生成", mobile);
        MobileMsgCommand mobileMsgCommand = new MobileMsgCommand();
        mobileMsgCommand.setType(2);
        mobileMsgCommand.setRec_num(mobile);
        mobileMsgCommand.setMessage(new String[]{code});
        // The code goes into both the message array and the JSON of CodeMsg used as sms_param.
        mobileMsgCommand.setSms_param(JSON.toJSONString(codeMsg));
        // rightPush appends to the list's tail, so requests stay queued in the order they were
        // made.
        this.redisTemplate.opsForList().rightPush(REDIS_RONGLIAN_SFYZ_SMS, JSON.toJSONString(mobileMsgCommand));
        // The code is saved only after the request is queued, so a failed push leaves no stored
        // code.
        SMSUtils.saveCodeInfo(mobile, code, this.redisTemplate);
        return code;
    }

}
