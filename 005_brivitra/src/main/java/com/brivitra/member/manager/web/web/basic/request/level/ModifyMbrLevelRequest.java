/*
 * Carries the fields for creating or changing one member level, together with its upgrade rule,
 * discount and gift bundle, and declares Bean Validation constraints split into Insert and Update
 * groups. The group the caller validates with decides the id rules: Insert demands every id be
 * null, while Update demands an id of at least 1. @Valid carries the same group check into the
 * nested Rule, Equities and Package objects. Apart from the NotNull and NotBlank checks, a null
 * field passes every size, decimal and pattern check, so optional fields are checked only when
 * present. The Range checks with no bounds, on sort and gift points, fall back to Hibernate's
 * defaults of 0 and Long.MAX_VALUE, so they only reject negatives.
 */
package com.brivitra.member.manager.web.web.basic.request.level;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.brivitra.member.business.common.validation.Insert;
import com.brivitra.member.business.common.validation.Update;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.validation.Valid;
import javax.validation.constraints.DecimalMax;
import javax.validation.constraints.DecimalMin;
import javax.validation.constraints.Digits;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Null;
import javax.validation.constraints.Size;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.hibernate.validator.constraints.NotBlank;
import org.hibernate.validator.constraints.Range;

/**
 * @description 会员等级创建请求类
 */
@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
@Builder
@ApiModel(value = "会员等级创建or修改请求类")
public class ModifyMbrLevelRequest implements Serializable {

    /**
     * Explicit serialization version; each nested class declares its own, and they are independent
     * of this one.
     */
    static final long serialVersionUID = 42L;

    /**
     * 会员等级Id
     */
    @ApiModelProperty(value = "id,创建时不必传,修改必传",example = "13")
    @NotNull(groups = Update.class, message = "会员等级Id不能为Null")
    @Null(groups = Insert.class, message = "会员等级Id必须为Null")
    @Range(groups = Update.class, min = 1, message = "会员等级Id必须在{min}={max}之间")
    private Long id;

    /**
     * 会员等级名称
     */
    @ApiModelProperty(value = "会员等级名称-新增必传",example = "女王至尊")
    @NotBlank(groups = Insert.class, message = "会员等级名称不能为empty")
    @Size(groups = {Insert.class,
        Update.class}, min = 1, max = 45, message = "会员等级名称长度必须在{min}~{max}之间")
    private String name;

    /**
     * 排序
     */
    @ApiModelProperty(value = "排序,非必传", example = "2")
    @Range(groups = {Insert.class, Update.class}, message = "会员等级排序必须在{min}={max}之间")
    private Integer sort;

    /**
     * 图片地址
     */
    @ApiModelProperty(value = "图片地址",example = "http://www.images.example/22/33.jpg")
    @Size(groups = {Insert.class,
        Update.class}, min = 1, max = 256, message = "会员等级图片地址长度必须在{min}~{max}之间")
    private String imageUrl;

    /**
     * 描述
     */
    @ApiModelProperty(value = "描述",example = "描述这个等级",hidden = true)
    @Size(groups = {Insert.class,
        Update.class}, min = 1, max = 256, message = "会员等级描述长度必须在{min}~{max}之间")
    private String descriptian;

    /**
     * 会员等级规则
     */
    @ApiModelProperty("会员等级规则,新增必传,修改非必传")
    @Valid
    @NotNull(groups = Insert.class,message = "会员等级升级规则不能为null")
    private Rule rule;


    /**
     * 会员等级权益
     */
    @ApiModelProperty("会员等级权益,新增必传,修改非必传")
    @Valid
    @NotNull(groups = Insert.class,message = "会员等级权益不能为null")
    private Equities equities;


    /**
     * 会员等级礼包
     */
    @ApiModelProperty("会员等级礼包,非必传")
    @Valid
    private Package levelPackage;


