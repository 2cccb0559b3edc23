/*
 * Carries the values for updating a WeChat member card configuration, identified by MbrWxCardId:
 * logo, merchant name, enabled privileges, operation instructions, and a switch with the name,
 * guide text and link of a custom entry.
 */
package com.brivitra.member.business.coupon.ddd.domain.service.command;

import com.brivitra.member.business.coupon.ddd.domain.model.MbrWxCardId;
import com.brivitra.member.business.coupon.ddd.domain.model.ShowEquityEnum;
import com.brivitra.member.business.coupon.ddd.domain.model.SwicthEnum;
import lombok.Data;

import java.util.List;

@Data
public class UpdateWxCard {
    /**
     * 微信会员卡配置id
     */
    private MbrWxCardId mbrWxCardId;

    /**
     * logo图片
     */
    private String logoUrl;

    /**
     * 商户名字
     */
    private String merchantName;

    /**
     * 开启特权
     */
    private List<ShowEquityEnum> showEquityList;

    /**
     * 操作说明
     */
    private String operationInstruction;

    /**
     * 接口会员卡信息开关
     */
    private SwicthEnum interfaceSwitch;

    /**
     * 自定义入口名字
     */
    private String interfaceName;

    /**
     * 自定义入口引导语
     */
    private String interfaceGuide;

    /**
     * 自定义入口链接
     */
    private String interfaceUrl;
}
