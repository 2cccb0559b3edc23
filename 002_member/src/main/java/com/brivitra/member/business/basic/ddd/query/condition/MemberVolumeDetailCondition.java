/*
 * Lombok @Getter, @Setter and @ToString generate plain accessors and toString. It has the same
 * filters as MemberVolumeCondition plus store name and merchant user id. storeName and
 * nameOrMobile are stored raw, with no wildcard wrapping.
 */
package com.brivitra.member.business.basic.ddd.query.condition;

import com.brivitra.commons.QueryCondition;

import java.util.Date;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class MemberVolumeDetailCondition extends QueryCondition {

    private Date startTime;    // 开始时间
    private Date endTime;      // 结束时间

    private String nameOrMobile;  // 姓名或者手机号
    private Byte sex;      // 性别
    private Byte terminalType;    // 注册终端   1：自助收银，2小程序，3公众号，4个人中心，5微信好卡，6 代理商后台
    private Long registerStoreId; // 注册门店
    private Long storeUserId;     // 注册的收银员id
    private Long merchantId;          // 商户id

    private String storeName;     // 注册门店名称

    private Long merchantUserId;  // 商户用户id

}