    /**
     * Manual harness run from the command line; it performs no validation, and only prints the
     * sample as JSON and the result of one regex match.
     */
    public static void main(String[] args) {
        // Every id is set here, so by the constraints in this file the sample fits the Update
        // group and would fail Insert, which requires null ids.
        ModifyMbrLevelRequest request = ModifyMbrLevelRequest.builder()
            .descriptian("WEW")
            .id(5L)
            .imageUrl("http://sfsdf")
            .name("哈哈哈哈哈")
            .sort(8)
            .rule(Rule.builder()
                    .id(9L)
                    .oneRechargeAmount(BigDecimal.ONE)
                    .description("deeesc")
                    .build()
            )
            .equities(Equities.builder()
                .id(8L)
                .discount(new BigDecimal("0.90"))
                .build()
            )
            .levelPackage(Package.builder()
                .id(9L)
                .giftAmount(new BigDecimal("10"))
                .giftScore(800)
                .giftCoupon("123,33")
                .giftSku("23")
                .build()
            )
            .build();

        // Wraps the single request in a fixed-size one-element list so that the printed JSON shows
        // the batch shape.
        BatchModifyMbrLevelRequest batch = new BatchModifyMbrLevelRequest();
        batch.setMbrLevels(Arrays.asList(request));
        System.out.println(
            JSON.toJSONString(batch, SerializerFeature.PrettyFormat)
        );
        // This is the same expression the Package coupon and SKU fields use. Each possessive
        // repetition takes one run of digits and at most one comma, so "12", "12,34" and a
        // trailing comma as in "12," all match. The empty string matches with zero repetitions,
        // and a leading comma does not match.
        Pattern compile = Pattern.compile("^((\\d)++(,?))*+$");
        // Prints false: the first repetition takes the digits and one comma, and the next needs a
        // digit but sees the second comma. The possessive star gives nothing back, so the end
        // anchor fails at that comma.
        Matcher matcher = compile.matcher("90090909090,,89898");
        System.out.println(matcher.matches());
    }

    /**
     * Upgrade rule; under Insert its id must be null, and under Update it must be at least 1. The
     * one-time recharge threshold, when given, must lie between 1 and 999999.99 with at most six
     * integer and two fraction digits, so 200.00 passes but 200.005 fails the digit check.
     */
    @Getter
    @Setter
    @AllArgsConstructor
    @NoArgsConstructor
    @Builder
    @ApiModel(value = "会员等级升级规则请求类,修改会员等级时可空")
    public static class Rule implements Serializable{

        static final long serialVersionUID = 42L;

        /**
         * 主键ID,升级规则ID
         */
        @ApiModelProperty(value = "会员等级升级规则ID", example = "2")
        @NotNull(groups = Update.class, message = "会员等级升级规则Id不能为Null")
        @Null(groups = Insert.class, message = "会员等级升级规则Id必须为Null")
        @Range(groups = Update.class, min = 1, message = "会员等级升级规则Id必须在{min}~{max}之间")
        private Long id;

        /**
         * 一次性充值满足此金额则升级到此会员等级
         */
        @ApiModelProperty(value = "一次性充值满足此金额则升级到此会员等级,新增必传,修改非必传", example = "200.00")
        @DecimalMax(groups = {Insert.class, Update.class}, value = "999999.99", message = "最大可设置金额为{value}")
        @DecimalMin(groups = {Insert.class, Update.class}, value = "1", message = "最小设置" + "金额为{value}")
        @Digits(groups = {Insert.class,
            Update.class}, integer = 6, fraction = 2, message = "必须满足最大整数位数{integer},小数部分位数{fraction}")
        private BigDecimal oneRechargeAmount;

        /**
         * 描述
         */
        @ApiModelProperty(value = "描述",example = "描述~~~~~~",hidden = true)

        @Size(groups = {Insert.class,
            Update.class}, min = 1, max = 256, message = "会员等级升级规则描述长度必须在{min}~{max}之间")
        private String description;
    }

    /**
     * Discount is a fraction of full price, checked only when present: it must lie between 0.10
     * and 1.00 with one integer digit and two fraction digits. So 0.85 passes, 0.855 fails the
     * digit check, and 0.05 fails the minimum.
     */
    @Getter
    @Setter
    @AllArgsConstructor
    @NoArgsConstructor
    @Builder
    @ApiModel(value = "会员等级权益请求类,修改会员等级时可空")
    public static class Equities implements Serializable{

