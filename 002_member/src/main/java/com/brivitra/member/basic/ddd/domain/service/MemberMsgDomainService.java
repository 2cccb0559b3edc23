/*
 * Sends WeChat template messages for member events: registration, score change, and card recharge,
 * consumption and refund. Three sendWxMsg overloads form a chain. The member-id form finds the
 * member's WX mapping to get the mopenId. The mopenId form looks up the merchant's template id and
 * access token in MemberRedisDomainService and builds the TemplateMsg. The token form calls the
 * WeChat API and logs the outcome. Each public method builds its message, sets a link supplier
 * that asks MemberEntryService for an H5 page, and enters the chain. A missing mapping, mopenId or
 * template id ends the send with a warning, and errors from the API call are printed, not thrown.
 */
package com.brivitra.member.basic.ddd.domain.service;

import com.brivitra.commons.wx.WXConstant;
import com.brivitra.commons.wx.msg.WXMsgApiUtils;
import com.brivitra.commons.wx.msg.model.SendResp;
import com.brivitra.commons.wx.msg.model.TemplateMsg;
import com.brivitra.member.basic.ddd.domain.model.MbrAccount;
import com.brivitra.member.basic.ddd.domain.model.MbrUserMapping;
import com.brivitra.member.basic.ddd.domain.model.MbrUserMappingRepository;
import com.brivitra.member.basic.ddd.domain.model.MbrUserMappingType;
import com.brivitra.member.basic.ddd.domain.model.Member;
import com.brivitra.member.basic.ddd.domain.model.MemberId;
import com.brivitra.member.basic.ddd.domain.model.MerchantId;
import com.brivitra.member.basic.ddd.domain.model.msg.AbstractMbrWXMsg;
import com.brivitra.member.basic.ddd.domain.model.msg.MbrCardConsumeMsg;
import com.brivitra.member.basic.ddd.domain.model.msg.MbrCardRechargeMsg;
import com.brivitra.member.basic.ddd.domain.model.msg.MbrCardRefundMsg;
import com.brivitra.member.basic.ddd.domain.model.msg.MbrRegistryMsg;
import com.brivitra.member.basic.ddd.domain.model.msg.MbrScoreChangeMsg;
import com.brivitra.member.score.ddd.domain.model.MbrScoreStream;
import com.brivitra.member.score.ddd.domain.model.MbrScoreType;
import com.brivitra.member.stored.ddd.domain.model.MbrOrderRefund;
import com.brivitra.member.stored.ddd.domain.model.MbrStoredStream;

import java.util.Date;
import java.util.Objects;
import java.util.function.Supplier;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 发送会员微信消息服务
 */
@Service
public class MemberMsgDomainService {
    private static final Logger log = LoggerFactory.getLogger(MemberMsgDomainService.class);

    @Autowired
    private MbrUserMappingRepository mbrUserMappingRepository;
    @Autowired
    private MemberRedisDomainService memberRedisDomainService;
    @Autowired
    private MemberEntryService memberEntryService;

    /**
     * 发送微信模板消息
     *
     * @param memberId
     * @param merchantId
     * @param mbrWXMsg
     */
    void sendWxMsg(MemberId memberId, MerchantId merchantId, AbstractMbrWXMsg mbrWXMsg) {
        // Looks up the same WX mapping that MemberDomainService.bindWX writes for this member and
        // merchant.
        MbrUserMapping mapping = mbrUserMappingRepository.from(memberId, merchantId, MbrUserMappingType.WX);
        if (mapping == null) {
            log.warn("发送微信模板消息时,获取openid失败!memberId={},merchantId={}", memberId.getId(), merchantId.getId());
            return;
        }
        // The mapping's mopenId is the recipient; a mapping without one cannot be messaged.
        String mopenId = mapping.getMopenId();
        if (StringUtils.isBlank(mopenId)) {
            log.warn("不能获取到客户的mopenid,消息推送失败!memberId={},merchantId={}", memberId.getId(), merchantId.getId());
            return;
        }
        sendWxMsg(mopenId, merchantId, mbrWXMsg);
    }

    /**
     * 发送微信模板消息
     *
     * @param mopenId
     * @param merchantId
     * @param mbrWXMsg
     */
    void sendWxMsg(String mopenId, MerchantId merchantId, AbstractMbrWXMsg mbrWXMsg) {
        // The template id depends on both the merchant and the kind of message; a blank id stops
        // the send before any token is fetched.
        String templateId = memberRedisDomainService.getMerchantWxTemplateId(merchantId.getId(), mbrWXMsg.getWXMsg());
        if (StringUtils.isBlank(templateId)) {
            log.warn("发送微信模板消息时,获取微信模板Id失败!merchantId={}", merchantId.getId());
            return;
        }
        String accessToken = memberRedisDomainService.getMerchantAccessToken(merchantId.getId());
        // The message object supplies both the data fields and the link; the public methods below
        // set its link supplier before reaching this step.
        TemplateMsg templateMsg = new TemplateMsg.Builder(mopenId, templateId, mbrWXMsg.toMsgData()).setUrl(mbrWXMsg.url()).build();
        sendWxMsg(accessToken, templateMsg);
    }

