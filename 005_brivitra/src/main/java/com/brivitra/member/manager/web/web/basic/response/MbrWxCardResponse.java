/*
 * Response object for a WeChat membership card's display settings and review status, written with
 * hand-coded getters and setters rather than Lombok. It defines no equals, hashCode or toString,
 * so two instances compare by identity and print in Object's default form.
 */
package com.brivitra.member.manager.web.web.basic.response;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

@ApiModel
public class MbrWxCardResponse {

    @ApiModelProperty(value = "微信会员卡信息id", name = "id")
    private Long id;

    /**
     * Equity codes arrive as one comma-joined string, such as 1,2,3 in the example; splitting and
     * validating them is left to whoever reads it.
     */
    @ApiModelProperty(value = "会员权益展示( 1:余额 2:积分 3：优惠券)", name = "showEquityList", example = "1,2,3")
    private String showEquityList;

    @ApiModelProperty(value = "操作提示", name = "operationInstruction")
    private String operationInstruction;

    /**
     * Integer rather than int, so an unset switch stays null, distinct from 0 meaning off.
     */
    @ApiModelProperty(value = "自定义入口开关 1:开启 0:关闭", name = "interfaceSwitch")
    private Integer interfaceSwitch;

    @ApiModelProperty(value = "自定义入口名", name = "interfaceName")
    private String interfaceName;

    @ApiModelProperty(value = "自定义入口引导语", name = "interfaceGuide")
    private String interfaceGuide;

    @ApiModelProperty(value = "自定义跳转链接", name = "interfaceUrl")
    private String interfaceUrl;

    /**
     * Status codes 0 through 5 are documented only in the annotation; any Integer, including null,
     * can be stored.
     */
    @ApiModelProperty(value = "微信审核状态 0:未提交微信审核 1:待审核 2:审核失败 3:通过审核 4:卡券被商户删除 5：在工作平台投放过的卡券 ", name = "wxStatus")
    private Integer wxStatus;

    /**
     * Each setter assigns its argument directly with no checks, so null and out-of-range codes
     * pass through.
     */
    public void setId(Long id) {
        this.id = id;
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

    public void setWxStatus(Integer wxStatus) {
        this.wxStatus = wxStatus;
    }

    public Long getId() {
        return this.id;
    }

    public String getShowEquityList() {
        return this.showEquityList;
    }

    public String getOperationInstruction() {
        return this.operationInstruction;
    }

    public Integer getInterfaceSwitch() {
        return this.interfaceSwitch;
    }

    public String getInterfaceName() {
        return this.interfaceName;
    }

    public String getInterfaceGuide() {
        return this.interfaceGuide;
    }

    public String getInterfaceUrl() {
        return this.interfaceUrl;
    }

    public Integer getWxStatus() {
        return this.wxStatus;
    }
}