        static final long serialVersionUID = 42L;
        /**
         * 会员等级权益ID
         */
        @ApiModelProperty(value = "会员等级权益ID", example = "2")
        @NotNull(groups = Update.class, message = "会员等级权益Id不能为Null")
        @Null(groups = Insert.class, message = "会员等级权益Id必须为Null")
        @Range(groups = Update.class, min = 1, message = "会员等级权益Id必须在{min}~{max}之间")
        private Long id;

        /**
         * 享受的消费折扣，为1表示不打折，0.80-表示8折
         */
        @ApiModelProperty(value = "享受的消费折扣,为1表示不打折,0.80-表示8折,新增必传,修改非必传", example = "0.80")
        @DecimalMax(groups = {Insert.class, Update.class}, value = "1.00", message = "最大可设置金额为{value}")
        @DecimalMin(groups = {Insert.class, Update.class}, value = "0.10", message = "最小设置金额金额为{value}")
        @Digits(groups = {Insert.class,
            Update.class}, integer = 1, fraction = 2, message = "必须满足最大整数位数{integer},小数部分位数{fraction}")
        private BigDecimal discount;

    }

    /**
     * Gift bundle, optional on the parent in both groups; when present, its id follows the same
     * null or positive split as the other ids. The gift amount may run from zero up to 999999.99
     * with two fraction digits, and gift points must be non-negative. The coupon and SKU lists
     * must be digit runs separated by single commas.
     */
    @Getter
    @Setter
    @AllArgsConstructor
    @NoArgsConstructor
    @Builder
    @ApiModel(value = "会员等级礼包请求类,修改会员等级时可空")
    public static class Package implements Serializable{

        static final long serialVersionUID = 42L;

        /**
         * 会员等级礼包ID
         */
        @ApiModelProperty(value = "会员等级礼包ID", example = "2")
        @NotNull(groups = Update.class, message = "会员等级礼包Id不能为Null")
        @Null(groups = Insert.class, message = "会员等级礼包Id必须为Null")
        @Range(groups = Update.class, min = 1, message = "会员等级礼包Id必须在{min}~{max}之间")
        private Long id;

        /**
         * 赠送金额
         */
        @ApiModelProperty(value = "赠送金额,非必传", example = "100.00")
        @DecimalMax(groups = {Insert.class,
            Update.class}, value = "999999.99", message = "最大可设置金额为{value}")
        @DecimalMin(groups = {Insert.class,
            Update.class}, value = "0.00", message = "最小设置金额金额为{value}")
        @Digits(groups = {
            Insert.class,
            Update.class}, integer = 6, fraction = 2, message = "必须满足最大整数位数{integer},小数部分位数{fraction}")
        private BigDecimal giftAmount;

        /**
         * 赠送积分
         */
        @ApiModelProperty(value = "赠送积分,非必传", example = "100")
        @Range(groups = {Insert.class,
            Update.class}, message = "会员等级礼包设置的赠送积分字段必须在{min}~{max}之间")
        private Integer giftScore;

        /**
         * 赠送优惠券的编号,多个逗号隔开
         */

        @ApiModelProperty(value = "赠送优惠券的编号,多个逗号隔开,非必传", example = "801808291802317410 或 "
            + "801808291802317410,801808291842110452,801808291845135709")
        @javax.validation.constraints.Pattern(groups = {Insert.class,
            Update.class}, regexp = "^((\\d)++(,?))*+$", message = "会员等级礼包设置的赠送卡券字段校验不通过,info:{regexp}")
        private String giftCoupon;

        /**
         * 赠送商品sku_id,多个逗号隔开
         */
        @ApiModelProperty(value = "赠送商品sku_id,多个逗号隔开,非必传", example = "12 或 12,34,120")
        @javax.validation.constraints.Pattern(groups = {Insert.class,
            Update.class}, regexp = "^((\\d)++(,?))*+$", message = "会员等级礼包设置的赠送商品字段校验不通过,info:{regexp}")
        private String giftSku;
    }
}
