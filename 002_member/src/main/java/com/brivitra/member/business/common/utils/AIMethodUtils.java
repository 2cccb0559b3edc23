/*
 * Wraps the face-service endpoints in static calls that all follow one pattern. Each method builds
 * a Jackson JavaType for AIBaseResponse whose type argument is that call's payload class. It posts
 * the request to a fixed URL from AIConstant.AiFaceUrl through RequestUtils.postForObject and
 * checks the success flag of the wrapper RequestUtils returns. On failure it logs the whole
 * wrapper as JSON with fastjson and throws AiException with a short fixed message. On success it
 * returns the parsed AIBaseResponse. The methods share no state but the logger, and this class
 * imposes no call order between them.
 */
package com.brivitra.member.business.common.utils;

import com.alibaba.fastjson.JSON;
import com.brivitra.member.business.common.utils.AIFace.AIAddFacePerProcessRequest;
import com.brivitra.member.business.common.utils.AIFace.AIAddFacePerProcessResponse;
import com.brivitra.member.business.common.utils.AIFace.AIBaseResponse;
import com.brivitra.member.business.common.utils.AIFace.AIConstant;
import com.brivitra.member.business.common.utils.AIFace.AIFaceAddRequest;
import com.brivitra.member.business.common.utils.AIFace.AIFaceInputRequest;
import com.brivitra.member.business.common.utils.AIFace.AIFaceInputResponse;
import com.brivitra.member.business.common.utils.AIFace.AIFaceUpdateRequest;
import com.brivitra.member.business.common.utils.AIFace.AIMultiAddFaceRequest;
import com.brivitra.member.business.common.utils.AIFace.AIMultiAddFaceResponse;
import com.brivitra.member.business.common.utils.AIFace.AIMultiUpdateFaceRequest;
import com.brivitra.member.business.common.utils.AIFace.AIMultiUpdateFaceResponse;
import com.brivitra.member.business.common.utils.AIFace.AIVideoAddFaceRequest;
import com.brivitra.member.business.common.utils.AIFace.AIVideoAddFaceResponse;
import com.brivitra.member.business.common.utils.AIFace.AIVideoUpdateFaceRequest;
import com.brivitra.member.business.common.utils.AIFace.AIVideoUpdateFaceResponse;
import com.brivitra.member.business.common.utils.AIFace.AiException;
import com.brivitra.member.business.common.utils.AIFace.UpdateFaceInputRequest;
import com.brivitra.member.business.common.utils.AIFace.UpdateFaceInputResponse;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.type.TypeFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds only static methods and a static logger, so it is used without an instance.
 */
public class AIMethodUtils {

	 private static final Logger log = LoggerFactory.getLogger(AIMethodUtils.class);

	/**
	 * 新增人脸
	 * @param aiFaceInputRequest
	 * @throws Exception
	 */
	public static AIBaseResponse inputFace(AIFaceInputRequest aiFaceInputRequest) throws Exception {
		// Gives the deserializer the full generic type AIBaseResponse<AIFaceInputResponse>, so the
		// wrapper's type parameter is bound to this call's payload class; every later method
		// repeats this with its own payload class.
		JavaType javaType = TypeFactory.defaultInstance().constructParametricType(AIBaseResponse.class, AIFaceInputResponse.class);
		RequestUtils.ReqResponse<AIBaseResponse> response = RequestUtils.postForObject(AIConstant.AiFaceUrl.INPUT_FACE, aiFaceInputRequest, javaType);
		// The check reads the RequestUtils wrapper, not the AIBaseResponse inside it; the failure
		// details are written only to the log, while the thrown AiException carries just the fixed
		// text.
		if (!response.isSuccess()) {
	        log.error("新增人脸失败:{}", JSON.toJSONString(response));
			throw new AiException("新增人脸失败");
	    }
	    // The parsed AIBaseResponse is returned as is; nothing in this method inspects its fields.
	    return response.getData();
	}

	/**
	 * 更新人脸
	 * @param updateFaceInputRequest
	 * @throws AiException
	 */
	public static AIBaseResponse updateFace(UpdateFaceInputRequest updateFaceInputRequest) throws AiException {
		// Same pattern as inputFace, but the payload type is UpdateFaceInputResponse and the
		// target is the UPDATE_FACE endpoint.
		JavaType javaType = TypeFactory.defaultInstance().constructParametricType(AIBaseResponse.class, UpdateFaceInputResponse.class);
		RequestUtils.ReqResponse<AIBaseResponse> response = RequestUtils.postForObject(AIConstant.AiFaceUrl.UPDATE_FACE, updateFaceInputRequest, javaType);
		if (!response.isSuccess()) {
	        log.error("更新人脸失败:{}", JSON.toJSONString(response));
			throw new AiException("更新人脸失败");
	    }
	    return response.getData();
	}

