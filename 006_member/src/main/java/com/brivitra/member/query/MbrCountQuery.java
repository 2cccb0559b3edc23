/*
 * Serves member order statistics: each counting method passes its condition object to the count
 * data mapper and returns the mapper's result as is. This covers the app order stream totals, the
 * per-item stream details and the web order count summary.
 */
package com.brivitra.member.query;

import com.brivitra.member.query.condition.MbrOrderListCondition;
import com.brivitra.member.query.condition.count.AppOrderCountCondition;
import com.brivitra.member.query.dal.mapper.MbrCountDalMapper;
import com.brivitra.member.query.dal.model.count.app.AppOrderStreamCount;
import com.brivitra.member.query.dal.model.count.app.AppOrderStreamDetail;
import com.brivitra.member.query.dal.model.web.MbrOrderCountInfo;
import com.brivitra.member.query.dto.count.MbrAnalysisCountDTO;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MbrCountQuery {

    @Autowired
    private MbrCountDalMapper mbrCountDalMapper;

    public MbrAnalysisCountDTO appMbrAnalysisCount(AppOrderCountCondition condition) {

        MbrAnalysisCountDTO dto = new MbrAnalysisCountDTO();


        return dto;
    }

    /**
     * The app aggregate and its detail rows take the same condition type, so one condition object
     * can feed both calls.
     */
    public AppOrderStreamCount appOrderStreamCount(AppOrderCountCondition condition) {
        return mbrCountDalMapper.appOrderStreamCount(condition);
    }

    public List<AppOrderStreamDetail> appOrderStreamDetails(AppOrderCountCondition condition) {
        return mbrCountDalMapper.appOrderStreamDetails(condition);
    }

    public MbrOrderCountInfo webOrderCountInfo(MbrOrderListCondition condition) {
        return mbrCountDalMapper.webOrderCountInfo(condition);
    }
}
