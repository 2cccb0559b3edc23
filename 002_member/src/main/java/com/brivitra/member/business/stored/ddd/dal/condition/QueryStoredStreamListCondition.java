/*
 * Filters for paging stored-value stream entries by merchant, member, time window and a list of
 * types.
 */
package com.brivitra.member.business.stored.ddd.dal.condition;

import com.brivitra.microservice.common.Page;
import lombok.Getter;
import lombok.Setter;

import java.util.Date;
import java.util.List;

@Getter
@Setter
public class QueryStoredStreamListCondition {

    /**
     * Initialized so that page is non-null when callers never set it.
     */
    private Page page = new Page();
    private Long merchantId;

    private Long memberId;

    private Date startTime;

    private Date endTime;

    private List<Byte> types;
}
