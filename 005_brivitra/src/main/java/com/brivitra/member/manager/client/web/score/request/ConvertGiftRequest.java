/*
 * Body of the gift-exchange request: the member and gift rule ids are required, and the terminal
 * fields describe where the exchange happens.
 */
package com.brivitra.member.manager.client.web.score.request;

import com.brivitra.domain.shared.model.PayTerminal;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import javax.validation.constraints.NotNull;

@ApiModel(value = "兑换商品接口参数")
public class ConvertGiftRequest {

    @ApiModelProperty(value = "会员id")
    @NotNull(message = "{memberId.null}")
    private Long memberId;

    @ApiModelProperty(value = "商品id")
    @NotNull(message = "{scoreGiftId.null}")
    private Long scoreGiftId;

    @ApiModelProperty(value = "终端: 默认PC收银台")
    private Integer terminal = PayTerminal.PC.code;

    /**
     * Has neither a default nor a constraint, so it stays null unless the client sends it.
     */
    private String terminalNum;

    public Long getMemberId() {
        return memberId;
    }

    public Long getScoreGiftId() {
        return scoreGiftId;
    }

    public Integer getTerminal() {
        return terminal;
    }

    public String getTerminalNum() {
        return terminalNum;
    }

    public void setMemberId(Long memberId) {
        this.memberId = memberId;
    }

    public void setScoreGiftId(Long scoreGiftId) {
        this.scoreGiftId = scoreGiftId;
    }

    public void setTerminal(Integer terminal) {
        this.terminal = terminal;
    }

    public void setTerminalNum(String terminalNum) {
        this.terminalNum = terminalNum;
    }
}
