package com.brivitra.member.business.common.utils.AIFace;

/**
 * Single entry point that posts an AiRequest and returns the parsed reply.
 */
public interface IAiClient {

    /**
     * 接口请求
     *
     * @param request
     * @param <T>
     * @return
     */
    <T extends AiResponse> AiResponse execute(AiRequest<T> request) throws AiException;
}
