/*
 * Sends an AI face request and returns its reply as an AiResponse. The request's fields are turned
 * into a map and then into a form body of key=value pairs in sorted key order. That body is POSTed
 * to the request's own URL. The JSON reply's error code, message and data are copied into a new
 * AiResponse, and the data is typed by the request's response class. A null request, a send
 * failure or a parse failure each raise a different coded exception.
 */
package com.brivitra.member.business.common.utils.AIFace;

import com.alibaba.fastjson.JSONObject;
import com.brivitra.commons.ConvertUtils;
import com.brivitra.member.business.common.utils.AppHttpService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.validation.constraints.NotNull;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AiClient implements IAiClient {

    private static final Logger log = LoggerFactory.getLogger(AiClient.class);

    @Override
    public <T extends AiResponse> AiResponse execute(@NotNull AiRequest<T> request) {
        if (request == null) {
            throw new AiRequestParamsNoExitsException("1001","请求参数为空");
        }

        //所有接口的返回
        AiResponse aiResponse = new AiResponse();

        //接收返回参数
        String resp;

        //生成请求参数
        try{
            // Any exception from this map conversion or from the POST ends up as
            // AiNetErrorException with code 0001.
            Map<String, String> requestMap = ConvertUtils.objectToMap(request, false);

            //进行网络请求
            resp = AppHttpService.sendPost(request.getServerUrl(),buildPayParamss(requestMap).toString());
        } catch (Exception e) {
            log.error("AI网络请求出错"+e);
            throw new AiNetErrorException("0001","AI网络请求出错");
        }

        //格式化数据
        try {
            //数据转化为对象
            // 错误码
            aiResponse.setErrorCode(JacksonUtils.jsonToPojo(resp, AiResponse.class).getErrorCode());
            // 错误信息
            if ( !"0000".equals(aiResponse.getErrorCode())) {
                // A non-success code takes its message from the raw error_msg key. If that key is
                // missing, get returns null and toString throws, which becomes code 1002.
                JSONObject jsonObject = JSONObject.parseObject(resp);
                aiResponse.setErrorMsg(jsonObject.get("error_msg").toString());
            } else {
                aiResponse.setErrorMsg(JacksonUtils.jsonToPojo(resp, AiResponse.class).getErrorMsg());
            }
            // The generic data node is written back to JSON and then read again as the request's
            // response class. A blank or literal null result leaves data unset.
            String dataResp = JacksonUtils.ObjectToJson(JacksonUtils.jsonToPojo(resp, AiResponse.class).getData());
            // 数据
            if (!StringUtils.isBlank(dataResp) && !"null".equals(dataResp)) {
                aiResponse.setData(JacksonUtils.jsonToPojo(dataResp, request.getResponseClass()));
            }
        } catch (Exception e) {
            log.error("JSON格式转换异常"+e);
            throw new AiResponseFormatErrorException("1002","JSON格式转换异常");
        }
        return aiResponse;
    }

    /**
     * Sorts the keys so the body order is fixed. For example, {b=2, a=1} gives a=1&b=2. Values are
     * appended as they are, and an empty map gives an empty builder.
     */
    public static StringBuilder buildPayParamss(Map<String, String> payParams) {
        StringBuilder stringBuilder = new StringBuilder();
        List<String> keys = new ArrayList<String>(payParams.keySet());
        Collections.sort(keys);

        for (String key : keys) {
            stringBuilder.append(key).append("=");
            stringBuilder.append(payParams.get(key));
            stringBuilder.append("&");
        }

        // 去掉末尾多余的 "&"
        if (stringBuilder.length() > 0) {
            // Drops the single trailing ampersand left by the loop.
            stringBuilder.setLength(stringBuilder.length() - 1);
        }

        return stringBuilder;
    }


}
