/*
 * Holds the login parameters: a mobile number with its verify code, optional mini-program fields,
 * a face upload condition and the invite-reward referral ids; the nested Condition enum maps
 * condition codes to face actions.
 */
package com.brivitra.member.h5.basic.web.request;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Getter;
import lombok.Setter;

@ApiModel("登录参数封装")
@Getter
@Setter
public class LoginRequest {

    @ApiModelProperty(value = "手机号码", required = true, example = "13245654545")
    private String  mobile;
    @ApiModelProperty(value = "登录验证码", required = true, example = "8989")
    private String  verifyCode;
    /**
     * Defaults to -1 when the client sends no merchant id.
     */
    private Long merchantId = -1L;
    private String jscode;
    private String  encryptedData;
    private String  iv;
    private String  sessionKey;
    private String videoType ;
    private int condition ;
    private String memberInfo;
    @ApiModelProperty("邀请活动id,邀请有礼注册时，必填")
    private Long activityId;
    @ApiModelProperty("邀请人id,邀请有礼注册时，必填")
    private Long recommendMbrId;
    /**
     * 上传人脸的条件类型: 1 新增人脸;  2 有人脸 更新人脸
     **/
    public enum Condition {
        ADD_FACE(1),//新增人脸
        UPDATE_FACE(2);//更新人脸
        private int value;

        Condition(int value) {
            this.value = value;
        }

        /**
         * Compares the text against each constant's number as a string, so "2" gives UPDATE_FACE
         * and "3" gives null; a null argument throws NullPointerException.
         */
        public static Condition getCondition(String condition) {
            Condition[] conditions = Condition.values();
            for (Condition item : conditions) {
                if (condition.equals((item.value + ""))) {
                    return item;
                }
            }
            return null;
        }
    }

}
