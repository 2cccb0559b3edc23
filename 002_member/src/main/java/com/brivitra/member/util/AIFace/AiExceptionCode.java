/*
 * Maps the face service's four-digit status strings to named outcomes with messages: 0000 to 0004
 * cover success and per-operation failures, and 2001 to 2008 cover bad arguments or missing data.
 */
package com.brivitra.member.util.AIFace;

public enum AiExceptionCode {

    SUCCESS("0000","成功"),
    UPDATE_FACE_ERROR("0001","更新人脸异常"),
    ADD_FACE_ERROR("0002","新增人脸异常"),
    RECOGNITION_ERROR("0003","识别异常"),
    BIOASSAY_FACE_ERROR("0004","活体检测异常"),
    ARGS_LOSS ("2001","接口请求参数不全"),
    MEMBER_LOSS ("2002","该face_id对应会员信息不存在"),
    ARGS_ERROR ("2003","请求参数错误"),
    MERCHANT_LOSS("2005","商户信息不存在"),
    BIOASSAY_VEDIO_ERROR("2008","活体检测视频错误");


    public String code;
    public String msg;

    AiExceptionCode(String code,String msg){
        this.code = code;
        this.msg = msg;
    }

    /**
     * Scans the constants in order and returns null for an unknown code; a null code throws
     * NullPointerException, since equals is called on it.
     */
    public static AiExceptionCode get(String code){
        for(AiExceptionCode aiCode : values()){
            if(code.equals(aiCode.code)){
                return aiCode;
            }
        }
        return null;
    }
}
