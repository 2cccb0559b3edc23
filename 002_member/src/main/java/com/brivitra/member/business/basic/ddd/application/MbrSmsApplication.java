/*
 * Issues SMS verification codes. `SMSUtils` produces the code using Redis. The send request is
 * then serialized to JSON and appended to a Redis list, and only after that is the code cached for
 * the mobile number and returned to the caller.
 */
package com.brivitra.member.business.basic.ddd.application;

import com.alibaba.fastjson.JSON;
import com.brivitra.commons.exception.BaseException;
import com.brivitra.commons.sms.CodeMsg;
import com.brivitra.commons.sms.SMSUtils;
import com.brivitra.member.business.basic.ddd.application.command.MobileMsgCommand;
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

    /**
     * Key of the Redis list that send requests are appended to; each entry is a JSON-serialized
     * `MobileMsgCommand`.
     */
    public final static String REDIS_RONGLIAN_SFYZ_SMS = "ronglian_sfyz_sms";

    public String sendMobileVerifyCode(String mobile) {
        String code = null;
        try {
            // Any failure while producing the code is rethrown as a `BaseException` carrying only
            // the cause's message.
            code = SMSUtils.sendCodeInfo(mobile, redisTemplate);
        } catch (Exception e) {
            throw new BaseException("", e.getMessage());
        }
        // 组装短信内容
        CodeMsg codeMsg = new CodeMsg(code);
        log.info("手机:{},验证码已生成",mobile);
        MobileMsgCommand mobileMsgCommand = new MobileMsgCommand();
        mobileMsgCommand.setType(2);
        mobileMsgCommand.setRec_num(mobile);
        // The code travels in the command twice: as the single element of `message` and inside the
        // JSON of `sms_param`.
        mobileMsgCommand.setMessage(new String[]{code});
        mobileMsgCommand.setSms_param(JSON.toJSONString(codeMsg));
        // 放入短信发送队列
        redisTemplate.opsForList().rightPush(REDIS_RONGLIAN_SFYZ_SMS, JSON.toJSONString(mobileMsgCommand));
        //缓存验证码
        SMSUtils.saveCodeInfo(mobile, code, redisTemplate);
        return code;
    }
}
