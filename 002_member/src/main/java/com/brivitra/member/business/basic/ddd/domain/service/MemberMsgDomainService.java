package com.brivitra.member.business.basic.ddd.domain.service;

import com.alibaba.fastjson.JSON;
import com.brivitra.commons.exception.BaseException;
import com.brivitra.commons.wx.WXConstant;
import com.brivitra.commons.wx.msg.WXMsgApiUtils;
import com.brivitra.commons.wx.msg.model.SendResp;
import com.brivitra.commons.wx.msg.model.TemplateMsg;
import com.brivitra.member.business.basic.ddd.dal.dto.OperatorDTO;
import com.brivitra.member.business.basic.ddd.dal.mapper.MerchantUserInfoDalMapper;
import com.brivitra.member.business.basic.ddd.domain.model.MbrAccount;
import com.brivitra.member.business.basic.ddd.domain.model.MbrUserMapping;
import com.brivitra.member.business.basic.ddd.domain.model.MbrUserMappingRepository;
import com.brivitra.member.business.basic.ddd.domain.model.MbrUserMappingType;
import com.brivitra.member.business.basic.ddd.domain.model.Member;
import com.brivitra.member.business.basic.ddd.domain.model.MemberId;
import com.brivitra.member.business.basic.ddd.domain.model.MerchantId;
import com.brivitra.member.business.basic.ddd.domain.model.msg.AbstractMbrWXMsg;
import com.brivitra.member.business.basic.ddd.domain.model.msg.MbrCardConsumeMsg;
import com.brivitra.member.business.basic.ddd.domain.model.msg.MbrCardRechargeMsg;
import com.brivitra.member.business.basic.ddd.domain.model.msg.MbrCardRefundMsg;
import com.brivitra.member.business.basic.ddd.domain.model.msg.MbrRegistryMsg;
import com.brivitra.member.business.basic.ddd.domain.model.msg.MbrScoreExchangeMsg;
import com.brivitra.member.business.common.component.MbrUrlComponent;
import com.brivitra.member.business.score.ddd.domain.model.MbrScoreGiftRule;
import com.brivitra.member.business.stored.mvc.service.dto.MbrOrderDTO;
import com.brivitra.member.business.stored.mvc.service.dto.MbrOrderRefundDTO;

import java.util.Date;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Sends WeChat template messages to members; every failure on the send path is logged and
 * swallowed, so callers never see a send error, except when neither an openid nor a member id is
 * given.
 */
@Service
public class MemberMsgDomainService {

    private static final Logger log = LoggerFactory.getLogger(MemberMsgDomainService.class);

    @Autowired
    private MbrUserMappingRepository mbrUserMappingRepository;

    @Autowired
    private MemberRedisDomainService memberRedisDomainService;

    @Autowired
    private MbrUrlComponent mbrUrlComponent;

    @Autowired
    private MerchantUserInfoDalMapper merchantUserInfoDalMapper;

    /**
     * 根据openId发送微信消息
     *
     * @param mopenid
     * @param merchantId
     * @param mbrWXMsg
     */
    public void sendWxMsg(String mopenid, Long merchantId, AbstractMbrWXMsg mbrWXMsg) {

        // The template id is looked up per merchant and per message type; when it is blank nothing
        // is sent, because the message cannot be built without it.
        String templateId = memberRedisDomainService.getMerchantWxTemplateId(merchantId, mbrWXMsg.getWXMsg());
        if (StringUtils.isBlank(templateId)) {
            log.warn("发送微信模板消息时,获取微信模板Id失败!merchantId={}", merchantId);
            return;
        }
        // A null access token is not checked here; it is passed on, and the send call's exception
        // or error code ends up only in the log.
        String accessToken = memberRedisDomainService.getMerchantAccessToken(merchantId);

        TemplateMsg templateMsg = new TemplateMsg.Builder(mopenid, templateId, mbrWXMsg.toMsgData())
                .setUrl(mbrWXMsg.url())
                .build();
        sendWxMsg(accessToken, templateMsg);

    }

