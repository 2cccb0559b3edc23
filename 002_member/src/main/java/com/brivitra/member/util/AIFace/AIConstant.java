/*
 * Status code of a successful reply, equal to AiExceptionCode.SUCCESS.
 */
package com.brivitra.member.util.AIFace;

public class AIConstant {
    /**
     * 返回的的状态码
     * 成功
     */
    public final static String CODE_SUCCESS = "0000";

}
