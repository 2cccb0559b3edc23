package com.brivitra.member.business.invitation.mvc.dto;

import lombok.Data;

import java.util.Date;

/**
 * 成功邀请记录
 */
@Data
public class InvitedRecordListDTO {

    /** 被邀请会员id */
    private Long invitedMbrId;

    /** 被邀请会员名称 */
    private String name;

    /** 被邀请会员头像 */
    private String headimgurl;

    /** 被邀请会员手机号 */
    private String mobile;

    /** 邀请人获得的奖励(JSON) */
    private String content;

    /** 邀请时间 */
    private Date createTime;
}
