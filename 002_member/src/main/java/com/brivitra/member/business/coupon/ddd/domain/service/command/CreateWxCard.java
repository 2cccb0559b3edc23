/*
 * Holds the settings for creating a WeChat member card: the merchant, the logo and name shown, the
 * benefits listed, usage instructions, and a jump-link entry turned on or off by interfaceSwitch.
 */
package com.brivitra.member.business.coupon.ddd.domain.service.command;

import com.brivitra.member.business.basic.ddd.domain.model.MerchantId;
import com.brivitra.member.business.coupon.ddd.domain.model.ShowEquityEnum;
import com.brivitra.member.business.coupon.ddd.domain.model.SwicthEnum;
import lombok.Data;

import java.util.List;

@Data
public class CreateWxCard {

    private MerchantId merchantId;
    /**
     * 屏幕显示的logo图标
     */
    private String logoUrl;

    /**
     *公众号显示商户名称
     */
    private String merchantName;

    /**
     *会员卡设置 显示权益
     */
    private List<ShowEquityEnum> showEquityList;

    /**
     * 操作说明
     */
    private String operationInstruction;

    /**
     * 跳转外链的方式 开启/关闭
     */
    private SwicthEnum interfaceSwitch;
    /**
     * 显示名称
     */
    private String interfaceName;
    /**
     * 引导语
     */
    private String interfaceGuide;
    /**
     * 跳转url
     */
    private String interfaceUrl;

}
