/*
 * Describes one member level for API responses: id, name, sort value, image link and description,
 * plus a nested upgrade rule and a nested equities entry. The outer class, Equities and Rule each
 * offer a static builder() that returns a fluent builder with a package-private constructor. Each
 * build() passes the collected values to the matching all-args constructor. MbrLevelDetailResponse
 * extends this class, so any field added or renamed here also changes the detail view. Nothing
 * here validates a value or gives a default; every field starts null.
 */
package com.brivitra.member.manager.web.web.basic.response.level;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Description: 会员等级响应类
 **/
@ApiModel("会员等级响应类")
public class MbrLevelResponse implements Serializable {

    /**
     * Stream version of this class only; the nested classes declare their own, so changing one
     * affects just that class's compatibility.
     */
    static final long serialVersionUID = 42L;

    /**
     * id
     */
    @ApiModelProperty(value = "id",example = "13")
    private Long id;
    /**
     * 会员等级名称
     */
    @ApiModelProperty(value = "会员等级名称",example = "女王至尊")
    private String name;
    /**
     * 排序
     */
    @ApiModelProperty(value = "排序",example = "2")
    private Integer sort;
    /**
     * 图片地址
     */
    @ApiModelProperty(value = "图片地址",example = "http://www.pictures.example/22/33.jpg")
    private String imageUrl;
    /**
     * 描述
     */
    @ApiModelProperty(value = "描述",example = "描述这个等级")
    private String descriptian;

    /**
     * Upgrade condition for this level; see Rule for the single-recharge threshold.
     */
    private Rule rule;

    /**
     * Benefits granted at this level, holding the discount rate described in Equities.
     */
    private Equities equities;

