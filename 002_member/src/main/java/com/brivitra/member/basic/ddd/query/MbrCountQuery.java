/*
 * Exposes member and order counting queries for app and web reports. App queries take an
 * AppOrderCountCondition and the web query takes an MbrOrderCountCondition. The order-stream and
 * web queries pass the condition straight to the counting mapper and return its result unchanged.
 */
package com.brivitra.member.basic.ddd.query;

import com.brivitra.member.basic.ddd.dal.dto.count.MbrAnalysisCountDTO;
import com.brivitra.member.basic.ddd.dal.mapper.MbrCountDalMapper;
import com.brivitra.member.stored.ddd.dal.condition.AppOrderCountCondition;
import com.brivitra.member.stored.ddd.dal.condition.MbrOrderCountCondition;
import com.brivitra.member.stored.ddd.dal.dto.AppOrderStreamCount;
import com.brivitra.member.stored.ddd.dal.dto.AppOrderStreamDetail;
import com.brivitra.member.stored.ddd.dal.dto.MbrOrderCountInfo;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MbrCountQuery {

    @Autowired
    private MbrCountDalMapper mbrCountDalMapper;

    public MbrAnalysisCountDTO appMbrAnalysisCount(AppOrderCountCondition condition) {
        MbrAnalysisCountDTO dto = new MbrAnalysisCountDTO();
        //todo:dao层查询
        return dto;
    }

    /**
     * Returns the mapper's aggregate for the order stream, and appOrderStreamDetails below returns
     * the matching rows; both use the same condition.
     */
    public AppOrderStreamCount appOrderStreamCount(AppOrderCountCondition condition) {
        return mbrCountDalMapper.appOrderStreamCount(condition);
    }

    public List<AppOrderStreamDetail> appOrderStreamDetails(AppOrderCountCondition condition) {
        return mbrCountDalMapper.appOrderStreamDetails(condition);
    }

    public MbrOrderCountInfo webOrderCountInfo(MbrOrderCountCondition condition) {
        return mbrCountDalMapper.webOrderCountInfo(condition);
    }

}
