/*
 * Tells the page whether to show a gift-pack reminder, and what reward to show.
 */
package com.brivitra.member.h5.invitation.web.response;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
@ApiModel("会员礼包提醒")
public class MbrRemindResponse {

    @ApiModelProperty("是否需要提醒")
    private Boolean needRemind;

    @ApiModelProperty("奖励类型")
    private Byte type;

    @ApiModelProperty("奖励内容(卡券为面额)")
    private String content;
}
