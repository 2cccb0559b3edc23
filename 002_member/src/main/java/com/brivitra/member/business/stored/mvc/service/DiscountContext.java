/*
 * Carries the member, member level, member config and per-level product discount list that
 * discount steps read while pricing SKUs. A caller builds it once, then passes a list of
 * AbstractDiscount steps to calcDiscount, which hands this same context to each step in list
 * order. Steps only read from the context and write their results onto their own SKU, so any
 * ordering effect comes from steps sharing a SKU. The helper checks tell steps whether a real
 * member level applies and whether a member is present.
 */
package com.brivitra.member.business.stored.mvc.service;

import com.brivitra.member.business.basic.dao.model.InMember;
import com.brivitra.member.business.basic.mvc.service.dto.MbrConfigDTO;
import com.brivitra.member.business.basic.mvc.service.dto.MbrLevelDTO;
import com.brivitra.member.business.common.Const;
import com.brivitra.member.business.stored.mvc.service.dto.pay.MbrOrderLevelProDiscountDTO;

import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

import org.springframework.util.CollectionUtils;

public class DiscountContext  {

    //会员
    private InMember member;
    //会员等级
    private MbrLevelDTO mbrLevel;
    //会员配置
    private MbrConfigDTO mbrConfig;
    //商品折扣
    private List<MbrOrderLevelProDiscountDTO> mbrOrderLevelProDiscountList;

    /**
     * References are stored as given with no null checks; a null member marks a non-member and a
     * null level means no level discount applies.
     */
    public DiscountContext(InMember member, MbrLevelDTO mbrLevel,
                              MbrConfigDTO mbrConfig,  List<MbrOrderLevelProDiscountDTO> mbrOrderLevelProDiscountList) {
        this.member = member;
        this.mbrLevel = mbrLevel;
        this.mbrConfig = mbrConfig;
        this.mbrOrderLevelProDiscountList = mbrOrderLevelProDiscountList;
    }


    /**
     * 是否存在 会员等级
     * @return
     */
    public boolean hasMbrLevel(){
        // False when the level is null or its id equals the Const.NONE_MBR_LEVEL sentinel;
        // Objects.equals keeps a null id from throwing.
        return mbrLevel!=null && !Objects.equals(mbrLevel.getId(), Const.NONE_MBR_LEVEL);
    }

    /**
     * 是否是会员
     * @return
     */
    public boolean isMember(){
        return member != null;
    }

    /**
     * 计算 折扣
     */
    public void calcDiscount(LinkedList<AbstractDiscount> discounts){

        // A null or empty list does nothing; otherwise steps run in list order, so a step sees any
        // SKU price or amount written by earlier ones.
        if (!CollectionUtils.isEmpty(discounts))
            for (AbstractDiscount discount : discounts) {
                discount.calc(this);
            }
    }


    public InMember getMember() {
        return member;
    }

    public MbrLevelDTO getMbrLevel() {
        return mbrLevel;
    }

    public MbrConfigDTO getMbrConfig() {
        return mbrConfig;
    }

    public List<MbrOrderLevelProDiscountDTO> getMbrOrderLevelProDiscountList() {
        return mbrOrderLevelProDiscountList;
    }

    @Override
    public String toString() {
        return "DiscountContext(member=" + getMember() + ", mbrLevel=" + getMbrLevel() + ", mbrConfig=" + getMbrConfig()
                + ", mbrOrderLevelProDiscountList=" + getMbrOrderLevelProDiscountList() + ")";
    }

}