    /**
     * Fluent construction, e.g. MbrLevelResponse.builder().id(13L).sort(2).build(); any field
     * never set comes out null.
     */
    public static MbrLevelResponseBuilder builder(){
        return new MbrLevelResponseBuilder();
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSort(Integer sort) {
        this.sort = sort;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setDescriptian(String descriptian) {
        this.descriptian = descriptian;
    }

    public void setRule(Rule rule) {
        this.rule = rule;
    }

    public void setEquities(Equities equities) {
        this.equities = equities;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Integer getSort() {
        return sort;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getDescriptian() {
        return descriptian;
    }

    public Rule getRule() {
        return rule;
    }

    public Equities getEquities() {
        return equities;
    }

    /**
     * Assigns all seven fields as given, keeping the Rule and Equities objects by reference rather
     * than copying them; the builder's build() delegates here.
     */
    public MbrLevelResponse(Long id, String name, Integer sort, String imageUrl, String descriptian, Rule rule, Equities equities) {
        this.id = id;
        this.name = name;
        this.sort = sort;
        this.imageUrl = imageUrl;
        this.descriptian = descriptian;
        this.rule = rule;
        this.equities = equities;
    }

    /**
     * Leaves every field null; the subclass constructors call it implicitly.
     */
    public MbrLevelResponse() {
    }

    /**
     * Gathers the seven values through chained calls that each return this builder; a second call
     * to the same method keeps the last value. build() can run repeatedly, and every response it
     * makes shares the same Rule and Equities objects.
     */
    public static class MbrLevelResponseBuilder{

        private Long id;

        private String name;

        private Integer sort;

        private String imageUrl;

        private String descriptian;

        private Rule rule;

        private Equities equities;

        MbrLevelResponseBuilder() {
        }

        public MbrLevelResponseBuilder id(Long id) {
            this.id = id;
            return this;
        }

        public MbrLevelResponseBuilder name(String name) {
            this.name = name;
            return this;
        }

        public MbrLevelResponseBuilder sort(Integer sort) {
            this.sort = sort;
            return this;
        }

        public MbrLevelResponseBuilder imageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public MbrLevelResponseBuilder descriptian(String descriptian) {
            this.descriptian = descriptian;
            return this;
        }

        public MbrLevelResponseBuilder rule(Rule rule) {
            this.rule = rule;
            return this;
        }

        public MbrLevelResponseBuilder equities(Equities equities) {
            this.equities = equities;
            return this;
        }

        public MbrLevelResponse build() {
            return new MbrLevelResponse(id, name, sort, imageUrl, descriptian, rule, equities);
        }

        /**
         * Prints rule and equities with their own toString, which neither nested class overrides,
         * so they appear in Object's class-name-and-hash form.
         */
        @Override
        public String toString() {
            return "MbrLevelResponse.MbrLevelResponseBuilder(id=" + id + ", name=" + name + ", sort=" + sort + ", imageUrl=" + imageUrl + ", descriptian=" + descriptian + ", rule=" + rule + ", equities=" + equities + ")";
        }
    }

    /**
     * Benefits of a level; per the annotation, discount multiplies the price, where 1 leaves it
     * unchanged and 0.80 means paying 80%, so 100.00 becomes 80.00. No range is checked here.
     */
    @ApiModel("会员等级权益响应类")
    public static class Equities implements Serializable{

        static final long serialVersionUID = 42L;

        @ApiModelProperty(value = "会员等级权益ID", example = "2")
        private Long id;
        @ApiModelProperty(value = "享受的消费折扣,为1表示不打折,0.80-表示8折", example = "0.80")
        private BigDecimal discount;

        public static EquitiesBuilder builder(){
            return new EquitiesBuilder();
        }

        public void setId(Long id) {
            this.id = id;
        }

        public void setDiscount(BigDecimal discount) {
            this.discount = discount;
        }

        public Long getId() {
            return id;
        }

        public BigDecimal getDiscount() {
            return discount;
        }

        public Equities(Long id, BigDecimal discount) {
            this.id = id;
            this.discount = discount;
        }

        public Equities() {
        }

        /**
         * Fluent builder for Equities; unset values stay null and build() returns a fresh instance
         * on each call.
         */
        public static class EquitiesBuilder{

            private Long id;

            private BigDecimal discount;

            EquitiesBuilder() {
            }

            public EquitiesBuilder id(Long id) {
                this.id = id;
                return this;
            }

            public EquitiesBuilder discount(BigDecimal discount) {
                this.discount = discount;
                return this;
            }

            public Equities build() {
                return new Equities(id, discount);
            }

            @Override
            public String toString() {
                return "MbrLevelResponse.Equities.EquitiesBuilder(id=" + id + ", discount=" + discount + ")";
            }
        }
    }

    /**
     * Upgrade rule of a level; per the annotation, one recharge reaching oneRechargeAmount moves
     * the member to this level. With 200.00, a single 200.00 recharge meets it, while two 100.00
     * recharges are each below it.
     */
    @ApiModel("会员等级升级规则响应类")
    public static class Rule implements Serializable{

        static final long serialVersionUID = 42L;

        @ApiModelProperty(value = "会员等级升级规则ID", example = "2")
        private Long id;

        @ApiModelProperty(value = "一次性充值满足此金额则升级到此会员等级", example = "200.00")
        private BigDecimal oneRechargeAmount;

        @ApiModelProperty(value = "描述", example = "描述~~~~~~")
        private String description;

        public static RuleBuilder builder(){
            return new RuleBuilder();
        }

        public void setId(Long id) {
            this.id = id;
        }

        public void setOneRechargeAmount(BigDecimal oneRechargeAmount) {
            this.oneRechargeAmount = oneRechargeAmount;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public Long getId() {
            return id;
        }

        public BigDecimal getOneRechargeAmount() {
            return oneRechargeAmount;
        }

        public String getDescription() {
            return description;
        }

        public Rule(Long id, BigDecimal oneRechargeAmount, String description) {
            this.id = id;
            this.oneRechargeAmount = oneRechargeAmount;
            this.description = description;
        }

        public Rule() {
        }

        /**
         * Fluent builder for Rule; each method returns the same builder, and build() passes the
         * three current values to the Rule constructor.
         */
        public static class RuleBuilder{

            private Long id;

            private BigDecimal oneRechargeAmount;

            private String description;

            RuleBuilder() {
            }

            public RuleBuilder id(Long id) {
                this.id = id;
                return this;
            }

            public RuleBuilder oneRechargeAmount(BigDecimal oneRechargeAmount) {
                this.oneRechargeAmount = oneRechargeAmount;
                return this;
            }

            public RuleBuilder description(String description) {
                this.description = description;
                return this;
            }

            public Rule build() {
                return new Rule(id, oneRechargeAmount, description);
            }

            /**
             * Shows the pending values, with oneRechargeAmount printed through BigDecimal's
             * toString, so 200.00 keeps its two decimal places.
             */
            @Override
            public String toString() {
                return "MbrLevelResponse.Rule.RuleBuilder(id=" + id + ", oneRechargeAmount=" + oneRechargeAmount + ", description=" + description + ")";
            }
        }
    }
}
