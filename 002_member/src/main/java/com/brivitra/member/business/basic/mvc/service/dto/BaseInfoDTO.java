/*
 * Describes a merchant's base information for Swagger: identity, status, WeChat sub-merchant
 * number, the module switches with the permissions each controls, and the account manager. The
 * ApiModel and ApiModelProperty annotations only document the API, and Lombok @Data supplies the
 * accessors.
 */
package com.brivitra.member.business.basic.mvc.service.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import java.util.List;
import lombok.Data;
import lombok.experimental.Accessors;

@ApiModel("商户基本信息")
@Data
@Accessors(chain = true)
public class BaseInfoDTO {

    @ApiModelProperty(value = "商户编号", dataType = "String")
    private String merchantNo;

    @ApiModelProperty(value = "商户id", dataType = "Long")
    private Long merchantId;

    @ApiModelProperty(value = "商户logo", dataType = "String")
    private String logoUrl;

    @ApiModelProperty(value = "手机号", dataType = "String")
    private String mobilePhone;

    @ApiModelProperty(value = "商户名称", dataType = "String")
    private String name;

    @ApiModelProperty(value = "商户标识id", dataType = "Long")
    private Long flagId;

    @ApiModelProperty(value = "商户状态", dataType = "Byte")
    private Byte status;

    @ApiModelProperty(value = "微信子商户号", dataType = "String")
    private String subMchId;

    @ApiModelProperty(value = "模块开关")
    private List<GeneralSwitch> generalSwitches;

    @ApiModelProperty(value = "客户经理")
    private AgentManager agentManager;

    /**
     * A non-static inner class, so each instance needs an enclosing BaseInfoDTO and is created as
     * dto.new GeneralSwitch().
     */
    @ApiModel("模块开关")
    @Data
    public class GeneralSwitch {

        @ApiModelProperty(value = "开关名称", dataType = "String")
        private String name;

        @ApiModelProperty(value = "开关状态", dataType = "Byte")
        private Byte status;

        @ApiModelProperty(value = "开关控制的权限")
        private List<GeneralSwitchPermission> permissions;

        /**
         * Also non-static, so it needs an enclosing GeneralSwitch instance.
         */
        @ApiModel("开关权限")
        @Data
        public class GeneralSwitchPermission {

            @ApiModelProperty(value = "商户组件id", dataType = "Long")
            private Long merchantComponentId;

            @ApiModelProperty(value = "描述", dataType = "String")
            private String description;

            @ApiModelProperty(value = "权限编码", dataType = "String")
            private String code;

            @ApiModelProperty(value = "权限类型", dataType = "Byte")
            private Byte type;
        }
    }

    /**
     * Non-static like GeneralSwitch, so it is created through a BaseInfoDTO instance.
     */
    @ApiModel("客户经理")
    @Data
    public class AgentManager {

        @ApiModelProperty(value = "姓名", dataType = "String")
        private String name;

        @ApiModelProperty(value = "手机号", dataType = "String")
        private String mobilePhone;
    }
}
