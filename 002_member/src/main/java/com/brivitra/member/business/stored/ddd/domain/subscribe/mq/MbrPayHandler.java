/*
 * Handles a member event raised after a payment or recharge and turns it into member-side
 * post-processing. The entry point first skips merchants without the member feature and then takes
 * a Redis lock keyed by the payment or order number, so the same event is not handled twice at
 * once. It then loads the matching member order and passes it to postPay. For a non-card payment
 * with no member order, it instead copies a completed payment record into a new paid consume
 * member order. Before delegating to the consume or recharge service, postPay checks for an
 * existing stream record so that an order is not processed twice.
 */
package com.brivitra.member.business.stored.ddd.domain.subscribe.mq;

import com.alibaba.fastjson.JSON;
import com.brivitra.member.business.basic.ddd.domain.service.MemberRedisDomainService;
import com.brivitra.member.business.common.enums.PayEntryEnum;
import com.brivitra.member.business.score.ddd.domain.model.MbrScoreStream;
import com.brivitra.member.business.score.ddd.domain.model.MbrScoreType;
import com.brivitra.member.business.score.ddd.domain.repository.MbrScoreStreamRepository;
import com.brivitra.member.business.stored.dal.mapper.MbrOrder2DalMapper;
import com.brivitra.member.business.stored.dao.model.InMbrOrder;
import com.brivitra.member.business.stored.ddd.dal.dto.OrderPay;
import com.brivitra.member.business.stored.ddd.dal.mapper.MbrOrderPayDalMapper;
import com.brivitra.member.business.stored.ddd.domain.MbrRandomUtils;
import com.brivitra.member.business.stored.ddd.domain.model.MbrOrderStatus;
import com.brivitra.member.business.stored.ddd.domain.model.MbrOrderType;
import com.brivitra.member.business.stored.ddd.domain.model.MbrStoredStream;
import com.brivitra.member.business.stored.ddd.domain.model.MbrStoredStreamRepository;
import com.brivitra.member.business.stored.ddd.domain.model.MbrStoredType;
import com.brivitra.member.business.stored.mvc.service.dto.MbrOrderDTO;
import com.brivitra.partner.platform.dao.InMerchantUserMapper;
import com.brivitra.partner.platform.dao.InQrcodeMapper;
import com.brivitra.partner.platform.model.InMerchantUser;
import com.brivitra.partner.platform.model.InMerchantUserExample;
import com.brivitra.partner.platform.model.InQrcode;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class MbrPayHandler extends AbstractHandler {

    private static final Logger log = LoggerFactory.getLogger(MbrPayHandler.class);

    @Autowired
    private MemberRedisDomainService memberRedisDomainService;
    @Autowired
    private MbrOrderPayDalMapper mbrOrderPayDalMapper;
    @Autowired
    private MbrOrder2DalMapper mbrOrder2DalMapper;
    @Autowired
    private MbrStoredStreamRepository mbrStoredStreamRepository;
    @Autowired
    private MbrScoreStreamRepository mbrScoreStreamRepository;
    @Autowired
    private PostRechargeService postRechargeService;
    @Autowired
    private PostConsumerService postConsumerService;

    @Autowired
    private InQrcodeMapper inQrcodeMapper;

    @Autowired
    private InMerchantUserMapper inMerchantUserMapper;


    @Override
    public void handler(MbrEventParam event) {

        log.info("支付后/充值后事件入口参数：{}", JSON.toJSONString(event));
        PayEntryEnum payEntry = PayEntryEnum.of(event.getPayEntry());
        Long merchantId = event.getMerchantId();
        String orderPayNumber = event.getOrderPayNumber();
        String orderNumber = event.getOrderNumber();

        // The merchant check runs before the lock is taken, so events for merchants without the
        // member feature never create a lock key.
        if (!memberRedisDomainService.merchantOpenedMember(merchantId)) {
            log.warn("未开通会员功能，不予受理。{}", JSON.toJSONString(event));
            return;
        }
        MbrOrderDTO mbrOrderDTO = null;

        // Prefers the payment order number and falls back to the order number when it is blank
        // (null, empty or whitespace). For example, a blank payment number with order number "M1"
        // gives "_post_mbr_pay_M1". The value 180L is passed to addLock as its second argument.
        String lockKey = "_post_mbr_pay_" + StringUtils.defaultIfBlank(orderPayNumber, orderNumber);
        boolean lock = memberRedisDomainService.addLock(lockKey, 180L);
        // If another event already holds this key, the current event is logged and dropped without
        // a retry.
        if (!lock){
            log.warn("获取锁失败{}", lockKey);
            return;
        }

        // For card payments the member order is looked up only by order number. The lookup result
        // goes straight to postPay, which reads its pay entry and type.
        if (PayEntryEnum.MSCARDPAY == payEntry) {
            // 刷卡支付
            // 此时：
            // 有可能是单次主订单
            // 有可能是组合主订单

            mbrOrderDTO = this.mbrOrder2DalMapper.getByOrderNumber(orderNumber);
            this.postPay(mbrOrderDTO);

        } else {
            // 非刷卡支付
            if (StringUtils.isNotBlank(orderNumber)) {
                // For other entries, a non-blank order number takes precedence over the payment
                // number when finding the member order.
                mbrOrderDTO = this.mbrOrder2DalMapper.getByOrderNumber(orderNumber);
            } else if (StringUtils.isNotBlank(orderPayNumber)) {
                mbrOrderDTO = this.mbrOrder2DalMapper.getByOrderPayNumber(orderPayNumber);
            }
            if (null == mbrOrderDTO) {
                // 不存在会员订单
                OrderPay orderPay = this.mbrOrderPayDalMapper.selectByOrderNumber(orderPayNumber);
                if (null == orderPay) {
                    // With neither a member order nor a payment record, there is nothing to mirror
                    // or post-process.
                    return;
                }
                // 此时只存在：
                // 1.非会员卡扣钱的组合消费
                // 2.非会员卡扣钱的单品消费
                // 故此时补录一个与订单消费信息相同的会员订单，但必须带有支付订单号
                syncOrderPayOrder(orderPay);
            } else {
                // 存在会员订单
                this.postPay(mbrOrderDTO);
            }
        }

        // Releases the lock once the order has been dispatched, so later events with the same key
        // can be handled.
        memberRedisDomainService.unLock(lockKey);
    }

    /**
     * 补录一个与支付后订单相同的会员订单，但必须要带上支付订单号
     * 符合条件的有：
     * 1.非会员卡扣钱的组合消费
     * 2.非会员卡扣钱的单品消费
     *
     * @param orderPay
     */
    public void syncOrderPayOrder(OrderPay orderPay) {
        // Only payment records with status 1 are copied; records in any other status are ignored.
        if (orderPay.getStatus() != 1 /* 支付订单状态：支付完成 */) {
            return;
        }

        Byte payTerminal = orderPay.getPayTerminal();
        // Builds a paid consume order with a freshly generated member order number. It stores the
        // payment's own order number as orderPayNumber, which links the new member order back to
        // the payment record. Amounts, parties and pay details are copied from the payment, and
        // the coupon, count-card, combo and recharge-rule fields are fixed to empty values.
        MbrOrderDTO mbrOrderDTO = MbrOrderDTO.builder()
                .type(MbrOrderType.CONSUME.value)
                .status(MbrOrderStatus.PAID.value)
                .orderNumber(MbrRandomUtils.generateMbrOrderNumber())
                .orderPayNumber(orderPay.getOrderNumber())
                .payEntry(orderPay.getPayEntry().intValue())
                .payType(orderPay.getPayType().intValue())
                .payTerminal(payTerminal == null ? null : payTerminal.intValue())
                .paidTime(orderPay.getPayTime())
                .orderAmount(orderPay.getAmount())
                .paidAmount(orderPay.getRealPayAmount())
                .discountAmount(orderPay.getDiscount())
                .merchantId(orderPay.getMerchantId())
                .merchantUserId(orderPay.getMerchantUserId())
                .storeId(orderPay.getStoreId())
                .storeUserId(orderPay.getStoreUserId())
                .memberId(orderPay.getMemberId())
                .mbrHasCouponId(null/* 没有会员优惠券 */)
                .hasCountCard((byte) 0/* 此时应该是单品消费，不可能存在计次次数*/)
                .hasCombo((byte) 0/* 此时应该是单品消费，不可能是组合消费 */)
                .mbrRechargeRuleId(null /* 消费订单，必定为空 */)
                .remark(orderPay.getBody())
                .build();


        //从支付二维码里面拿出门店信息

        if(null != orderPay.getQrcodeId() && orderPay.getQrcodeId() > 0){
            // When the payment came through a QR code, the code's store and store user replace the
            // values copied from the payment. A null ID on the QR code becomes 0L.
            InQrcode inQrcode = inQrcodeMapper.selectByPrimaryKey(orderPay.getQrcodeId());
            mbrOrderDTO.setStoreId(inQrcode.getStoreId() != null ? inQrcode.getStoreId().longValue() : 0L);
            mbrOrderDTO.setStoreUserId(inQrcode.getStoreUserId() != null ? inQrcode.getStoreUserId().longValue() : 0L);

            // A merchant user ID that is null or 0 is filled from the merchant's users whose store
            // user ID is null.
            if(orderPay.getMerchantUserId() == null || orderPay.getMerchantUserId() == 0 ){
                //当没有商户员工ID的时候另外查出一个
                InMerchantUserExample inMerchantUserExample = new InMerchantUserExample();
                inMerchantUserExample.createCriteria().andMerchantIdEqualTo(orderPay.getMerchantId()).andStoreUserIdIsNull();
                List<InMerchantUser> merchantUserList = inMerchantUserMapper.selectByExample(inMerchantUserExample);
                //给商户员工ID赋值
                if(!merchantUserList.isEmpty()){
                    // If several users match, the first row returned is used. If none match, the
                    // ID is left as it was.
                    InMerchantUser inMerchantUser = merchantUserList.get(0);
                    mbrOrderDTO.setMerchantUserId(inMerchantUser.getId());
                }
            }
        }

        // Inserts the converted entity and copies its ID back onto the DTO, so the DTO carries the
        // database ID after the insert.
        InMbrOrder in = mbrOrderDTO.convert();
        this.mbrOrder2DalMapper.insertSelective(in);
        mbrOrderDTO.setId(in.getId());
    }

    /**
     * Routes a member order by its type. A consume order passes the pay-entry support check and a
     * duplicate check, then goes to PostConsumerService. A recharge order passes the recharge
     * support check and a stored-stream duplicate check, then goes to PostRechargeService. Orders
     * of any other type are left untouched.
     */
    public void postPay(MbrOrderDTO mbrOrderDTO) {
        PayEntryEnum payEntry = PayEntryEnum.of(mbrOrderDTO.getPayEntry());
        MbrOrderType orderType = MbrOrderType.of(mbrOrderDTO.getType());

        if (MbrOrderType.CONSUME == orderType) {
            // *********************************************
            // 消费(支付)
            // *********************************************
            if (!this.supportConsumerPayEntry(payEntry)){
                // 暂时不支持配置的支付入口
                log.warn("消费暂时不支持此支付入口订单:{}", JSON.toJSONString(mbrOrderDTO));
                return;
            }
            // A card-paid consume order counts as already processed when a CONSUMER stored-value
            // stream exists for its member order ID.
            if (PayEntryEnum.MSCARDPAY == payEntry) {
                // 刷卡支付
                MbrStoredStream from = this.mbrStoredStreamRepository.from(mbrOrderDTO.getId(), MbrStoredType.CONSUMER);
                if(null != from){
                    log.info("消费订单已处理,{}", mbrOrderDTO.getOrderNumber());
                    return;
                }
            } else if (PayEntryEnum.WXPAY == payEntry || PayEntryEnum.ALIPAY == payEntry) {
                // 微信、支付宝支付。从支付订单来存储。
                MbrScoreStream mbrScoreStream = this.mbrScoreStreamRepository.fromPayOrderNumberAndType(mbrOrderDTO.getOrderPayNumber(), MbrScoreType.CONSUMER);
                if (null != mbrScoreStream) {
                    log.info("消费订单已处理,支付订单号为：{}", mbrOrderDTO.getOrderNumber());
                    return;
                }
            } else {
                // Any other supported entry is checked for duplicates by the member order ID,
                // using a CONSUMER score stream.
                MbrScoreStream mbrScoreStream = this.mbrScoreStreamRepository.fromMbrOrderIdAndType(mbrOrderDTO.getId(),MbrScoreType.CONSUMER);
                if (null != mbrScoreStream) {
                    log.info("消费订单已处理,会员订单ID为：{}", mbrOrderDTO.getId());
                    return;
                }
            }
            this.postConsumerService.handler(mbrOrderDTO);

        } else if (MbrOrderType.RECHARGE == orderType) {
            // *********************************************
            // 充值
            // *********************************************
            if (!this.supportRechargePayEntry( payEntry)){
                // 暂时不支持此支付入口充值
                log.warn("充值暂时不支持此支付入口订单:{}", JSON.toJSONString(mbrOrderDTO));
                return;
            }
            // A recharge counts as already processed when a RECHARGE stored-value stream exists
            // for the member order ID.
            MbrStoredStream from = this.mbrStoredStreamRepository.from(mbrOrderDTO.getId(), MbrStoredType.RECHARGE);
            if(null != from){
                log.info("充值订单已处理,{}", mbrOrderDTO.getOrderNumber());
                return;
            }
            this.postRechargeService.handler(mbrOrderDTO);

        }
    }

}
