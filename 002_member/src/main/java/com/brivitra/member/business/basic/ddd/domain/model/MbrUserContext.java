/*
 * Serializable holder of a user's member, merchant, app-mapping and face fields plus a membership
 * state, with a check for whether the user counts as logged in. Lombok generates the accessors;
 * the all-args constructor is package-private, so other packages use the builder or setters.
 */
package com.brivitra.member.business.basic.ddd.domain.model;

import java.io.Serializable;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import org.apache.commons.lang3.StringUtils;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor(access = AccessLevel.PACKAGE)
public class MbrUserContext implements Serializable {
     public enum State{
        /**
         * 非会员
         */
        NON_MEMBERS,
         /**
          * 会员
          */
        MEMBER,
        PAYMENT_IS,

    }

    private Long    memberId;
    private String  name;
    private String  headimgurl;
    private Byte    sex;
    private String  mobile;
    private Long    merchantId;
    private String  merchantWxAppid;
    private String  wxisvAppid;
    private Long    merchantUserId;
    private String  openId;
    private String  mopenId;
    private String  wopenId;
    private MbrUserMappingType mbrUserMappingType;
    private State state;
    private String subOpenId;
    private String subAppId;
    private String aiFaceImg;
    private String faceId;

    /**
     * 判断是否登录
     * @return 是否登录
     */
    public boolean isLogin(){
        // Login needs merchantId, memberId and a mobile that is not blank; a mobile of "  " fails,
        // because isBlank treats whitespace-only text as blank.
        if (null ==  merchantId) return  false;
        if (null ==  memberId) return  false;
        if (StringUtils.isBlank(mobile)) return  false;
        return  true;
    }

}