	/**
	 * Calls the PRE_INPUT_FACE endpoint and reads its payload as AIAddFacePerProcessResponse;
	 * failures go through the same log-then-throw path as the other methods.
	 */
	public static AIBaseResponse perInputFace(AIAddFacePerProcessRequest request) throws AiException {
		JavaType javaType = TypeFactory.defaultInstance().constructParametricType(AIBaseResponse.class, AIAddFacePerProcessResponse.class);
		RequestUtils.ReqResponse<AIBaseResponse> response = RequestUtils.postForObject(AIConstant.AiFaceUrl.PRE_INPUT_FACE, request, javaType);
		if (!response.isSuccess()) {
			log.error("预处理人脸失败:{}", JSON.toJSONString(response));
			throw new AiException("预处理人脸失败");
		}
		return response.getData();
	}


	public static AIBaseResponse videoAddFace(AIVideoAddFaceRequest request) throws AiException {
		JavaType javaType = TypeFactory.defaultInstance().constructParametricType(AIBaseResponse.class, AIVideoAddFaceResponse.class);
		RequestUtils.ReqResponse<AIBaseResponse> response = RequestUtils.postForObject(AIConstant.AiFaceUrl.VIDEO_ADD_FACE, request, javaType);
		if (!response.isSuccess()) {
			// The log text and the exception text differ here, so a search for the exact thrown
			// message will not find this log line.
			log.error("录入人脸AI失败:{}", JSON.toJSONString(response));
			throw new AiException("录入人脸失败");
		}
		return response.getData();
	}

	public static AIBaseResponse videoUpdateFace(AIVideoUpdateFaceRequest request) throws AiException {
		JavaType javaType = TypeFactory.defaultInstance().constructParametricType(AIBaseResponse.class, AIVideoUpdateFaceResponse.class);
		RequestUtils.ReqResponse<AIBaseResponse> response = RequestUtils.postForObject(AIConstant.AiFaceUrl.VIDEO_UPDATE_FACE, request, javaType);
		if (!response.isSuccess()) {
			log.error("更新人脸AI失败:{}", JSON.toJSONString(response));
			throw new AiException("更新人脸失败");
		}
		return response.getData();
	}

	/**
	 * Shares the failure messages of videoAddFace, so the log line alone does not tell a multi add
	 * from a video add; the payload class is the only difference between the two result shapes.
	 */
	public static AIBaseResponse multiAddFace(AIMultiAddFaceRequest request) throws AiException {
		JavaType javaType = TypeFactory.defaultInstance().constructParametricType(AIBaseResponse.class, AIMultiAddFaceResponse.class);
		RequestUtils.ReqResponse<AIBaseResponse> response = RequestUtils.postForObject(AIConstant.AiFaceUrl.MULTI_ADD_FACE, request, javaType);
		if (!response.isSuccess()) {
			log.error("录入人脸AI失败:{}", JSON.toJSONString(response));
			throw new AiException("录入人脸失败");
		}
		return response.getData();
	}

	public static AIBaseResponse multiUpdateFace(AIMultiUpdateFaceRequest request) throws AiException {
		JavaType javaType = TypeFactory.defaultInstance().constructParametricType(AIBaseResponse.class, AIMultiUpdateFaceResponse.class);
		RequestUtils.ReqResponse<AIBaseResponse> response = RequestUtils.postForObject(AIConstant.AiFaceUrl.MULTI_UPDATE_FACE, request, javaType);
		if (!response.isSuccess()) {
			log.error("更新人脸AI失败:{}", JSON.toJSONString(response));
			throw new AiException("更新人脸失败");
		}
		return response.getData();
	}

	/**
	 * Reads the payload as AIMultiAddFaceResponse, the same type multiAddFace uses, so callers get
	 * the same result shape from the ADD_FACE endpoint as from MULTI_ADD_FACE.
	 */
	public static AIBaseResponse aiAddFaceFinal(AIFaceAddRequest request) throws Exception {
		JavaType javaType = TypeFactory.defaultInstance().constructParametricType(AIBaseResponse.class, AIMultiAddFaceResponse.class);
		RequestUtils.ReqResponse<AIBaseResponse> response = RequestUtils.postForObject(AIConstant.AiFaceUrl.ADD_FACE, request, javaType);
		if (!response.isSuccess()) {
			log.error("录入人脸AI失败:{}", JSON.toJSONString(response));
			throw new AiException("录入人脸失败");
		}
		return response.getData();
	}

	/**
	 * Reads the payload as AIMultiUpdateFaceResponse, the same as multiUpdateFace; its log and
	 * exception texts match aiAddFaceFinal's, so the message alone does not tell the two calls
	 * apart.
	 */
	public static AIBaseResponse aiUpdateFaceFinal(AIFaceUpdateRequest request) throws Exception {
		JavaType javaType = TypeFactory.defaultInstance().constructParametricType(AIBaseResponse.class, AIMultiUpdateFaceResponse.class);
		RequestUtils.ReqResponse<AIBaseResponse> response = RequestUtils.postForObject(AIConstant.AiFaceUrl.UPDATE_FACE_FINAL, request, javaType);
		if (!response.isSuccess()) {
			log.error("录入人脸AI失败:{}", JSON.toJSONString(response));
			throw new AiException("录入人脸失败");
		}
		return response.getData();
	}

}
