/*
 * Lifecycle states of an invitation activity, from not started through running to ended, coded 0
 * to 2.
 */
package com.brivitra.member.business.invitation.enums;

/**
 * 邀请活动状态
 */
public enum InvitationActivityStatusEnum {

    UNSTART("未开始", 0),
    STARTING("进行中", 1),
    ENDED("已结束", 2);

    public String name;
    public Integer status;

    InvitationActivityStatusEnum(String name, Integer status) {
        this.name = name;
        this.status = status;
    }
}
