/*
 * Domain entity tying a member and a merchant to several external user id strings, a mapping type
 * and a face image string; MbrUserMappingRepository builds it from stored rows and writes it back.
 * The merchant and type are set only by the constructor. The other fields change through modify
 * methods that assign without checks, except that modifyMemberId rejects null.
 */
package com.brivitra.member.business.basic.ddd.domain.model;

import com.brivitra.dddbase.Entity;

import java.util.Objects;

/**
 * 会员用户id映射
 */
public class MbrUserMapping extends Entity<MbrUserMappingId> {

    /**
     * 会员id
     */
    private MemberId memberId;

    /**
     * 商家id
     */
    private MerchantId merchantId;

    /**
     * openid
     */
    private String openId;

    /**
     * 绑定微信后Open_id
     */
    private String mopenId;

    /**
     * 支付平台的userId
     */
    private String aopenId;

    /**
     * The repository's openid lookup matches this field instead of openId when the pay channel is
     * neither WX nor POLY_2.
     */
    private String wopenId;

    /**
     * 映射类型
     */
    private MbrUserMappingType type;

    /**
     * 人脸图像
     */
    private String aiFaceImg;


    /**
     * Note the argument order: type comes before aopenId, and wopenId comes last; the repository's
     * wrap passes row values in this same order.
     */
    public MbrUserMapping(MemberId memberId, MerchantId merchantId, String openId, String mopenId, MbrUserMappingType type,
                          String aopenId,String aiFaceImg,String wopenId) {
        this.memberId = memberId;
        this.merchantId = merchantId;
        this.openId = openId;
        this.mopenId = mopenId;
        this.type = type;
        this.aopenId = aopenId;
        this.aiFaceImg = aiFaceImg;
        this.wopenId=wopenId;
    }

    public void modifyOpenid(String openId) {
        this.openId = openId;
    }

    public void modifyMopenid(String mopenId) {
        this.mopenId = mopenId;
    }

    public void modifyAopenId(String aopenId) {
        this.aopenId = aopenId;
    }

    public void modifyWopenId(String wopenId) {
        this.wopenId = wopenId;
    }

    public void modifyAiFaceImg(String aiFaceImg) {
        this.aiFaceImg = aiFaceImg;
    }

    /**
     * Throws NullPointerException on null before assigning, so the previous member id stays in
     * place.
     */
    public void modifyMemberId(MemberId memberId) {
        Objects.requireNonNull(memberId);
        this.memberId = memberId;
    }

    public MemberId getMemberId() {
        return memberId;
    }

    public MerchantId getMerchantId() {
        return merchantId;
    }

    public String getOpenId() {
        return openId;
    }

    public String getMopenId() {
        return mopenId;
    }

    public String getAopenId() {
        return aopenId;
    }

    public String getWopenId() {
        return wopenId;
    }

    public MbrUserMappingType getType() {
        return type;
    }

    public String getAiFaceImg() {
        return aiFaceImg;
    }

    /**
     * Leaves every field null.
     */
    public MbrUserMapping() {
    }
}
