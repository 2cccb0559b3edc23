/*
 * Creates members with a generated card number and an account, links them to a WeChat identity,
 * folds one member into another, and builds the H5 and WeChat web-authorization links handed to
 * clients. registerMember fills in a default operator when none was given, draws a card number,
 * then saves the member before its account, because the account is built from the member id read
 * after that save. bindWX and merge work on members that already exist. The link builders read
 * only configuration, the merchant's WeChat records and the third-party appid held by
 * MemberRedisDomainService, and they return null when the needed domain or record is missing.
 */
package com.brivitra.member.domain.member.service;

import com.brivitra.commons.wx.auth.WXWebAuthType;
import com.brivitra.member.dao.dal.WXPublicUserInfoDalMapper;
import com.brivitra.member.dao.dal.WXisvDalMapper;
import com.brivitra.member.dao.dal.model.AgentWXPublicUserInfo;
import com.brivitra.member.dao.dal.model.WXisv;
import com.brivitra.member.domain.member.model.MbrAccount;
import com.brivitra.member.domain.member.model.MbrAccountRepository;
import com.brivitra.member.domain.member.model.MbrUserMapping;
import com.brivitra.member.domain.member.model.MbrUserMappingRepository;
import com.brivitra.member.domain.member.model.Member;
import com.brivitra.member.domain.member.model.MemberRepository;
import com.brivitra.member.domain.member.model.OperationInfo;
import com.brivitra.member.domain.member.msg.MemberMsgDomainService;
import com.brivitra.member.domain.member.service.model.CreateMember;
import com.brivitra.member.domain.score.model.MbrScoreGiftRecordRepository;
import com.brivitra.member.domain.score.model.MbrScoreGiftRuleRepository;
import com.brivitra.member.domain.score.model.MbrScoreStream;
import com.brivitra.member.domain.score.model.MbrScoreStreamRepository;
import com.brivitra.member.domain.stored.model.MbrStoredStream;
import com.brivitra.member.domain.stored.model.MbrStoredStreamRepository;
import com.brivitra.member.query.dal.mapper.MerchantUserInfoDalMapper;
import com.brivitra.member.share.member.model.MbrScoreStreamId;
import com.brivitra.member.share.member.model.MbrStoredStreamId;
import com.brivitra.member.share.member.model.MbrUserMappingType;
import com.brivitra.member.share.member.model.MemberId;
import com.brivitra.member.share.merchant.MerchantUserId;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.apache.commons.lang3.RandomUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateFormatUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class MemberDomainService {

    private static final Logger log = LoggerFactory.getLogger(MemberDomainService.class);

    @Autowired
    private MemberRepository memberRepository;
    @Autowired
    private MbrAccountRepository mbrAccountRepository;
    @Autowired
    private MbrScoreStreamRepository mbrScoreStreamRepository;
    @Autowired
    private MbrStoredStreamRepository mbrStoredStreamRepository;
    @Autowired
    private MbrScoreGiftRuleRepository mbrScoreGiftRuleRepository;
    @Autowired
    private MbrScoreGiftRecordRepository mbrScoreGiftRecordRepository;
    @Autowired
    private MemberMsgDomainService memberMsgDomainService;
    @Autowired
    private WXisvDalMapper wXisvDalMapper;
    @Autowired
    private WXPublicUserInfoDalMapper wxPublicUserInfoDalMapper;
    @Autowired
    private MbrUserMappingRepository mbrUserMappingRepository;
    @Autowired
    private MemberRedisDomainService memberRedisDomainService;
    @Autowired
    private MemberScoreService memberScoreService;
    @Autowired
    private MerchantUserInfoDalMapper merchantUserInfoDalMapper;

    @Value("${merchant.web.domain:''}")
    private String merchantDomain;
    @Value("${member.h5.domain:''}")
    private String memberH5Domain;

    /**
     * 生成卡号
     */
    private String generateMemberCardNo(){

        // Card number layout: fixed "88", four random digits, then the registration time as
        // HHmmss, always 12 digits, e.g. "88" + "4071" + "153012" gives "884071153012". A number
        // already given to a member is drawn again.
        StringBuilder cardNo = new StringBuilder();

        cardNo.append("88");

        //生成4位随机数字
        cardNo.append(RandomUtils.nextInt(0,10));
        cardNo.append(RandomUtils.nextInt(0,10));
        cardNo.append(RandomUtils.nextInt(0,10));
        cardNo.append(RandomUtils.nextInt(0,10));

        // 用户注册时间（时分秒）
        String time = DateFormatUtils.format(new Date(), "HHmmss");
        cardNo.append(time);

        // Each retry calls this method again, so it also reads the clock again; the recursion ends
        // only when the repository finds no member holding the drawn number.
        return memberRepository.fromMemberCardNum(cardNo.toString()) == null ? cardNo.toString() : generateMemberCardNo();
    }

    /**
     * 注册会员
     *
     * @param createMember
     * @return
     */
    public Member registerMember(CreateMember createMember) {

        OperationInfo operationInfo = createMember.getRegisterOperationInfo();
        MerchantUserId merchantUserId = operationInfo.getMerchantUserId();
        // 注册会员 1.若是同步微信信息创建的会员，调用该方法的operationInfo中不会有操作人信息，此时需要赋值商户默认操作人信息
        if (merchantUserId == null) {
            // Members created from synced WeChat data arrive without an operator, so the first id
            // returned as the merchant's default operator is written into the OperationInfo that
            // the Member below carries. The merchant must have at least one default operator,
            // since get(0) on an empty list throws.
            List<Long> longs = merchantUserInfoDalMapper.selectDefaultMerchantUserId(operationInfo.getMerchantId().getId());
            operationInfo.setMerchantUserId(new MerchantUserId(longs.get(0)));
        }

        // The card number is drawn before the member exists, so its uniqueness check only sees
        // members that are already saved.
        String cardNo = generateMemberCardNo();
        Member member = new Member(cardNo, createMember.getName(), createMember.getMobile(),
                createMember.getHeadimgurl(), createMember.getBirthday(), createMember.getSex(),
                operationInfo);

        // 保存会员
        register(member);
        return member;
    }

    /**
     * 保存会员
     */
    private void register(Member member) {
        // 保存会员
        memberRepository.save(member);

        // 创建账号
        MbrAccount mbrAccount = new MbrAccount(new MemberId(member.getId().getId()));
        // Must follow memberRepository.save, because the account takes its member id from
        // member.getId() after the save.
        mbrAccountRepository.save(mbrAccount);

        // 日志记录
        log.info("会员注册成功，会员id={}，会员名称={}", member.getId(), member.getName());
    }

    /**
     * 绑定微信
     *
     * @param userMapping
     */
    public void bindWX(Member member, MbrUserMapping userMapping) {
        // One WX mapping is looked up per member, merchant and type; null means this is the
        // member's first WeChat authorization.
        MbrUserMapping mapping = mbrUserMappingRepository.from(member.getId(), member.getOperationInfo().getMerchantId(), MbrUserMappingType.WX);
        if (mapping == null) {//首次授权
            mapping = new MbrUserMapping(member.getId(), member.getOperationInfo().getMerchantId(),
                    userMapping.getOpenId(), userMapping.getMopenId(),
                    MbrUserMappingType.WX, userMapping.getAopenId(), userMapping.getAiFaceImg());
            mbrUserMappingRepository.save(mapping);
            // 发公众号消息
            if (StringUtils.isNotBlank(userMapping.getMopenId())) {
                // A new mapping may lack a public-account openid (mopenId); then no message is
                // sent now, and a later bind that brings one sends it through the else branch.
                memberMsgDomainService.sendMbrRegistryMsg(member, userMapping.getMopenId());
            }
        } else {
            // Computed before the modify calls overwrite the stored mopenId. The registry message
            // goes out only the first time a public-account openid appears: stored blank with
            // incoming present sends, and a stored value means no send.
            boolean needSendMsg = StringUtils.isBlank(mapping.getMopenId()) && StringUtils.isNotBlank(userMapping.getMopenId());
            mapping.modifyAiFaceImg(userMapping.getAiFaceImg());
            mapping.modifyAopenId(userMapping.getAopenId());
            mapping.modifyMopenid(userMapping.getMopenId());
            mapping.modifyOpenid(userMapping.getOpenId());
            mbrUserMappingRepository.update(mapping);
            // 发公众号消息
            if (needSendMsg) {
                memberMsgDomainService.sendMbrRegistryMsg(member, userMapping.getMopenId());
            }
        }
    }

    /**
     * 将源用户合并至目标用户，源用户将会消失
     * @param master
     * @param slave
     */
    public void merge(Member master, Member slave) {

        MbrAccount targetAccount = mbrAccountRepository.fromMemberId(master.getId());
        MbrAccount sourceAccount = mbrAccountRepository.fromMemberId(slave.getId());

        //转帐户信息
        sourceAccount.transferTo(targetAccount);
        // The target account is saved and the score records are moved before any row of the slave
        // is deleted, so the slave's data is copied out before it disappears.
        mbrAccountRepository.update(targetAccount);

        //转积分记录
        memberScoreService.transfer(sourceAccount.getMemberId(),targetAccount.getMemberId());

        //删除源用户
        mbrAccountRepository.deleteByMemberId(sourceAccount.getMemberId().getId());
        // The slave is removed by the member id held in its account, which was looked up from
        // slave.getId(); only the account and member rows are deleted here.
        memberRepository.deleteById(sourceAccount.getMemberId().getId());
    }


    public String h5EntryUrl(Long merchantId){
        // A blank domain disables the link and callers get null. Otherwise merchant 42 yields the
        // domain followed by /app/index.html#/login/42.
        if (StringUtils.isBlank(memberH5Domain)) {
            log.warn("客户未配置H5域名,某些功能无法使用!");
            return null;
        }
        return memberH5Domain + "/app/index.html#/login/" + merchantId;
    }

    /**
     * 商家自配公众号网页授权链接
     *
     * @return
     */
    public String merchantWxWebAuthUrl(Long merchantId, WXWebAuthType wxWebAuthType) {
        if (StringUtils.isBlank(merchantDomain)) {
            log.warn("客户未配置商户域名,某些功能无法使用!");
            return null;
        }
        // The callback has its own query string carrying merchantId, which is why it is
        // URL-encoded below before it becomes redirect_uri.
        String memberCallbackUrl = merchantDomain + "/api/mbr/auth/wx-merchant-redirect?merchantId="+merchantId;
        AgentWXPublicUserInfo userInfo = wxPublicUserInfoDalMapper.selectByMerchantId(merchantId);

        // A merchant with no authorized public account gets null, the same as an unset domain.
        if (userInfo == null) {
            return null;
        }
        // Any type other than USERINFO, including null, keeps the snsapi_base scope.
        String scope = "snsapi_base";
        if (Objects.equals(WXWebAuthType.USERINFO, wxWebAuthType)) {
            scope = "snsapi_userinfo";
        }
        // appid is the merchant's authorized public account, and component_appid names the
        // third-party platform that authorizes on its behalf; state is the fixed text state.
        String pattern = "https://open.weixin.qq.com/connect/oauth2/authorize?appid=%1$s&redirect_uri=%2$s&response_type=code&scope=%3$s&state=state&component_appid=%4$s#wechat_redirect";
        try {
            return String.format(pattern, userInfo.getAuthorizerAppid(), URLEncoder.encode(memberCallbackUrl, "utf-8"), scope, memberRedisDomainService.getComponent_appid());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // An encoding failure returns an empty string, unlike the null returned for missing
        // configuration or records.
        return "";
    }

    /**
     * 三方应用的微信网页授权链接
     * @return
     */
    public String isvWxWebAuthUrl(Long merchantId, WXWebAuthType wxWebAuthType) {
        if (StringUtils.isBlank(merchantDomain)) {
            log.warn("客户未配置商户域名,某些功能无法使用!");
            return null;
        }
        WXisv wXisv = wXisvDalMapper.selectByMerchantId(merchantId);
        if (wXisv == null) {
            return null;
        }
        String scope = "snsapi_base";
        if (Objects.equals(WXWebAuthType.USERINFO, wxWebAuthType)) {
            scope = "snsapi_userinfo";
        }
        String memberCallbackUrl = merchantDomain + "/api/mbr/auth/wx-isv-redirect?merchantId="+merchantId;
        // The appid comes from the merchant's ISV record; unlike the merchant flow, no
        // component_appid is sent and state is filled with an empty string.
        String pattern = "https://open.weixin.qq.com/connect/oauth2/authorize?appid=%1$s&redirect_uri=%2$s&response_type=code&scope=%3$s&state=%4$s#wechat_redirect";
        try {
            return String.format(pattern, wXisv.getAppId(), URLEncoder.encode(memberCallbackUrl, "utf-8"), scope, "");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 会员储值流水详情h5链接
     * @param merchantId
     * @param mbrStoredStream
     * @return
     */
    public String getH5StoredDetailUrl(Long merchantId, MbrStoredStream mbrStoredStream) {
        if (StringUtils.isBlank(memberH5Domain)) {
            log.warn("客户未配置会员域名,某些功能无法使用!");
            return null;
        }
        String pattern = "%1$s/app/index.html#/storeListDetail?storeId=%2$s";
        // Only the domain and the stream id fill the pattern, e.g. stream 15 gives the domain
        // followed by /app/index.html#/storeListDetail?storeId=15.
        return String.format(pattern, memberH5Domain, mbrStoredStream.getId().getId());
    }

    /**
     * 会员积分流水详情h5链接
     * @param merchantId
     * @param mbrScoreStream
     * @return
     */
    public String getH5ScoreDetailUrl(Long merchantId, MbrScoreStream mbrScoreStream) {
        if (StringUtils.isBlank(memberH5Domain)) {
            log.warn("客户未配置会员域名,某些功能无法使用!");
            return null;
        }
        String pattern = "%1$s/h5/entry/wxmsg-score-detail?pointId=%2$s&merchantId=%3$s";
        // Uses a different H5 entry path than the stored-value link and carries both ids, e.g.
        // stream 15 of merchant 42 ends in wxmsg-score-detail?pointId=15&merchantId=42.
        return String.format(pattern, memberH5Domain, mbrScoreStream.getId().getId(), merchantId);
    }

}
