/*
 * Filters invitation activities by merchant, title, status and creation time range, holding paging
 * in a nested Page instead of extending it.
 */
package com.brivitra.member.business.invitation.mvc.condition;

import com.brivitra.microservice.common.Page;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import java.util.Date;

/**
* (MbrInvitationActivity)查询条件
*/

@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
@Builder
@ToString
public class QueryMbrInvitationActivityCondition  {

    /**
     * 分页条件
     */
    private Page page = new Page();

    /**
     * 商户id
     */
    private Long merchantId;

    /**
     * 活动标题
     */
    private String title;

    /**
     * 活动状态
     */
    private Byte status;

    /**
     * 创建开始时间
     */
    private Date startTime;

    /**
     * 创建结束时间
     */
    private Date endTime;

    public Page getPage() {
        return page == null ? new Page() : page;
    }
}
