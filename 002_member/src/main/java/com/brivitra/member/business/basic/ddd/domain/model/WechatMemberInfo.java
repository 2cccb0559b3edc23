package com.brivitra.member.business.basic.ddd.domain.model;

import lombok.Data;

/**
 * The user info a WeChat mini program hands over (userInfo JSON).
 */
@Data
public class WechatMemberInfo {

    private String nickName;

    /**
     * A String as handed over in the JSON, not the domain Sex type.
     */
    private String gender;

    private String avatarUrl;
}