    /**
     * 发送微信消息
     *
     * @param accessToken  accessToken
     * @param templateMsg 消息体
     */
    void sendWxMsg(String accessToken, TemplateMsg templateMsg){
        // Any exception from the call, network errors included, is printed and swallowed, so
        // sending never fails the caller's operation.
        try {
            SendResp send = WXMsgApiUtils.send(accessToken, templateMsg);
            // Success is judged only by errcode matching WXConstant.SUCCESS_CODE; any other code
            // is logged with WeChat's errmsg.
            if (Objects.equals(WXConstant.SUCCESS_CODE, send.getErrcode())) {
                log.info("微信消息模板发送成功!msgid:{}", send.getMsgid());
            } else {
                log.info("微信消息模板发送失败!错误信息:{}", send.getErrmsg());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送会员积分变动微信模板消息
     *
     * @param merchantId
     * @param mbrAccount
     * @param mbrScoreStream
     * @param remark
     */
    public void sendMbrScoreChangeMsg(Long merchantId, MbrAccount mbrAccount, MbrScoreStream mbrScoreStream, String remark) {
        MbrScoreType scoreType = mbrScoreStream.getType();
        // REFUND and EXCHANGE are shown as deductions and every other type as an addition. For
        // example, EXCHANGE with score 50 shows "-50" and any other type with 50 shows "+50".
        String symbol = "+";
        switch (scoreType) {
            case REFUND:
            case EXCHANGE:
                symbol = "-";
                break;
            default:
                break;
        }
        // The balance shown is the available score on the account object passed in.
        AbstractMbrWXMsg msg = new MbrScoreChangeMsg(new Date(), symbol + mbrScoreStream.getScore(), remark, mbrAccount.getAvailableScore());
        // The lambda keeps the merchant id and the stream so the detail link can be built later;
        // it is null when no H5 domain is set.
        msg.setUrlSupplier(() -> memberEntryService.getH5ScoreDetailUrl(merchantId, mbrScoreStream));
        // The Long id is wrapped so the send goes through the member-id lookup of the mopenId.
        sendWxMsg(mbrAccount.getMemberId(), new MerchantId(merchantId), msg);
    }

    /**
     * 发送会员卡充值微信模板消息
     *
     * @param member
     * @param mbrAccount
     * @param storedStream
     * @param address
     */
    public void sendMbrCardRechargeMsg(Member member, MbrAccount mbrAccount, MbrStoredStream storedStream, Supplier<String> address) {
        // address.get() is called at once, so the address is fixed when the message is built.
        MbrCardRechargeMsg msg = new MbrCardRechargeMsg(new Date(), address.get(),
                storedStream.getAmount(), mbrAccount.getAvailableBalance());
        msg.setUrlSupplier(() -> memberEntryService.getH5StoredDetailUrl(member.getOperationInfo().getMerchantId().getId(), storedStream));
        sendWxMsg(mbrAccount.getMemberId(), member.getOperationInfo().getMerchantId(), msg);
    }

    /**
     * 发送会员卡消费微信模板消息
     *
     * @param member
     * @param mbrAccount
     * @param storedStream
     * @param address
     */
    public void sendMbrCardConsumerMsg(Member member, MbrAccount mbrAccount, MbrStoredStream storedStream, Supplier<String> address) {
        MbrCardConsumeMsg msg = new MbrCardConsumeMsg(new Date(), address.get(),
                storedStream.getAmount(), mbrAccount.getAvailableBalance());
        msg.setUrlSupplier(() -> memberEntryService.getH5StoredDetailUrl(member.getOperationInfo().getMerchantId().getId(), storedStream));
        sendWxMsg(mbrAccount.getMemberId(), member.getOperationInfo().getMerchantId(), msg);
    }

    /**
     * 发送会员卡退款微信模板消息
     *
     * @param member
     * @param mbrAccount
     * @param mbrOrderRefund
     * @param storedStream
     */
    public void sendMbrCardRefundMsg(Member member, MbrAccount mbrAccount, MbrOrderRefund mbrOrderRefund, MbrStoredStream storedStream) {
        // Unlike the recharge and consume messages, the refund message carries no date; it shows
        // the refund amount, the refund number and the remaining balance.
        MbrCardRefundMsg msg = new MbrCardRefundMsg(mbrOrderRefund.getRefundAmount(),
                mbrOrderRefund.getMbrRefundNumber(), mbrAccount.getAvailableBalance());
        msg.setUrlSupplier(() -> memberEntryService.getH5StoredDetailUrl(member.getOperationInfo().getMerchantId().getId(), storedStream));
        sendWxMsg(mbrAccount.getMemberId(), member.getOperationInfo().getMerchantId(), msg);
    }

    /**
     * 发送会员注册成功微信模板消息
     *
     * @param member
     * @param mopenid 自定义的公众号openid
     */
    public void sendMbrRegistryMsg(Member member, String mopenid) {
        AbstractMbrWXMsg msg = new MbrRegistryMsg(member.getMobile(), member.getMemberCardNum(), new Date());
        MerchantId merchantId = member.getOperationInfo().getMerchantId();
        msg.setUrlSupplier(() -> memberEntryService.h5EntryUrl(merchantId.getId()));
        // A given mopenid, such as the one bindWX has just received, is used directly. Only when
        // it is blank is the recipient looked up through the member's WX mapping.
        if (StringUtils.isNotBlank(mopenid)) {
            sendWxMsg(mopenid, merchantId, msg);
        } else {
            sendWxMsg(member.getId(), member.getOperationInfo().getMerchantId(), msg);
        }

    }
}
