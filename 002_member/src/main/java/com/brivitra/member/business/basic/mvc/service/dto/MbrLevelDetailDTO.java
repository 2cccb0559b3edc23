/*
 * Extends the level data inherited from MbrLevelDTO with a member count, a package and a remark
 * text, using hand-written getters and setters. Its constructors set only these three added
 * fields; inherited state comes from the parent's no-argument constructor, which Java calls
 * implicitly.
 */
package com.brivitra.member.business.basic.mvc.service.dto;

public class MbrLevelDetailDTO extends MbrLevelDTO{

    /**
     * 会员数量
     */
    private Long memberQuantity;

    /**
     * 商品
     */
    private MbrLevelPackageDTO levelPackage;

    /**
     * 会员详情的相关说明
     */
    private String mbrLevelEquitiesRemark;

    public void  setMemberQuantity(Long memberQuantity){
        this.memberQuantity=memberQuantity;
    }

    public void setLevelPackage(MbrLevelPackageDTO levelPackage) {
        this.levelPackage = levelPackage;
    }

    public void setMbrLevelEquitiesRemark(String mbrLevelEquitiesRemark) {
        this.mbrLevelEquitiesRemark = mbrLevelEquitiesRemark;
    }

    public Long getMemberQuantity() {
        return memberQuantity;
    }

    public MbrLevelPackageDTO getLevelPackage() {
        return levelPackage;
    }

    public String getMbrLevelEquitiesRemark() {
        return mbrLevelEquitiesRemark;
    }

    /**
     * Leaves all three added fields null.
     */
    public MbrLevelDetailDTO() {
    }

    /**
     * Sets only the three added fields; any inherited level fields must be filled through the
     * parent's setters.
     */
    public MbrLevelDetailDTO(Long memberQuantity, MbrLevelPackageDTO levelPackage, String mbrLevelEquitiesRemark) {
        this.memberQuantity = memberQuantity;
        this.levelPackage = levelPackage;
        this.mbrLevelEquitiesRemark = mbrLevelEquitiesRemark;
    }
}
