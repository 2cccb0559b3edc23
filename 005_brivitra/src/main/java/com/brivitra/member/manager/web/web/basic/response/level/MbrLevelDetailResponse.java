/*
 * Carries the full view of one member level: the inherited level fields, plus the number of
 * members at the level, a gift package and an equities remark text. The gift package holds a money
 * amount, a score and two lists, one of coupons and one of product SKUs. Coupons and SKUs are
 * plain holders of ids and names. Values arrive through setters, all-args constructors or, for the
 * package, a fluent builder. Nothing here validates or copies what it is given, so the caller
 * still holds any list or object it passes in.
 */
package com.brivitra.member.manager.web.web.basic.response.level;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * Description: 会员等级详情响应类
 **/
@ApiModel("会员等级详情响应类")
public class MbrLevelDetailResponse extends MbrLevelResponse implements Serializable {

    /**
     * Fixed stream version for this subclass, declared apart from the parent's own; changing it
     * stops streams written with the old value from being read back as this class.
     */
    static final long serialVersionUID = 42L;

    /**
     * 会员等级包含的会员数量
     */
    @ApiModelProperty(value = "会员等级包含的会员数量",example = "100")
    private Long memberQuantity;

    /**
     * 会员等级礼包
     */
    @ApiModelProperty("会员等级礼包")
    private Package levelPackage;

    /**
     * 会员等级权益说明
     */
    @ApiModelProperty(value = "会员等级权益说明",example = "xxx等级享受啥啥")
    private String mbrLevelEquitiesRemark;

    public void setMemberQuantity(Long memberQuantity) {
        this.memberQuantity = memberQuantity;
    }

    public void setLevelPackage(Package levelPackage) {
        this.levelPackage = levelPackage;
    }

    public void setMbrLevelEquitiesRemark(String mbrLevelEquitiesRemark) {
        this.mbrLevelEquitiesRemark = mbrLevelEquitiesRemark;
    }

    public Long getMemberQuantity() {
        return memberQuantity;
    }

    public Package getLevelPackage() {
        return levelPackage;
    }

    public String getMbrLevelEquitiesRemark() {
        return mbrLevelEquitiesRemark;
    }

    /**
     * Sets only the three detail fields; the implicit super() leaves every inherited level field
     * (id, name, rule, equities and the rest) null, so callers must fill those through the
     * inherited setters afterwards.
     */
    public MbrLevelDetailResponse(Long memberQuantity, Package levelPackage, String mbrLevelEquitiesRemark) {
        this.memberQuantity = memberQuantity;
        this.levelPackage = levelPackage;
        this.mbrLevelEquitiesRemark = mbrLevelEquitiesRemark;
    }

    /**
     * Leaves every field, inherited or own, null until a setter supplies it.
     */
    public MbrLevelDetailResponse() {
    }

    /**
     * Gift bundle attached to a level; any of its five fields may be null, since neither the
     * constructors nor the builder give defaults.
     */
    @ApiModel("会员等级礼包响应类")
    public static class Package implements Serializable{

        static final long serialVersionUID = 42L;

        @ApiModelProperty(value = "会员等级礼包ID", example = "2")
        private Long id;
        @ApiModelProperty(value = "赠送金额", example = "10.00")
        private BigDecimal giftAmount;
        @ApiModelProperty(value = "赠送积分", example = "20")
        private Integer giftScore;
        @ApiModelProperty("赠送优惠券")
        private List<Coupon> giftCouponList;
        @ApiModelProperty("赠送商品")
        private List<PackageSku> giftPackageSkuList;

        /**
         * Entry point for the fluent builder, whose constructor is package-private; e.g.
         * Package.builder().giftAmount(new BigDecimal("10.00")).giftScore(20).build() gives a
         * package whose id and both lists are null.
         */
        public static PackageBuilder builder(){
            return new PackageBuilder();
        }

        public void setId(Long id) {
            this.id = id;
        }

        public void setGiftAmount(BigDecimal giftAmount) {
            this.giftAmount = giftAmount;
        }

        public void setGiftScore(Integer giftScore) {
            this.giftScore = giftScore;
        }

        public void setGiftCouponList(List<Coupon> giftCouponList) {
            this.giftCouponList = giftCouponList;
        }

        public void setGiftPackageSkuList(List<PackageSku> giftPackageSkuList) {
            this.giftPackageSkuList = giftPackageSkuList;
        }

        public Long getId() {
            return id;
        }

        public BigDecimal getGiftAmount() {
            return giftAmount;
        }

        public Integer getGiftScore() {
            return giftScore;
        }

