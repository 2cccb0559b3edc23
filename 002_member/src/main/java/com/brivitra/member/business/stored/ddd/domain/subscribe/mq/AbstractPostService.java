/*
 * Base class for services that act on a paid or refunded member order; it shares injected mappers,
 * repositories and domain services with its subclasses. plusBanlance credits a member's account
 * through a version-checked update. syncOrderPaySuccessData copies paid status, pay type, terminal
 * and time from the order_pay record into the member order, both in the DTO and in the database
 * row. identifyMembership decides whether an order belongs to a member and loads that member and
 * account.
 */
package com.brivitra.member.business.stored.ddd.domain.subscribe.mq;

import com.alibaba.fastjson.JSON;
import com.brivitra.commons.exception.BaseException;
import com.brivitra.member.business.basic.ddd.dal.dto.MbrAccountDTO;
import com.brivitra.member.business.basic.ddd.dal.mapper.MbrAccountDalMapper;
import com.brivitra.member.business.basic.ddd.dal.mapper.MemberDalMapper;
import com.brivitra.member.business.basic.ddd.dal.mapper.MerchantUserInfoDalMapper;
import com.brivitra.member.business.basic.ddd.domain.model.MbrAccount;
import com.brivitra.member.business.basic.ddd.domain.model.MbrAccountRepository;
import com.brivitra.member.business.basic.ddd.domain.model.MbrUserMapping;
import com.brivitra.member.business.basic.ddd.domain.model.MbrUserMappingRepository;
import com.brivitra.member.business.basic.ddd.domain.model.MbrUserMappingType;
import com.brivitra.member.business.basic.ddd.domain.model.Member;
import com.brivitra.member.business.basic.ddd.domain.model.MemberId;
import com.brivitra.member.business.basic.ddd.domain.model.MemberRepository;
import com.brivitra.member.business.basic.ddd.domain.model.MerchantId;
import com.brivitra.member.business.basic.ddd.domain.service.MemberEntryService;
import com.brivitra.member.business.basic.ddd.domain.service.MemberMsgDomainService;
import com.brivitra.member.business.common.component.MbrUrlComponent;
import com.brivitra.member.business.common.enums.PayEntryEnum;
import com.brivitra.member.business.common.enums.PayTypeEnum;
import com.brivitra.member.business.common.utils.PayChannel;
import com.brivitra.member.business.coupon.ddd.domain.service.CouponDomainService;
import com.brivitra.member.business.score.ddd.domain.repository.MbrScoreStreamRepository;
import com.brivitra.member.business.stored.dal.mapper.MbrOrder2DalMapper;
import com.brivitra.member.business.stored.dao.model.InMbrOrder;
import com.brivitra.member.business.stored.ddd.dal.dto.OrderPay;
import com.brivitra.member.business.stored.ddd.dal.mapper.MbrOrderPayDalMapper;
import com.brivitra.member.business.stored.ddd.domain.model.MbrOrderStatus;
import com.brivitra.member.business.stored.ddd.domain.model.MbrOrderType;
import com.brivitra.member.business.stored.ddd.domain.model.MbrStoredStreamRepository;
import com.brivitra.member.business.stored.mvc.service.MbrOrderService;
import com.brivitra.member.business.stored.mvc.service.dto.MbrOrderDTO;

