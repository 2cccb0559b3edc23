/*
 * Carries one member order's amounts, payment channel, member, merchant and store links, and flags
 * between the service layer and the InMbrOrder model. Lombok supplies accessors, a builder and
 * both constructors, while convert and from copy matching properties in each direction.
 */
package com.brivitra.member.business.stored.mvc.service.dto;

import com.brivitra.member.business.stored.dao.model.InMbrOrder;

import java.math.BigDecimal;
import java.util.Date;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;
import org.springframework.beans.BeanUtils;

@Getter
@Setter
@Builder
@AllArgsConstructor
@NoArgsConstructor
@ToString
public class MbrOrderDTO {


    private  Long id;								//主键id

    private  String orderNumber;			//单号（流水号）

    private  Integer type;					    //单据类型-见字典表

    private  Integer status;					    //单据状态-见字典表

    private  BigDecimal orderAmount;				//单据金额

    private  BigDecimal discountAmount;			//优惠金额
    /**
     * 优惠详情
     */
    private String discountAmountDetail;

    private  BigDecimal paidAmount;				//实收金额

    private Date paidTime;					    //交易时间

    private  Integer payEntry;				    //交易渠道-见字典表

    private  Integer payType;						//交易方式-见字典表

    private  Integer payTerminal;					//支付终端-见字典表

    private  Long memberId;        //关联会员id

    private  Long merchantId;                //关联商户id

    private  Long merchantUserId;            //关联商户用户id

    private  Long storeId;                    //关联商户门店id

    private  Long storeUserId;                //所属门店员工id

    private BigDecimal refundAmount; //退款金额

    private Date refundTime;

    private String remark; //备注

    private Long mbrHasCouponId;    //会员优惠券id
    private String orderPayNumber;
    private Long mbrRechargeRuleId;
    /**
     * 是否包含计次卡
     */
    private Byte hasCountCard;
    /**
     * 是否包含套餐
     */
    private Byte hasCombo;

    /**
     * Spring BeanUtils copies only properties whose names match and whose types are assignable, so
     * a field missing from InMbrOrder is silently dropped.
     */
    public InMbrOrder convert(){
        InMbrOrder in = new InMbrOrder();
        BeanUtils.copyProperties(this, in);
        return in;
    }

    /**
     * Builds an empty DTO and then copies every matching readable property of in onto it.
     */
    public static final MbrOrderDTO from(InMbrOrder in){
        MbrOrderDTO mbrOrderDTO = new MbrOrderDTO();
        BeanUtils.copyProperties(in, mbrOrderDTO);
        return mbrOrderDTO;
    }

    /**
     * Unboxing means a null hasCountCard throws NullPointerException here, so the flag must be set
     * first; any value other than 1, such as 0 or 2, gives false.
     */
    public boolean hasCountCard(){
        return this.hasCountCard==1;
    }

    /**
     * Has the same rule as hasCountCard: a null flag throws, and only 1 counts as true.
     */
    public boolean hasCombo(){
        return this.hasCombo==1;
    }
}
