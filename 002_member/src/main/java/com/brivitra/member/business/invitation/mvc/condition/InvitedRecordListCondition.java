/*
 * Paged filter for invitation records: inherits paging from Page and adds merchant, recommending
 * member and activity ids.
 */
package com.brivitra.member.business.invitation.mvc.condition;

import com.brivitra.microservice.common.Page;
import lombok.Data;

@Data
public class InvitedRecordListCondition extends Page {

    /**
     * 商户id
     */
    private Long merchantId;

    /**
     * 会员ID(推荐人)
     */
    private Long recommendMbrId;

    /**
     * 活动id
     */
    private Long invitationActivityId;
}
