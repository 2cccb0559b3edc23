/*
 * Holds two member counts that can only be set through the two-argument constructor, since the
 * class has getters but no setters.
 */
package com.brivitra.member.business.basic.mvc.service.dto;

/**
 * <p>
 * 商户会员数据统计
 * </p>
 */
public class MbrCountDTO {

    private Integer yesterdayMemberCount;

    private Integer memberCount;

    /**
     * Leaves both counts null.
     */
    public MbrCountDTO() {
    }

    public MbrCountDTO(Integer yesterdayMemberCount, Integer memberCount) {
        this.yesterdayMemberCount = yesterdayMemberCount;
        this.memberCount = memberCount;
    }

    public Integer getYesterdayMemberCount() {
        return yesterdayMemberCount;
    }

    public Integer getMemberCount() {
        return memberCount;
    }

}
