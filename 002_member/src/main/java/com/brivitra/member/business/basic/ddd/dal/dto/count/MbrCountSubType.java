package com.brivitra.member.business.basic.ddd.dal.dto.count;

/**
 * Each constant matches one breakdown list in MbrAnalysisCountDTO.
 */
public enum MbrCountSubType {
    //时间
    TIME,
    //性别
    SEX,
    //终端
    TERMINAL,
    //门店
    STORE,
    ;
}
