/*
 * Binds list filters for invitation activities from request parameters on top of the inherited
 * Page paging fields, and can hand those paging values on as a separate Page object.
 */
package com.brivitra.member.manager.web.web.invitation.request;

import com.brivitra.microservice.common.Page;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Getter;
import lombok.Setter;

import java.util.Date;

import org.springframework.format.annotation.DateTimeFormat;

/**
 * 邀请有礼活动列表查询（分页参数 pageNO、pageSize）
 */
@ApiModel(value = "邀请有礼活动列表查询")
@Getter
@Setter
public class QueryMbrInvitationActivityRequest extends Page {

    @ApiModelProperty(value = "活动标题")
    private String title;

    @ApiModelProperty(value = "活动状态 0:未开始 1:进行中 2:已结束")
    private Byte status;

    @ApiModelProperty(value = "开始时间,格式：yyyy-MM-dd", example = "2019-05-01")
    @DateTimeFormat(pattern = "yyyy-MM-dd")
    private Date startTime;

    @ApiModelProperty(value = "结束时间,格式：yyyy-MM-dd", example = "2019-05-31")
    @DateTimeFormat(pattern = "yyyy-MM-dd")
    private Date endTime;

    /**
     * 本次查询的分页
     */
    public Page getPage() {
        // Builds a new Page from only the inherited page number and size, so the title, status and
        // date filters are not carried into it.
        return new Page(getPageNO(), getPageSize());
    }
}
