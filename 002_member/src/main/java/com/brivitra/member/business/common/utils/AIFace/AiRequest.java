/*
 * Implemented by each request so that AiClient knows where to post and which class the reply data
 * becomes.
 */
package com.brivitra.member.business.common.utils.AIFace;

public interface AiRequest<T> {

    /**
     * 获取响应class
     *
     * @return
     */
    Class<T> getResponseClass();

    /**
     * 获取请求地址
     * @return
     */
    String getServerUrl();

}
