/*
 * Gathers one merchant's member analysis: the time range counted, the dimension of the breakdown,
 * and per-time, per-sex, per-terminal, per-store and activity lists.
 */
package com.brivitra.member.business.basic.ddd.dal.dto.count;

import com.brivitra.member.business.basic.ddd.dal.dto.Actives;
import com.brivitra.member.business.basic.ddd.dal.dto.MbrCount;
import com.brivitra.member.business.basic.ddd.dal.dto.SexScales;
import com.brivitra.member.business.basic.ddd.dal.dto.StoreScales;
import com.brivitra.member.business.basic.ddd.dal.dto.TerminalScales;
import com.brivitra.member.business.basic.ddd.dal.dto.TimeScales;
import lombok.Data;

import java.util.List;

/**
 * @description: 会员分析统计
 */
@Data
public class MbrAnalysisCountDTO extends MbrCount {

    /**
     * The range is one of today, yesterday, last week or last month.
     */
    private MbrCountType countType;

    private Long merchantId;
    /**
     * Selects time, sex, terminal or store as the breakdown dimension.
     */
    private MbrCountSubType countSubType;

    private List<TimeScales> timeScales;

    private List<SexScales> sexScales;

    private List<TerminalScales> terminalScales;

    private List<StoreScales> storeScales;

    private List<Actives> actives;


}
