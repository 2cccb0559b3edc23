/*
 * Store-side filter for the score detail list by time window, score type and member phone, with
 * page number and size.
 */
package com.brivitra.member.manager.client.web.score.request;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.Date;

import org.apache.commons.lang3.StringUtils;

/**
 * 门店查询积分明细列表参数，门店取自登录用户
 */
@Data
@ApiModel(value = "门店查询积分明细列表接口参数")
public class ScoreInfoListForScoreRequest {

    @ApiModelProperty(value = "开始时间")
    private Date startTime;

    @ApiModelProperty(value = "结束时间")
    private Date endTime;

    @ApiModelProperty(value = "积分类型")
    private Byte type;

    @ApiModelProperty(value = "会员手机号,模糊匹配")
    private String mobile;

    /**
     * Primitive ints keep their initializers when the parameters are absent, so paging defaults to
     * page 1 with 20 rows.
     */
    @ApiModelProperty(value = "页码")
    private int pageNumber = 1;

    @ApiModelProperty(value = "每页信息条数")
    private int pageSize = 20;

    /**
     * Wraps a non-blank value in % wildcards for a contains-style LIKE match, so 138 becomes
     * %138%; null or blank input leaves the field untouched, null by default, and passing
     * getMobile() back in would double the wildcards.
     */
    public void setMobile(String mobile) {
        if (StringUtils.isNotBlank(mobile)) {
            this.mobile = "%" + mobile + "%";
        }
    }
}
