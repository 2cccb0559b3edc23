/*
 * Carries an edit of one WeChat member card: its id, logo and merchant name, which equities to
 * show, an operation hint, and a custom entry with switch, name, guide text and link. Only the id
 * is required. The length limits apply only to text that is present, since @Length accepts null.
 */
package com.brivitra.member.manager.web.web.basic.request;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.Length;

/**
 * <p>
 * 修改微信会员卡请求
 * </p>
 *
 */
@ApiModel
public class ModifyWxCardRequest {
    /**
     * This is the only field rejected when null, and its message is literal text rather than a
     * bundle key.
     */
    @ApiModelProperty(value = "mbrWxCardId", name = "mbrWxCardId")
    @NotNull(message = "微信会员卡id 不能为空")
    private Long mbrWxCardId;

    @ApiModelProperty(value = "logoUrl", name = "logo地址")
    private String logoUrl;

    @ApiModelProperty(value = "merchantName", name = "商户名称")
    private String merchantName;

    /**
     * Holds a comma-separated list of codes, for example "1,2,3" to show balance, points and
     * coupons. Nothing here checks the codes or the separator.
     */
    @ApiModelProperty(value = "会员权益展示( 1:余额 2:积分 3：优惠券)", name = "showEquityList",example = "1,2,3")
    private String showEquityList;

    /**
     * Marked required in the API docs, yet only its length is checked: 0 to 16 characters, so null
     * and empty text both pass.
     */
    @ApiModelProperty(value = "操作提示", name = "operationInstruction",required = true)
    @Length(min = 0, max = 16 , message = "{operationInstruction.limit}")
    private String operationInstruction;

    @ApiModelProperty(value = "自定义入口开关", name = "interfaceSwitch")
    private Integer interfaceSwitch;

    /**
     * Allows at most 5 characters, and interfaceGuide below allows at most 6. Neither is tied to
     * interfaceSwitch, and interfaceUrl has no check.
     */
    @ApiModelProperty(value = "自定义入口名", name = "interfaceName")
    @Length(max = 5 , message = "{interfaceName.limit}")
    private String interfaceName;
    @ApiModelProperty(value = "自定义入口引导语", name = "interfaceGuide")
    @Length(max = 6 , message = "{interfaceGuide.limit}")
    private String interfaceGuide;
    @ApiModelProperty(value = "自定义跳转链接", name = "interfaceUrl")
    private String interfaceUrl;

    public void setMbrWxCardId(Long mbrWxCardId) {
        this.mbrWxCardId = mbrWxCardId;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public void setShowEquityList(String showEquityList) {
        this.showEquityList = showEquityList;
    }

    public void setOperationInstruction(String operationInstruction) {
        this.operationInstruction = operationInstruction;
    }

    public void setInterfaceSwitch(Integer interfaceSwitch) {
        this.interfaceSwitch = interfaceSwitch;
    }

    public void setInterfaceName(String interfaceName) {
        this.interfaceName = interfaceName;
    }

    public void setInterfaceGuide(String interfaceGuide) {
        this.interfaceGuide = interfaceGuide;
    }

    public void setInterfaceUrl(String interfaceUrl) {
        this.interfaceUrl = interfaceUrl;
    }

    public Long getMbrWxCardId() {
        return mbrWxCardId;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public String getShowEquityList() {
        return showEquityList;
    }

    public String getOperationInstruction() {
        return operationInstruction;
    }

    public Integer getInterfaceSwitch() {
        return interfaceSwitch;
    }

    public String getInterfaceName() {
        return interfaceName;
    }

    public String getInterfaceGuide() {
        return interfaceGuide;
    }

    public String getInterfaceUrl() {
        return interfaceUrl;
    }

    
}
