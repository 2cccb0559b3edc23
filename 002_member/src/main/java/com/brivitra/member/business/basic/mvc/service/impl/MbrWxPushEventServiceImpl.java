/*
 * Handles XML event pushes. process hands the text to doProcess, which parses it with an XmlMapper
 * into an ObjectNode, keeps only messages whose MsgType equals "event", turns the Event text into
 * an EventType and calls one matching handler. Each handler reads CardId and UserCardCode and
 * picks its target by whether UserCardCode starts with "81". Such codes go to
 * MbrCouponApplication; other codes go to MemberApplication for get/delete events, or to
 * MbrCardApplication for audit events. process swallows every exception by printing its stack
 * trace, so callers never see a failure.
 */
package com.brivitra.member.business.basic.mvc.service.impl;

import com.brivitra.member.business.basic.ddd.application.MemberApplication;
import com.brivitra.member.business.basic.mvc.service.MbrWxPushEventService;
import com.brivitra.member.business.coupon.ddd.application.MbrCardApplication;
import com.brivitra.member.business.coupon.ddd.application.MbrCouponApplication;
import com.brivitra.member.business.coupon.ddd.domain.model.SwicthEnum;
import com.brivitra.member.business.coupon.ddd.domain.model.WxSyncStatus;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.dataformat.xml.XmlMapper;

