package com.brivitra.member.business.basic.ddd.domain.model;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;

/**
 * 扩展信息
 */
@AllArgsConstructor(access = AccessLevel.PACKAGE)
@Builder
@Data
public class ExtendInfo {
    //推荐码对应的会员ID
    private Long recommendMbrId;
    //活动ID
    private Long activityId;
    //新会员登陆参数 true设备首次登陆 false 非新登陆用户
    private Boolean newMemberLogin;
}