        public List<Coupon> getGiftCouponList() {
            return giftCouponList;
        }

        public List<PackageSku> getGiftPackageSkuList() {
            return giftPackageSkuList;
        }

        /**
         * Stores both lists by reference, so later changes to a list the caller still holds show
         * up in this package.
         */
        public Package(Long id, BigDecimal giftAmount, Integer giftScore, List<Coupon> giftCouponList, List<PackageSku> giftPackageSkuList) {
            this.id = id;
            this.giftAmount = giftAmount;
            this.giftScore = giftScore;
            this.giftCouponList = giftCouponList;
            this.giftPackageSkuList = giftPackageSkuList;
        }

        public Package() {
        }

        /**
         * Collects values through chained calls, each returning the same builder; unset values
         * stay null and a repeated call keeps only the last value.
         */
        public static class PackageBuilder{

            private Long id;

            private BigDecimal giftAmount;

            private Integer giftScore;

            private List<Coupon> giftCouponList;

            private List<PackageSku> giftPackageSkuList;

            PackageBuilder() {
            }

            public PackageBuilder id(Long id) {
                this.id = id;
                return this;
            }

            public PackageBuilder giftAmount(BigDecimal giftAmount) {
                this.giftAmount = giftAmount;
                return this;
            }

            public PackageBuilder giftScore(Integer giftScore) {
                this.giftScore = giftScore;
                return this;
            }

            public PackageBuilder giftCouponList(List<Coupon> giftCouponList) {
                this.giftCouponList = giftCouponList;
                return this;
            }

            public PackageBuilder giftPackageSkuList(List<PackageSku> giftPackageSkuList) {
                this.giftPackageSkuList = giftPackageSkuList;
                return this;
            }

            /**
             * Creates a new Package on every call from the builder's current values, so one
             * builder can yield several packages that share the same list instances.
             */
            public Package build() {
                return new Package(id, giftAmount, giftScore, giftCouponList, giftPackageSkuList);
            }

            /**
             * Lists print through their own toString, and their Coupon and PackageSku elements
             * fall back to Object's class-and-hash form because neither overrides toString.
             */
            @Override
            public String toString() {
                return "MbrLevelDetailResponse.Package.PackageBuilder(id=" + id + ", giftAmount=" + giftAmount + ", giftScore=" + giftScore + ", giftCouponList=" + giftCouponList + ", giftPackageSkuList=" + giftPackageSkuList + ")";
            }
        }
    }

    /**
     * One entry in a package's coupon list: its id, its number held as text, and its display name.
     */
    @ApiModel
    public static class Coupon {

        @ApiModelProperty(value = "优惠券Id", example = "2")
        private Long id;

        @ApiModelProperty(value = "优惠券编号", example = "801905131441403542")
        private String couponNumber;

        @ApiModelProperty(value = "优惠券名称", example = "五一折扣券")
        private String name;

        public void setId(Long id) {
            this.id = id;
        }

        public void setCouponNumber(String couponNumber) {
            this.couponNumber = couponNumber;
        }

        public void setName(String name) {
            this.name = name;
        }

        public Long getId() {
            return id;
        }

        public String getCouponNumber() {
            return couponNumber;
        }

        public String getName() {
            return name;
        }

        public Coupon() {
        }

        public Coupon(Long id, String couponNumber, String name) {
            this.id = id;
            this.couponNumber = couponNumber;
            this.name = name;
        }
    }

    /**
     * One entry in a package's gift goods list, naming the product id, the SKU id and the SKU's
     * display name.
     */
    @ApiModel
    public static class PackageSku {

        @ApiModelProperty(value = "商品Id", example = "2")
        private Long proId;

        @ApiModelProperty(value = "商品skuId", example = "23")
        private Long proSkuId;

        @ApiModelProperty(value = "商品sku名称", example = "海飞丝洗发水560ML")
        private String proSkuName;

        public void setProId(Long proId) {
            this.proId = proId;
        }

        public void setProSkuId(Long proSkuId) {
            this.proSkuId = proSkuId;
        }

        public void setProSkuName(String proSkuName) {
            this.proSkuName = proSkuName;
        }

        public Long getProId() {
            return proId;
        }

        public Long getProSkuId() {
            return proSkuId;
        }

        public String getProSkuName() {
            return proSkuName;
        }

        public PackageSku() {
        }

        public PackageSku(Long proId, Long proSkuId, String proSkuName) {
            this.proId = proId;
            this.proSkuId = proSkuId;
            this.proSkuName = proSkuName;
        }
    }
}