import java.io.IOException;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class MbrWxPushEventServiceImpl implements MbrWxPushEventService{

    private static final Logger log = LoggerFactory.getLogger(MbrWxPushEventServiceImpl.class);

    @Autowired
    private MbrCouponApplication mbrCouponApplication;

    @Autowired
    private MemberApplication memberApplication;
    @Autowired
    private MbrCardApplication mbrCardApplication;

    /**
     * Any exception from doProcess is printed here and dropped, and the caller gets no signal.
     * Examples are a missing element, which makes get return null before asText, or an Event name
     * that is not in EventType.
     */
    @Override
    public void process(String eventXml) {
        try {
            doProcess(eventXml);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void doProcess(String eventXml){
        // Blank input (null, empty or whitespace only) is ignored before any parsing.
        if (StringUtils.isBlank(eventXml)){
            return;
        }
        // parseXml yields null when the text is not readable XML, and processing then ends
        // quietly.
        ObjectNode jsonNodes = parseXml(eventXml);
        if (jsonNodes == null){
            return;
        }
        String msgType = jsonNodes.get("MsgType").asText();
        // Messages of any other type return here without being logged.
        if (!eventStr.equals(msgType)){
            return;
        }
        // Enum.valueOf matches the Event text case-sensitively against the constant names. It
        // throws IllegalArgumentException for any other name, and process catches that exception.
        EventType event = EventType.valueOf(jsonNodes.get("Event").asText());
        if(null == event){
            log.info("尚不支持的微信推送事件:{}",jsonNodes);
            return;
        }
        switch (event){
            case user_get_card:
                processUserGetCard(jsonNodes);break;
            case user_del_card:
                processUserDelCard(jsonNodes);break;
            case card_pass_check:
                processCardPassCheck(jsonNodes);break;
            case card_not_pass_check:
                processCardNotPassCheck(jsonNodes);break;
        }

    }

    /**
     * Constant names must equal the pushed Event texts exactly, because valueOf maps them by name.
     */
    enum EventType{
        user_get_card,
        user_del_card,
        card_pass_check,
        card_not_pass_check
    }

    /**
     * Element names that the handlers read from the parsed event.
     */
    private final String cardId = "CardId";

    private final String userCardCode = "UserCardCode";

    private final String refuseReason = "RefuseReason";

    protected XmlMapper xmlMapper = new XmlMapper();

    /**
     * 事件类型
     */
    protected final String eventStr = "event";

    private ObjectNode parseXml(String eventXml) {
        try {
            return xmlMapper.readValue(eventXml, ObjectNode.class);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Marks a picked-up code as synced. A code like "8100123" sets the coupon sync status to
     * SYNCED, while "1230045" turns the member's sync status ON.
     */
    private void processUserGetCard(ObjectNode objectNode) {
        String card_id = objectNode.get(cardId).asText();
        String code = objectNode.get(userCardCode).asText();
        if (code.startsWith("81")) {
            mbrCouponApplication.mbrHasCouponSyncStatus(code, WxSyncStatus.SYNCED);
        } else {
            memberApplication.modifyWxSyncStatus(code, SwicthEnum.ON);
        }
    }

    /**
     * Mirror of processUserGetCard for removal: "81"-prefixed codes go to NOT_SYNC on the coupon
     * side, and all other codes go to OFF on the member side.
     */
    private void processUserDelCard(ObjectNode objectNode) {
        String card_id = objectNode.get(cardId).asText();
        String code = objectNode.get(userCardCode).asText();
        if (code.startsWith("81")) {
            mbrCouponApplication.mbrHasCouponSyncStatus(code, WxSyncStatus.NOT_SYNC);
        } else {
            memberApplication.modifyWxSyncStatus(code, SwicthEnum.OFF);
        }
    }

    /**
     * Audit success is keyed by CardId, not by the code; the code only selects the coupon or the
     * card application.
     */
    private void processCardPassCheck(ObjectNode objectNode) {
        String card_id = objectNode.get(cardId).asText();
        String code = objectNode.get(userCardCode).asText();
        if (code.startsWith("81")) {
            mbrCouponApplication.wxAuditSuccess(card_id);
        }else {
            mbrCardApplication.wxCardAuditSuccess(card_id);
        }
    }

    private void processCardNotPassCheck(ObjectNode objectNode) {
        String card_id = objectNode.get(cardId).asText();
        // The "81" prefix is tested on UserCardCode, as in the pass-check handler, to choose the
        // coupon or card branch.
        String code = objectNode.get(userCardCode).asText();
        // RefuseReason must be present. If the element is missing, get returns null and the
        // resulting exception is swallowed by process.
        String refuse_reason = objectNode.get(refuseReason).asText();
        if (code.startsWith("81")) {
            mbrCouponApplication.wxAuditFailed(card_id, refuse_reason);
        }else {
            mbrCardApplication.wxCardAuditFail(card_id,refuse_reason);
        }
    }


    /**
     * Standalone check that parses a sample push with a fresh XmlMapper, then prints the resulting
     * tree and its MsgType text; process does not call it.
     */
    public static void main(String[] args) throws IOException {
        String xml = "<xml>\n" +
                "   <ToUserName> <![CDATA[gh_fc0a06a20993]]> </ToUserName>\n" +
                "    <FromUserName> <![CDATA[oZI8Fj040-be6rlDohc6gkoPOQTQ]]> </FromUserName>\n" +
                "    <CreateTime>1472551036</CreateTime>\n" +
                "    <MsgType> <![CDATA[event]]> </MsgType>\n" +
                "    <Event> <![CDATA[user_get_card]]> </Event>\n" +
                "    <CardId> <![CDATA[pZI8Fjwsy5fVPRBeD78J4RmqVvBc]]> </CardId>\n" +
                "    <IsGiveByFriend>0</IsGiveByFriend>\n" +
                "    <UserCardCode> <![CDATA[226009850808]]> </UserCardCode>\n" +
                "    <FriendUserName> <![CDATA[]]> </FriendUserName>\n" +
                "    <OuterId>0</OuterId>\n" +
                "    <OldUserCardCode> <![CDATA[]]> </OldUserCardCode>\n" +
                "    <OuterStr> <![CDATA[12b]]> </OuterStr>\n" +
                "    <IsRestoreMemberCard>0</IsRestoreMemberCard>\n" +
                "    <IsRecommendByFriend>0</IsRecommendByFriend>\n" +
                "    <UnionId>o6_bmasdasdsad6_2sgVt7hMZOPfL</UnionId>\n" +
                "</xml>";
        XmlMapper xmlMapper = new XmlMapper();
        ObjectNode jsonNodes = xmlMapper.readValue(xml, ObjectNode.class);
        System.out.println(jsonNodes);
        String msgType = jsonNodes.get("MsgType").asText();
        System.out.println(msgType);
    }
}
