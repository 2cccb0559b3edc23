/*
 * Response pairing the score grant rule record with the member config record, both exposed
 * directly as their data model types.
 */
package com.brivitra.member.manager.web.web.score.response;

import com.brivitra.member.business.basic.dao.model.InMbrConfig;
import com.brivitra.member.business.score.dao.model.InMbrScoreGrandTotalRule;
import lombok.Data;

@Data
public class QueryScoreGrantRuleResponse {

    /**
     * 奖励规则
     */
    private InMbrScoreGrandTotalRule scoreGrandTotalRule;

    /**
     * 渠道是否开启
     */
    private InMbrConfig config;
}
