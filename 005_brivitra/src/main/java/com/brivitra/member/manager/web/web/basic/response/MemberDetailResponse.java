/*
 * Detail response for one member that pairs raw stored codes and ids with display text fields;
 * @Data generates the accessors.
 */
package com.brivitra.member.manager.web.web.basic.response;

import lombok.Data;

import java.util.Date;

@Data
public class MemberDetailResponse {

    /**
     * 注册时间
     */
    private Date registerTime;

    /**
     * 会员卡号
     */
    private String memberCardNum;

    /**
     * 用户姓名
     */
    private String name;

    /**
     * 用户手机号
     */
    private String mobile;

    /**
     * 用户性别
     */
    private Byte sex;

    /**
     * Display text for sex, set separately from the Byte code; nothing here keeps the two in step.
     */
    private String sexText;

    /**
     * 生日
     */
    private Date birthday;

    /**
     * 录入店员id
     */
    private Long storeUserId;

    private String storeUser;

    /**
     * 消费终端
     */
    private Byte terminalType;

    private String terminalTypeText;

    /**
     * 注册门店id
     */
    private Long registerStoreId;

    private String storeName;

}
