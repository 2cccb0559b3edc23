/*
 * Holds one member's profile, points, balance, coupon and count-card totals and membership-level
 * details for return to a web client. Lombok generates the accessors and value methods, and the
 * Swagger annotations describe some of the fields in the generated API docs.
 */
package com.brivitra.member.manager.client.web.basic.response;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;

@Data
public class MemberDetailResponse {
    /**
     * 会员id
     */
    private Long memberId;
    /**
     * 会员名称
     */
    private String name;
    /**
     * 性别类型
     */
    private Byte sex;
    /**
     * 性别类型 中文
     */
    private String sexText;
    /**
     * 手机号
     */
    private String mobile;
    /**
     * 用户头像
     */
    private String headimgurl;
    /**
     * 会员卡号
     */
    private String memberCardNum;
    /**
     * 会员可用积分
     */
    @ApiModelProperty("会员可用积分")
    private Long availableScore;
    /**
     * 当前账户余额
     */
    @ApiModelProperty("当前账户余额")
    private BigDecimal availableBalance;
    /**
     * 会员卡支付验证 0：否 1：是; 默认：1
     */
    @ApiModelProperty("会员卡支付验证 0：否 1：是; 默认：1")
    private Integer payVerify;
    /**
     * 优惠券数量（可使用）
     */
    private Integer availableCouponCount;
    /**
     * 商户号Id
     */
    private Long merchantId;
    /**
     * 出生日期
     */
    private Date birthday;
    /**
     * 注册时间
     */
    private Date registerTime;
    /**
     * 次卡数量（可使用）
     */
    @ApiModelProperty("会员次卡数量（可使用）")
    private Integer availableCountcardCount;
    /**
     * 等级名称
     */
    @ApiModelProperty("会员等级名称")
    private String memberLevel;
    /**
     * 会员等级权益
     */
    @ApiModelProperty("会员等级权益")
    private BigDecimal memberLevelEquities;
    /**
     * 会员等级id
     */
    @ApiModelProperty("会员等级id")
    private Long memberLevelId;
    /**
     *AI头像url
     */
    @ApiModelProperty("AI头像url")
    private String aiImgUrl;
    /**
     * 会员等级url
     */
    @ApiModelProperty("会员等级url")
    private String memberLevelUrl;


}