    /**
     * 根据会员Id发送微信消息
     *
     * @param mbrId
     * @param merchantId
     * @param mbrWXMsg
     */
    public void sendWxMsg(Long mbrId, Long merchantId, AbstractMbrWXMsg mbrWXMsg) {
        // Only the WX mapping type is looked up, so a member with no WeChat binding for this
        // merchant gets no message, just a warning.
        MbrUserMapping userMapping = mbrUserMappingRepository.from(new MemberId(mbrId),
                new MerchantId(merchantId),
                MbrUserMappingType.WX);

        if (userMapping == null) {
            log.warn("发送微信模板消息时,获取openid失败!memberId={},merchantId={}", mbrId, merchantId);
            return;
        }
        String mopenId = userMapping.getMopenId();
        if (StringUtils.isBlank(mopenId)) {
            log.warn("不能获取到客户的mopenid,消息推送失败!memberId={},merchantId={}", mbrId, merchantId);
            return;
        }
        sendWxMsg(mopenId, merchantId, mbrWXMsg);
    }

    /**
     * 根据mopenId或mabr_id发送微信消息
     *
     * @param mopenid
     * @param mbrId
     * @param merchantId
     * @param mbrWXMsg
     */
    public void sendWxMsg(String mopenid, Long mbrId, Long merchantId, AbstractMbrWXMsg mbrWXMsg) {

        // A non-blank openid wins over the member id, which skips the mapping lookup; the member
        // id is used only when the openid is blank.
        if (StringUtils.isNotBlank(mopenid)) {
            sendWxMsg(mopenid, merchantId, mbrWXMsg);
        } else if (mbrId != null) {
            sendWxMsg(mbrId, merchantId, mbrWXMsg);
        } else {
            // Reached only when the openid is blank and the member id is null; this is the one
            // path in the class that throws to the caller.
            throw new BaseException("", "无法发送消息");
        }
    }

    /**
     * Package-private so other classes in this package can send an already built template; any
     * exception, including a null response, is caught and logged with the full message as JSON.
     */
    void sendWxMsg(String accessToken, TemplateMsg templateMsg) {
        try {
            SendResp send = WXMsgApiUtils.send(accessToken, templateMsg);
            // A non-success error code is logged at info level and not rethrown, so a rejected
            // message looks the same to callers as a delivered one.
            if (Objects.equals(WXConstant.SUCCESS_CODE, send.getErrcode())) {
                log.info("微信消息模板发送成功!msgid:{}", send.getMsgid());
            } else {
                log.info("微信消息模板发送失败!错误信息:{}", send.getErrmsg());
            }
        } catch (Exception e) {
            log.warn("微信模板消息发送失败:内容{},异常:{}", JSON.toJSONString(templateMsg), e.getMessage());
        }
    }


    /**
     * 积分兑换微信消息通知
     */
    public void sendMbrScoreExchangeMsg(Long merchantUserId, MbrAccount mbrAccount, MbrScoreGiftRule mbrScoreGiftRule, Long mbrScoreStreamId) {
        // The merchant id here comes from the operator's record rather than from the member, so
        // the operator's merchant decides which mapping and template are used.
        OperatorDTO operatorDTO = merchantUserInfoDalMapper.selectOperator(merchantUserId);
        AbstractMbrWXMsg msg = new MbrScoreExchangeMsg(mbrScoreGiftRule.getGoodsName(),
                operatorDTO.getStoreName(),
                mbrScoreGiftRule.getScore(),
                mbrAccount.getAvailableScore());
        // The URL is built lazily through a supplier, so the link is only computed when the
        // message asks for its url.
        msg.setUrlSupplier(() -> {
            return mbrUrlComponent.getH5ScoreDetailUrl(operatorDTO.getMerchantId(), mbrScoreStreamId);
        });
        sendWxMsg(mbrAccount.getMemberId().getId(), operatorDTO.getMerchantId(), msg);
    }