import java.math.BigDecimal;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public abstract class AbstractPostService {
  private static final Logger log = LoggerFactory.getLogger(AbstractPostService.class);

  @Autowired
  protected MbrOrderPayDalMapper mbrOrderPayDalMapper;
  @Autowired
  protected MbrOrder2DalMapper mbrOrder2DalMapper;
  @Autowired
  protected MbrOrderService mbrOrderService;
  @Autowired
  protected MbrStoredStreamRepository mbrStoredStreamRepository;
  @Autowired
  protected MbrScoreStreamRepository mbrScoreStreamRepository;
  @Autowired
  protected MemberMsgDomainService memberMsgDomainService;
  @Autowired
  protected MemberRepository memberRepository;
  @Autowired
  protected MbrAccountRepository mbrAccountRepository;
  @Autowired
  protected CouponDomainService couponDomainService;
  @Autowired
  protected MbrAccountDalMapper mbrAccountDalMapper;
  @Autowired
  protected MbrUserMappingRepository mbrUserMappingRepository;
  @Autowired
  protected MemberDalMapper memberDalMapper;
  @Autowired
  protected MbrUrlComponent mbrUrlComponent;
  @Autowired
  protected MemberEntryService memberEntryService;
  @Autowired
  protected MerchantUserInfoDalMapper merchantUserInfoDalMapper;

  /**
   * Reads the member's account row to get the memberId and opNum that the conditional update
   * needs.
   */
  protected void plusBanlance(Member member, BigDecimal amount) {
    MbrAccountDTO mbrAccountDTO = mbrAccountDalMapper.queryByMemberId(member.getId().getId());
    // The update is conditioned on the opNum that was just read, which works as an optimistic
    // lock. If another writer changed the account in between, no row is updated and an
    // exception is thrown. RuntimeException is covered by rollbackFor, so the whole recharge or
    // refund is rolled back.
    Long aLong = mbrAccountDalMapper.plusBalance(mbrAccountDTO.getMemberId(), amount, mbrAccountDTO.getOpNum());
    // A result below 1 means no row matched, for example 0 when opNum has moved on. The message
    // asks the user to retry later.
    if (aLong < 1) {
      throw new BaseException("", "增加余额失败，请稍候重试");
    }
  }

  /**
   * 同步支付信息
   * 目前线下现金支付,线下刷卡支付在mbr_order表的支付类型为现金支付
   *
   * @param mbrOrderDTO
   */
  protected void syncOrderPaySuccessData(MbrOrderDTO mbrOrderDTO) {
    PayEntryEnum payEntry = PayEntryEnum.of(mbrOrderDTO.getPayEntry());

    //验证支付类型是否为线上支付
    if (!((payEntry != PayEntryEnum.MSCARDPAY || payEntry != PayEntryEnum.CASHPAY)
            && PayTypeEnum.MICRO_PAY.value == mbrOrderDTO.getPayType().intValue())) return;

    //若为线上支付根据商户号及商户订单号查询支付信息
    OrderPay orderPay = mbrOrderPayDalMapper.selectByOrderNumber(mbrOrderDTO.getOrderPayNumber());
    // A missing order_pay row aborts the sync with a BaseException after the whole order DTO is
    // logged as JSON.
    if (orderPay == null) {
      String message = String.format("order_pay记录不存在，订单：(%1$s)", JSON.toJSONString(mbrOrderDTO));
      log.warn(message);
      throw new BaseException("", "订单记录不存在");
    }

    //验证订单是否支付完成
    if (orderPay.getStatus().byteValue() != 1) {
      String message = String.format("order_pay支付未成功，订单：(%1$s)", JSON.toJSONString(orderPay));
      log.warn(message);
      throw new BaseException("", "订单支付未成功");
    }

    //同步线上支付 支付信息
    mbrOrderDTO.setStatus(MbrOrderStatus.PAID.value);
    mbrOrderDTO.setPayType(orderPay.getPayType().intValue());
    mbrOrderDTO.setPayTerminal(orderPay.getPayTerminal().intValue());
    mbrOrderDTO.setPaidTime(orderPay.getPayTime());

    //持久化会员封装订单信息
    InMbrOrder inMbrOrderUpdate = new InMbrOrder();
    inMbrOrderUpdate.setId(mbrOrderDTO.getId());
    inMbrOrderUpdate.setPayType(mbrOrderDTO.getPayType());
    inMbrOrderUpdate.setPayTerminal(mbrOrderDTO.getPayTerminal());
    inMbrOrderUpdate.setPaidTime(mbrOrderDTO.getPaidTime());
    inMbrOrderUpdate.setStatus(MbrOrderStatus.PAID.value);
    // The coupon the DTO holds is written to the order row along with the payment fields.
    inMbrOrderUpdate.setMbrHasCouponId(mbrOrderDTO.getMbrHasCouponId());
    mbrOrder2DalMapper.updateByPrimaryKeySelective(inMbrOrderUpdate);
  }

  /**
   * Result of identifyMembership: the member flag, the Member and MbrAccount loaded when the flag
   * is true, and the mapped openid, which is set only on the openid lookup path.
   */
  @Data
  @NoArgsConstructor
  @AllArgsConstructor
  public static final class Membership {

    private boolean isMember;

    private Member member;

    private MbrAccount mbrAccount;

    private String mopenid;
  }

  /**
   * Example trace: a CONSUME order paid by WX with no memberId, whose openid maps to member 42,
   * ends with isMember true and memberId 42. Member and account are then loaded and mopenid is
   * filled in.
   */
  public Membership identifyMembership(MbrOrderDTO mbrOrderDTO) {
    MbrOrderType orderType = MbrOrderType.of(mbrOrderDTO.getType());
    Long merchantId = mbrOrderDTO.getMerchantId();
    PayEntryEnum payEntry = PayEntryEnum.of(mbrOrderDTO.getPayEntry());
    Member member = null;
    MbrAccount mbrAccount = null;
    /**
     * 会员id
     */
    Long memberId = mbrOrderDTO.getMemberId();
    // An order that already carries a memberId counts as a member's order and skips the lookups
    // below.
    boolean isMember = memberId != null;
    String mopenid = null;

    //1. 目标是区分会员
    //2. 会员优先原则，以旧订单数据关联的信息为先
    if (!isMember && MbrOrderType.CONSUME == orderType) {

      // In this branch the order has no memberId; card payments are still flagged as a member
      // without any lookup.
      if (PayEntryEnum.MSCARDPAY == payEntry) {
        isMember = true;
      } else if (PayEntryEnum.CASHPAY == payEntry) {//线下支付
        // memberId is null inside this branch, so a cash payment stays non-member.
        isMember = memberId != null;
      } else {
        //1.通过账单号获取到openid
        //线上支付和现金支付都有该数据
        OrderPay orderPay = mbrOrderPayDalMapper
                .selectByOrderNumber(mbrOrderDTO.getOrderPayNumber());
        // Without a pay record the method returns a non-member result at once, with no member or
        // account loaded.
        if (orderPay == null) {
          log.warn("order_pay记录不存在，订单：{}", JSON.toJSONString(mbrOrderDTO));
          return new Membership(false, null, null, null);
        }
        Integer payChannelId = orderPay.getPayChannelId();
        PayChannel payChannel = PayChannel.of(payChannelId);

        // Only the WX, MY_BANK and POLY_2 channels are looked up by openid; any other channel is
        // logged and the order stays non-member.
        if (payChannel != PayChannel.WX && payChannel != PayChannel.MY_BANK
                && payChannel != PayChannel.POLY_2) {
          log.warn("识别会员身份,不支持的通道：{}", payChannelId);
        } else {
          // The payer's openid is mapped to a member by merchant, WX mapping type and channel. A
          // match supplies both memberId and mopenid, while a blank openid or no mapping leaves
          // the order non-member.
          String openid = mbrOrderPayDalMapper.selectWxOpenidWithOrderId(orderPay.getId());
          if (StringUtils.isNotBlank(openid)) {
            MbrUserMapping from = mbrUserMappingRepository
                    .from(openid, new MerchantId(merchantId), MbrUserMappingType.WX, payChannel);
            if (from != null) {
              isMember = true;
              memberId = from.getMemberId().getId();
              mopenid = from.getMopenId();
            }
          }
        }
      }
    } else if (MbrOrderType.RECHARGE == orderType) {
      // Recharge orders always count as member orders, using whatever memberId the order holds.
      isMember = true;
    }

    // The member and account are loaded only when the flag ended up true, using the order's
    // memberId or the one found by the openid mapping.
    if (isMember) {
      member = memberRepository.fromId(new MemberId(memberId));
      mbrAccount = mbrAccountRepository.fromMemberId(member.getId());
    }

    return new Membership(isMember, member, mbrAccount, mopenid);
  }

}
