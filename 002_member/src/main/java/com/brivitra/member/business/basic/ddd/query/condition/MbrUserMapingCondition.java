/*
 * Lombok @Data generates the getters, setters, equals, hashCode and toString. enable is a
 * primitive byte, so it is 0 when never set, while the boxed fields are null.
 */
package com.brivitra.member.business.basic.ddd.query.condition;

import lombok.Data;

/**
 * @Description MbrUserMaping查询实体类
 */
@Data
public class MbrUserMapingCondition {
    /**
     * 存储的用户id
     */
    private Long memberId;

    private Byte type;

    /**
     * 商户id
     */
    private Long merchantId;

    /**
     * 公众号openid
     */
    private String openId;

    /**
     * 商户公众号openid
     */
    private String mopenId;

    /**
     * 用户微信openId
     */
    private String wopenId;

    /**
     * 是否启用基本信息 1启用0弃用
     */
    private byte enable;

}