    /**
     * 会员卡充值成功后的微信消息
     */
    public void sendMbrCardRechargeMsg(Member member, MbrAccount mbrAccount, MbrOrderDTO mbrOrder, Long storedStreamId) {
        Long merchantUserId = mbrOrder.getMerchantUserId();
        OperatorDTO operatorDTO = merchantUserInfoDalMapper.selectOperator(merchantUserId);

        MbrCardRechargeMsg msg = new MbrCardRechargeMsg(member.getMemberCardNum(),
                mbrOrder.getPaidAmount(),
                mbrOrder.getPaidTime(),
                mbrAccount.getAvailableBalance(),
                operatorDTO.getMerchantName());
        // The detail link uses the member's own merchant id, while the send below uses the order's
        // merchant id; both are expected to name the same merchant.
        msg.setUrlSupplier(() -> mbrUrlComponent.getH5StoredDetailUrl(member.getOperationInfo().getMerchantId().getId(), storedStreamId));
        sendWxMsg(member.getId().getId(), mbrOrder.getMerchantId(), msg);

    }

    /**
     * 会员卡消费后的微信消息
     */
    public void sendMbrCardConsumerMsg(Member member, MbrAccount mbrAccount, MbrOrderDTO mbrOrder, Long storedStreamId) {
        MbrCardConsumeMsg msg = new MbrCardConsumeMsg(member.getMemberCardNum(),
                member.getName(),
                mbrOrder.getOrderAmount(),
                mbrOrder.getPaidAmount(),
                mbrAccount.getAvailableBalance()
        );
        msg.setUrlSupplier(() -> mbrUrlComponent.getH5StoredDetailUrl(member.getOperationInfo().getMerchantId().getId(), storedStreamId));
        sendWxMsg(member.getId().getId(), mbrOrder.getMerchantId(), msg);

    }

    /**
     * 会员卡退款后的微信消息通知
     */
    @Deprecated
    public void sendMbrCardRefundMsg(Member member, MbrAccount mbrAccount, MbrOrderRefundDTO mbrOrderRefund, Long storedStreamId) {
        Long merchantUserId = mbrOrderRefund.getMerchantUserId();
        OperatorDTO operatorDTO = merchantUserInfoDalMapper.selectOperator(merchantUserId);

        // The store name comes from the operator who handled the refund, not from the member's
        // record.
        MbrCardRefundMsg msg = new MbrCardRefundMsg(operatorDTO.getStoreName(),
                mbrOrderRefund.getMbrRefundNumber(),
                mbrOrderRefund.getRefundTime(),
                mbrOrderRefund.getRefundAmount(),
                mbrAccount.getAvailableBalance());


        msg.setUrlSupplier(() -> mbrUrlComponent.getH5StoredDetailUrl(member.getOperationInfo().getMerchantId().getId(), storedStreamId));
        sendWxMsg(member.getId().getId(), mbrOrderRefund.getMerchantId(), msg);
    }

    /**
     * 会员注册成功通知
     *
     * @param member 客户
     * @param mopenid
     */
    public void sendMbrRegistryMsg(Member member, String mopenid) {
        AbstractMbrWXMsg msg = new MbrRegistryMsg(
                member.getName(),
                member.getMobile(),
                member.getMemberCardNum(),
                new Date());
        // The registry time is taken as the current time when the message is built, not from the
        // member record.
        MerchantId merchantId = member.getOperationInfo().getMerchantId();
        msg.setUrlSupplier(() -> mbrUrlComponent.getH5IndexUrl(merchantId.getId()));
        // Goes through the openid-or-member-id overload, so a blank openid falls back to looking
        // up the member's mapping.
        sendWxMsg(mopenid, member.getId().getId(), member.getOperationInfo().getMerchantId().getId(), msg);

    }

}
