/*
 * Wraps each face-service HTTP endpoint in a static method that posts the request object to a URL
 * constant from AIConstant.AiFaceUrl through RequestUtils.postForObject. Each method first builds
 * a Jackson JavaType for AIBaseResponse parameterized by that endpoint's response class, so the
 * generic payload inside the envelope is deserialized into the concrete type. When the call
 * reports failure, the whole result is logged as JSON and an AiException with a fixed message is
 * thrown; otherwise the envelope is returned as is. The methods share no state and may be called
 * in any order.
 */
package com.brivitra.member.common.utils;

import com.alibaba.fastjson.JSON;
import com.brivitra.member.common.utils.AIFace.AIAddFacePerProcessRequest;
import com.brivitra.member.common.utils.AIFace.AIAddFacePerProcessResponse;
import com.brivitra.member.common.utils.AIFace.AIBaseResponse;
import com.brivitra.member.common.utils.AIFace.AIConstant;
import com.brivitra.member.common.utils.AIFace.AIFaceAddRequest;
import com.brivitra.member.common.utils.AIFace.AIFaceInputRequest;
import com.brivitra.member.common.utils.AIFace.AIFaceInputResponse;
import com.brivitra.member.common.utils.AIFace.AIFaceUpdateRequest;
import com.brivitra.member.common.utils.AIFace.AIMultiAddFaceRequest;
import com.brivitra.member.common.utils.AIFace.AIMultiAddFaceResponse;
import com.brivitra.member.common.utils.AIFace.AIMultiUpdateFaceRequest;
import com.brivitra.member.common.utils.AIFace.AIMultiUpdateFaceResponse;
import com.brivitra.member.common.utils.AIFace.AIVideoAddFaceRequest;
import com.brivitra.member.common.utils.AIFace.AIVideoAddFaceResponse;
import com.brivitra.member.common.utils.AIFace.AIVideoUpdateFaceRequest;
import com.brivitra.member.common.utils.AIFace.AIVideoUpdateFaceResponse;
import com.brivitra.member.common.utils.AIFace.AiException;
import com.brivitra.member.common.utils.AIFace.UpdateFaceInputRequest;
import com.brivitra.member.common.utils.AIFace.UpdateFaceInputResponse;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.type.TypeFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AIMethodUtils {

    private final static Logger log = LoggerFactory.getLogger(AIMethodUtils.class);


    /**
     * 新增人脸
     */
    public static AIBaseResponse inputFace(AIFaceInputRequest request) throws Exception{

        // Builds AIBaseResponse<AIFaceInputResponse>; without the type parameter, Jackson would
        // bind a generic data field to a plain map instead of the response class.
        JavaType javaType = TypeFactory.defaultInstance().constructParametricType(AIBaseResponse.class, AIFaceInputResponse.class);

        RequestUtils.ReqResponse<AIBaseResponse> result = RequestUtils.postForObject(AIConstant.AiFaceUrl.INPUT_FACE, request, javaType);

        // A false isSuccess() always becomes an exception, so a method here returns an envelope
        // only when RequestUtils reports success.
        if (!result.isSuccess()) {
            // The exception carries only fixed text, so the full result is serialized with
            // fastjson into the error log before throwing.
            log.error("新增人脸失败:{}", JSON.toJSONString(result));
            throw new AiException("新增人脸失败");
        }

        // The envelope itself is returned; the caller unwraps the typed payload from it.
        return result.getData();
    }

    /**
     * 更新人脸
     * @throws AiException
     */
    public static AIBaseResponse updateFace(UpdateFaceInputRequest request) throws AiException{

        // Same pattern with UpdateFaceInputResponse as payload, posted to the UPDATE_FACE
        // endpoint.
        JavaType javaType = TypeFactory.defaultInstance().constructParametricType(AIBaseResponse.class, UpdateFaceInputResponse.class);

        RequestUtils.ReqResponse<AIBaseResponse> result = RequestUtils.postForObject(AIConstant.AiFaceUrl.UPDATE_FACE, request, javaType);

        if (!result.isSuccess()) {
            log.error("更新人脸失败:{}", JSON.toJSONString(result));
            throw new AiException("更新人脸失败");
        }

        return result.getData();
    }

    /**
     * 预处理人脸feature
     */
    public static AIBaseResponse perInputFace(AIAddFacePerProcessRequest request) throws AiException{

        // Pairs the PRE_INPUT_FACE endpoint with AIAddFacePerProcessResponse as payload type.
        JavaType javaType = TypeFactory.defaultInstance().constructParametricType(AIBaseResponse.class, AIAddFacePerProcessResponse.class);

        RequestUtils.ReqResponse<AIBaseResponse> result = RequestUtils.postForObject(AIConstant.AiFaceUrl.PRE_INPUT_FACE, request, javaType);

        if (!result.isSuccess()) {
            log.error("预处理人脸失败:{}", JSON.toJSONString(result));
            throw new AiException("预处理人脸失败");
        }

        return result.getData();
    }

    /**
     * 视频接口录入人脸
     */
    public static AIBaseResponse videoAddFace(AIVideoAddFaceRequest request) throws AiException{

        // The video and multi-image methods below follow the same pattern, each pairing its
        // endpoint with its own response class.
        JavaType javaType = TypeFactory.defaultInstance().constructParametricType(AIBaseResponse.class , AIVideoAddFaceResponse.class);

        RequestUtils.ReqResponse<AIBaseResponse> result = RequestUtils.postForObject(AIConstant.AiFaceUrl.VIDEO_ADD_FACE, request, javaType);

        if (!result.isSuccess()) {
            log.error("录入人脸AI失败:{}", JSON.toJSONString(result));
            throw new AiException("录入人脸失败");
        }

        return result.getData();
    }

    /**
     * 视频接口更新人脸
     */
    public static AIBaseResponse videoUpdateFace(AIVideoUpdateFaceRequest request) throws AiException{

        JavaType javaType = TypeFactory.defaultInstance().constructParametricType(AIBaseResponse.class ,AIVideoUpdateFaceResponse.class);

        RequestUtils.ReqResponse<AIBaseResponse> result = RequestUtils.postForObject(AIConstant.AiFaceUrl.VIDEO_UPDATE_FACE, request, javaType);

        if (!result.isSuccess()) {
            log.error("更新人脸AI失败:{}", JSON.toJSONString(result));
            throw new AiException("更新人脸失败");
        }

        return result.getData();
    }

    /**
     * 多图接口录入人脸
     * @throws AiException
     */
    public static AIBaseResponse multiAddFace(AIMultiAddFaceRequest request) throws AiException{

        JavaType javaType = TypeFactory.defaultInstance().constructParametricType(AIBaseResponse.class , AIMultiAddFaceResponse.class);

        RequestUtils.ReqResponse<AIBaseResponse> result = RequestUtils.postForObject(AIConstant.AiFaceUrl.MULTI_ADD_FACE, request, javaType);

        if (!result.isSuccess()) {
            log.error("录入人脸AI失败:{}", JSON.toJSONString(result));
            throw new AiException("录入人脸失败");
        }

        return result.getData();
    }

    /**
     * 多图接口更新人脸
     * @throws AiException
     */
    public static AIBaseResponse multiUpdateFace(AIMultiUpdateFaceRequest request) throws AiException{

        JavaType javaType = TypeFactory.defaultInstance().constructParametricType(AIBaseResponse.class , AIMultiUpdateFaceResponse.class);

        RequestUtils.ReqResponse<AIBaseResponse> result = RequestUtils.postForObject(AIConstant.AiFaceUrl.MULTI_UPDATE_FACE, request, javaType);

        if (!result.isSuccess()) {
            log.error("更新人脸AI失败:{}", JSON.toJSONString(result));
            throw new AiException("更新人脸失败");
        }

        return result.getData();
    }

    /**
     * 录入人脸最终采用接口
     */
    public static AIBaseResponse aiAddFaceFinal(AIFaceAddRequest request) throws Exception{

        // The final add endpoint reuses AIMultiAddFaceResponse as payload type, so its result is
        // read the same way as multiAddFace's.
        JavaType javaType = TypeFactory.defaultInstance().constructParametricType(AIBaseResponse.class , AIMultiAddFaceResponse.class);

        RequestUtils.ReqResponse<AIBaseResponse> result = RequestUtils.postForObject(AIConstant.AiFaceUrl.ADD_FACE, request, javaType);

        if (!result.isSuccess()) {
            log.error("录入人脸AI失败:{}", JSON.toJSONString(result));
            throw new AiException("录入人脸失败");
        }

        return result.getData();
    }

    /**
     * 更新人脸最终采用接口
     */
    public static AIBaseResponse aiUpdateFaceFinal(AIFaceUpdateRequest request) throws Exception{

        // The final update endpoint likewise reuses AIMultiUpdateFaceResponse as payload type,
        // matching multiUpdateFace.
        JavaType javaType = TypeFactory.defaultInstance().constructParametricType(AIBaseResponse.class , AIMultiUpdateFaceResponse.class);

        RequestUtils.ReqResponse<AIBaseResponse> result = RequestUtils.postForObject(AIConstant.AiFaceUrl.UPDATE_FACE_FINAL, request, javaType);

        if (!result.isSuccess()) {
            log.error("录入人脸AI失败:{}", JSON.toJSONString(result));
            throw new AiException("录入人脸失败");
        }

        return result.getData();
    }
}
