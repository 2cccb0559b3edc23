/*
 * Application service that turns member commands into reads and writes on the member, account,
 * user-mapping, score and gift repositories, with each public method running in a Spring
 * transaction. Registration first looks the member up by merchant and mobile and creates one only
 * when none exists, so repeat calls return the stored member. WeChat auto-registration reuses that
 * path, then sends a registration message and binds the openids. Updates load the member by id,
 * assert that it exists, build an OperationInfo from the command and write the changed entity
 * back. Cancellation and gift exchange check the member's merchant first, then delete or change
 * several related tables in sequence.
 */
package com.brivitra.member.application;

import com.brivitra.commons.exception.BaseException;
import com.brivitra.dddbase.application.Application;
import com.brivitra.domain.shared.model.Sex;
import com.brivitra.member.application.command.CancelMemberCommand;
import com.brivitra.member.application.command.ExchangeGoodsCommand;
import com.brivitra.member.application.command.ModifyMemberCommand;
import com.brivitra.member.application.command.ModifyMobileCommand;
import com.brivitra.member.application.command.RegisterMemberCommand;
import com.brivitra.member.domain.coupon.model.MbrHasCouponRepository;
import com.brivitra.member.domain.member.model.MbrAccount;
import com.brivitra.member.domain.member.model.MbrAccountRepository;
import com.brivitra.member.domain.member.model.MbrUserMapping;
import com.brivitra.member.domain.member.model.MbrUserMappingRepository;
import com.brivitra.member.domain.member.model.Member;
import com.brivitra.member.domain.member.model.MemberRepository;
import com.brivitra.member.domain.member.model.OperationInfo;
import com.brivitra.member.domain.member.msg.MemberMsgDomainService;
import com.brivitra.member.domain.member.service.MemberDomainService;
import com.brivitra.member.domain.member.service.MemberRedisDomainService;
import com.brivitra.member.domain.member.service.exception.MobileExistException;
import com.brivitra.member.domain.member.service.model.CreateMember;
import com.brivitra.member.domain.order.model.MbrOrderRefundRepository;
import com.brivitra.member.domain.order.model.MbrOrderRepository;
import com.brivitra.member.domain.payment.MbrRandomUtils;
import com.brivitra.member.domain.score.model.MbrScoreGiftRecord;
import com.brivitra.member.domain.score.model.MbrScoreGiftRecordRepository;
import com.brivitra.member.domain.score.model.MbrScoreGiftRule;
import com.brivitra.member.domain.score.model.MbrScoreGiftRuleRepository;
import com.brivitra.member.domain.score.model.MbrScoreStream;
import com.brivitra.member.domain.score.model.MbrScoreStreamRepository;
import com.brivitra.member.domain.stored.model.MbrStoredStreamRepository;
import com.brivitra.member.share.member.model.ClaimStatus;
import com.brivitra.member.share.member.model.MbrScoreGiftRuleId;
import com.brivitra.member.share.member.model.MbrScoreStreamId;
import com.brivitra.member.share.member.model.MbrSourceTerminal;
import com.brivitra.member.share.member.model.MbrUserContext;
import com.brivitra.member.share.member.model.MbrUserMappingType;
import com.brivitra.member.share.member.model.MemberId;
import com.brivitra.member.share.merchant.MerchantId;
import com.brivitra.member.share.merchant.MerchantUserId;
import com.brivitra.member.share.merchant.StoreId;
import com.brivitra.member.share.merchant.StoreUserId;
import com.brivitra.member.share.score.model.MbrScoreExchangeType;
import com.brivitra.member.share.score.model.MbrScoreType;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Objects;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;

/**
 * rollbackFor = Exception.class also rolls back on the checked Exception thrown by modifyMobile
 * and cancelMember, which Spring's default rule (unchecked exceptions only) would not.
 */
@Service
@Transactional(rollbackFor = Exception.class)
public class MemberApplication implements Application {

    private static final Logger log= LoggerFactory.getLogger(MemberApplication.class);
    @Autowired
    private MemberDomainService memberDomainService;
    @Autowired
    private MemberRepository memberRepository;
    @Autowired
    private MbrAccountRepository mbrAccountRepository;
    @Autowired
    private MbrUserMappingRepository mbrUserMappingRepository;
    @Autowired
    private MemberMsgDomainService memberMsgDomainService;
    @Autowired
    private MbrScoreGiftRecordRepository mbrScoreGiftRecordRepository;
    @Autowired
    private MbrStoredStreamRepository mbrStoredStreamRepository;
    @Autowired
    private MbrScoreStreamRepository mbrScoreStreamRepository;
    @Autowired
    private MemberRedisDomainService memberRedisDomainService;
    @Autowired
    private MbrScoreGiftRuleRepository mbrScoreGiftRuleRepository;
    @Autowired
    private MbrOrderRepository mbrOrderRepository;
    @Autowired
    private MbrOrderRefundRepository mbrOrderRefundRepository;
    @Autowired
    private MbrHasCouponRepository mbrHasCouponRepository;

    /**
     * wx自动注册成为会员
     *
     * @param command            注册命令
     * @param mbrUserMappingType 映射标志
     * @return 成功的会员
     */
    Member wxAutoRegisterMember(RegisterMemberCommand command, MbrUserMappingType mbrUserMappingType) {
        // clientRegisterMember returns the existing member when the mobile is already registered
        // for the merchant, so the message and binding below run for returning members as well as
        // new ones.
        Member member = clientRegisterMember(command);
        // 发送注册消息
        memberMsgDomainService.sendMbrRegistryMsg(member, command.getMopenid());
        // Binds the member to both openid values of the command under the given mapping type,
        // which is the record that modifyWithUserContext later finds by openid, merchant and type.
        memberDomainService.bind(new MbrUserMapping(member.getId(), new MerchantId(command.getMerchantId()),
                command.getOpenid(), command.getMopenid(), mbrUserMappingType));
        return member;
    }

    /*
     * 前端注册会员接口
     */
    /**
     * 注册会员
     * @param command
     * @return
     */
    public Member clientRegisterMember(RegisterMemberCommand command) {
        // 根据手机号查询会员
        Member member = memberRepository.fromMerchantIdAndMobile(new MerchantId(command.getMerchantId()), command.getMobile());
        // Only an unknown mobile creates a member; a match is returned as is, and the command's
        // name, sex, avatar and birthday are not applied to it. The Optional.of below needs a
        // non-null command, and each map step turns a null field into null instead of wrapping
        // null in an id type.
        if (member == null) {
            // 创建会员
            Optional<RegisterMemberCommand> optional = Optional.of(command);
            // 整合操作来源
            OperationInfo operationInfo = new OperationInfo(new MerchantId(command.getMerchantId()),
                    optional.map(o -> o.getStoreId()).map(o -> new StoreId(o)).orElse(null),
                    optional.map(o -> o.getStoreUserId()).map(o -> new StoreUserId(o)).orElse(null),
                    optional.map(o -> o.getTerminalType()).map(o -> MbrSourceTerminal.getSourceTerminal(o)).orElse(null),
                    optional.map(o -> o.getTerminalNum()).map(o -> o).orElse(null),
                    optional.map(o -> o.getMerchantUserId()).map(o -> new MerchantUserId(o)).orElse(null)
            );
            // A missing sex defaults to MALE; otherwise Sex.getSex maps the command's code.
            CreateMember createMember = new CreateMember(command.getName(), null == command.getSex() ? Sex.MALE : Sex.getSex(command.getSex()),
                    command.getMobile(), command.getHeadimgurl(), command.getBirthday(), operationInfo);
            // The domain service builds and stores the new member from CreateMember, and its
            // result replaces the null lookup result.
            member = memberDomainService.registerMember(createMember);
        }
        return member;
    }

    /**
     * Refreshes a member's avatar and openid binding from a WeChat user context. A null context is
     * ignored, while a context missing merchant id, openid or mapping type makes Validate.notNull
     * throw before any lookup.
     */
    public void modifyWithUserContext(MbrUserContext userContext) {
        if (userContext == null) {
            return;
        }
        Validate.notNull(userContext.getMerchantId());
        Validate.notNull(userContext.getOpenId());
        Validate.notNull(userContext.getMbrUserMappingType());
        // 直接根据会员手机号匹配
        Member member = null;
        // When a mobile is given, the member found by merchant and mobile takes precedence over
        // the member id stored on the mapping.
        if (StringUtils.isNotBlank(userContext.getMobile())) {
            member = memberRepository.fromMerchantIdAndMobile(new MerchantId(userContext.getMerchantId()), userContext.getMobile());
        }
        // 如果没有找到会员和openid绑定信息. 不做处理
        MbrUserMapping mbrUserMapping = mbrUserMappingRepository.from(userContext.getOpenId(),new
                MerchantId(userContext.getMerchantId()), userContext.getMbrUserMappingType());
        // Without a mapping for this openid, merchant and type nothing changes, even if the mobile
        // matched a member.
        if (null == mbrUserMapping)  {
            return;
        }

        // Fallback: the member that the mapping already references.
        if (null == member) {
            member = memberRepository.fromId(mbrUserMapping.getMemberId());
        }

        // 如果会员不存在,返回
        if (null == member) {
            return;
        }

        // The avatar is written only when the context has a non-blank URL that differs from the
        // stored one, so an unchanged avatar causes no update.
        if (StringUtils.isNotBlank(userContext.getHeadimgurl()) && !StringUtils.equals(userContext.getHeadimgurl(), member.getHeadimgurl())) {
            member.modifyHeadimgurl(userContext.getHeadimgurl());
            memberRepository.update(member);
        }
        // Both openids are overwritten from the context and re-bound every time the method gets
        // this far, whether or not the avatar changed.
        mbrUserMapping.modifyMopenid(userContext.getMopenId());
        mbrUserMapping.modifyOpenid(userContext.getOpenId());
        memberDomainService.bind(mbrUserMapping);
    }

    /**
     * 修改会员信息
     * @param command
     */
    public void modifyMember(ModifyMemberCommand command) throws Exception {
        // 根据id查询出会员
        Assert.notNull(command.getMemberId()," 会员信息修改 会员id不能为空");
        Member member = memberRepository.fromId(new MemberId(command.getMemberId()));
        // Assert.notNull throws IllegalArgumentException with the message, so a missing id or an
        // unknown member stops the method before any write.
        Assert.notNull(member,"会员不存在");
        // 整合操作信息
        OperationInfo operationInfo = new OperationInfo(new MerchantId(command.getMerchantId() == null ? null : command.getMerchantId()),
                command.getStoreId() == null ? null : new StoreId(command.getStoreId()),
                command.getStoreUserId() == null ? null : new StoreUserId(command.getStoreUserId()),
                member.getOperationInfo() == null ? null : member.getOperationInfo().getTerminalType(),
                command.getTerminalNum() == null ? null : command.getTerminalNum(),
                new MerchantUserId(command.getMerchantUserId() == null ? null : command.getMerchantUserId())
        );
        // The OperationInfo built above takes its terminal type from the member's stored info
        // rather than from the command. Unlike registration, sex has no default here: the
        // command's value goes straight to Sex.getSex.
        member.modifyBasicInfo(command.getName(), Sex.getSex(command.getSex()),  command.getBirthday(),
                command.getHeadimgurl(), operationInfo
        );
        // Only the member row is written; no other table is touched.
        memberRepository.update(member);
    }

    /**
     * app修改会员信息
     * @param command
     * @throws Exception
     */
    public void modifyMemberApp(ModifyMemberCommand command) throws Exception {
        // 根据id查询出会员
        Assert.notNull(command.getMemberId(), " 会员信息修改 会员id不能为空");
        Member member = memberRepository.fromId(new MemberId(command.getMemberId()));
        // Same checks as modifyMember, but modifyBasicInfo below receives null in place of an
        // OperationInfo.
        Assert.notNull(member,"会员不存在");
        // 整合操作信息
        member.modifyBasicInfo(command.getName(), Sex.getSex(command.getSex()),  command.getBirthday(),
                command.getHeadimgurl(), null
        );
        memberRepository.update(member);
    }

    /**
     * 修改会员手机号
     * @param command
     */
    public void modifyMobile(ModifyMobileCommand command) throws Exception {
        // Steps run in this order: load the member, build the operation info, reject an unchanged
        // number, reject a number already used under the command's merchant, then update.
        Assert.notNull(command.getMemberId(), "修改手机号 会员id不能为空" );
        // 根据id查询出会员
        Member member = memberRepository.fromId(new MemberId(command.getMemberId()));
        Assert.notNull(member,"会员不存在");
        // 整合操作信息
        OperationInfo operationInfo = new OperationInfo(new MerchantId(command.getMerchantId()),
                command.getStoreId() == null ? null : new StoreId(command.getStoreId()),
                command.getStoreUserId() == null ? null : new StoreUserId(command.getStoreUserId()),
                command.getTerminalType() == null ? null : MbrSourceTerminal.getSourceTerminal(command.getTerminalType().byteValue()),
                command.getTerminalNum() == null ? null : command.getTerminalNum(),
                new MerchantUserId(command.getMerchantUserId()));
        // 新手机号码与原手机号码相同抛出异常
        if(!command.getMobile().equals(member.getMobile())) {
            // Counts the members under the command's merchant that already hold the new number.
            // Any count other than zero means the number is taken, so MobileExistException is
            // thrown before the member changes.
            long num = memberRepository.countByMerchantIdAndMobile(operationInfo.getMerchantId(), command.getMobile());
            if(num != 0){
                throw  new MobileExistException();
            }
            // modifyMobile receives the new number together with the operation info, and update
            // writes the member back.
            member.modifyMobile(command.getMobile(),operationInfo);
            memberRepository.update(member);
        }else {
            // Submitting the current number counts as an error and raises a plain Exception, which
            // the class-level rollbackFor also covers.
            throw new Exception("当前输入手机号码与原手机号码重复！");
        }
    }

    /**
     * 删除会员
     * 删除的关连关系表 -> 会员表、会员账户表、会员积分记录表、会员储值记录表
     * @param command
     */
    public void cancelMember(CancelMemberCommand command) throws Exception {
        // 根据id查询出会员
        Assert.notNull(command.getMemberId(), "会员id不能为空");
        Member member = memberRepository.fromId(new MemberId(command.getMemberId()));
        Assert.notNull(member,"会员不存在");
        // 整合操作信息
        OperationInfo operationInfo = new OperationInfo(new MerchantId(command.getMerchantId()),
                command.getStoreId() == null ? null : new StoreId(command.getStoreId()),
                command.getStoreUserId() == null ? null : new StoreUserId(command.getStoreUserId()),
                command.getTerminalType() == null ? null : MbrSourceTerminal.getSourceTerminal(command.getTerminalType().byteValue()),
                command.getTerminalNum() == null ? null : command.getTerminalNum(),
                new MerchantUserId(command.getMerchantUserId()));
        // Objects.equals compares the two Long merchant ids by value. For example, command
        // merchant 5 against member merchant 7 throws IllegalArgumentException before the account
        // is read.
        Assert.isTrue(Objects.equals(operationInfo.getMerchantId().getId(), member.getOperationInfo().getMerchantId().getId()), "该会员不属于当前商户");
        // 查询会员账号
        MbrAccount mbrAccount = mbrAccountRepository.findMbrAccountByMemberId(new MemberId(member.getId().getId()));
        // 有余额会员不提供删除
        if (mbrAccount.getAvailableBalance().compareTo(BigDecimal.ZERO) == 0) {
            // 删除会员
            memberRepository.deleteById(member.getId().getId());
            // 删除会员账号表
            mbrAccountRepository.deleteByMemberId(member.getId().getId());
            // 删除会员注册来源
            mbrUserMappingRepository.deleteByMemberId(new MemberId(member.getId().getId()), new MerchantId(command.getMerchantId()));
            // 删除积分礼品记录表
            mbrScoreGiftRecordRepository.deleteByMemberId(member.getId().getId());
            // 删除会员储值流水表
            mbrStoredStreamRepository.deleteByMemberId(member.getId().getId());
            // 删除会员积分流水表
            mbrScoreStreamRepository.deleteByMemberId(member.getId().getId());
        } else {
            // Reached whenever the available balance does not compare equal to zero. compareTo
            // ignores scale, so 0.00 still counts as zero and the member can be deleted, while
            // 0.01 or -0.01 lands here and none of the six tables is touched.
            throw new Exception("有余额不能删除！");
        }
    }

    /**
     * 积分兑换礼品
     * @param exchangeGoodsCommand
     */
    public MbrScoreGiftRecord exchangeGoods(ExchangeGoodsCommand exchangeGoodsCommand) {
        Member member = memberRepository.fromId(new MemberId(exchangeGoodsCommand.getMemberId()));
        Assert.notNull(member, "会员信息不存在");
        // The gift rule is loaded by the id in the command. Both merchant checks below are
        // measured against the merchant recorded on the member.
        MbrScoreGiftRule mbrScoreGiftRule = mbrScoreGiftRuleRepository.fromId(new MbrScoreGiftRuleId(exchangeGoodsCommand.getScoreGiftRuleId()));
        // 判断会员和礼品的商户是否一致
        Long merchantId = member.getOperationInfo().getMerchantId().getId();
        // A member of merchant 3 exchanged under merchant 4 is rejected here with
        // IllegalArgumentException.
        Assert.isTrue(Objects.equals(merchantId, exchangeGoodsCommand.getMerchantId()), "该会员不属于当前商户");
        Assert.isTrue(Objects.equals(merchantId, mbrScoreGiftRule.getMerchantId().getId()), "该礼品不属于当前商户");
        // 查询会员账号
        MbrAccount mbrAccount = mbrAccountRepository.findMbrAccountByMemberId(member.getId());
        // 检查兑换状态 是否有效，是否被删除
        mbrScoreGiftRule.check();
        // 检查兑换次数
        if(mbrScoreGiftRule.remainGiftCount() <= 0) {
            // A remaining count of zero or less means the rule's stock is used up. check() has
            // already run, so a rule that fails its status check never reaches this test.
            throw new BaseException("0000","剩余可兑换次数不足");
        }
        // 检查每人兑换限制
        long giftCount = mbrScoreGiftRecordRepository.queryGiftCount(member.getId(), mbrScoreGiftRule.getId());
        // Per-member limit: with exchangeLimit 2 and two earlier records for this member and rule,
        // 2 <= 2 throws, so each member gets at most exchangeLimit exchanges.
        if(mbrScoreGiftRule.getExchangeLimit() <=giftCount) {
            throw new BaseException("0000", "超出每人兑换限制");
        }
        // 判断积分是否足够
        if (mbrAccount.getAvailableScore().compareTo(mbrScoreGiftRule.getScore()) < 0) {
            // The score is checked before anything changes. A member with 90 available points and
            // a 100-point gift is rejected, and nothing is written.
            throw new BaseException("0000", "会员积分不足");
        }
        // 扣减积分
        mbrAccount.changeScore(mbrScoreGiftRule.getScore(), MbrScoreType.EXCHANGE);
        // 添加会员积分留存
        MbrScoreStream mbrScoreStream = new MbrScoreStream(member.getId(), mbrScoreGiftRule.getScore(), MbrScoreType.EXCHANGE,
                null, mbrScoreGiftRule.getId(), null, null, mbrAccount.getAvailableScore(),
                mbrScoreGiftRule.getName(), null, exchangeGoodsCommand.getMerchantUserId(),
                exchangeGoodsCommand.getStoreUserId(), exchangeGoodsCommand.getStoreId());
        // The stream carries the available score read after changeScore. It is saved before the
        // gift record because that record is built from mbrScoreStream.getId().
        mbrScoreStreamRepository.save(mbrScoreStream);
        // 记录积分礼品兑换记录
        MbrScoreGiftRecord mbrScoreGiftRecord = new MbrScoreGiftRecord(null, member.getId(), mbrScoreGiftRule.getId(), new MerchantId(merchantId),
                exchangeGoodsCommand.getStoreId(), exchangeGoodsCommand.getStoreUserId(), exchangeGoodsCommand.getMerchantUserId(),
                new Date(), null, Objects.equals(MbrScoreExchangeType.OFFLINE, exchangeGoodsCommand.getScoreExchangeType()) ? null: MbrRandomUtils.generateMbrClaimCode(),
                Objects.equals(MbrScoreExchangeType.OFFLINE, exchangeGoodsCommand.getScoreExchangeType()) ? ClaimStatus.CLAIMED: ClaimStatus.UNCLAIM,
                Objects.equals(MbrScoreExchangeType.OFFLINE, exchangeGoodsCommand.getScoreExchangeType()) ? new Date(): null, mbrScoreStream.getId());
        // Offline exchanges are stored as CLAIMED with no claim code and a timestamp of now. Every
        // other exchange type gets a generated claim code, UNCLAIM status and null in that
        // timestamp.
        mbrScoreGiftRecordRepository.save(mbrScoreGiftRecord);
        // 兑换次数统计
        mbrScoreGiftRuleRepository.accumulateCount(mbrScoreGiftRule.getId().getId());

        // 保存会员信息
        mbrAccountRepository.update(mbrAccount);
        // 发送消息
        memberMsgDomainService.sendMbrScoreChangeMsg(merchantId, mbrAccount, mbrScoreStream, "积分兑换");
        // The rule counter, the account update and the score-change message all run before this
        // return. An exception in any of them rolls back the stream and record saves through the
        // class-level transaction.
        return mbrScoreGiftRecord;
    }
    /**
     * 获取商户微信公众号二维码url
     */
    public String getMerchantQrcodeUrl(Long merchantId) {
        // Delegates to MemberRedisDomainService with the merchant id as given.
        return memberRedisDomainService.getMerchantWxQrcodeUrl(merchantId);
    }

    /**
     * 注册会员
     * @param info
     * @param openid
     * @return
     */
    public Member registerMemberWithOpenid(OperationInfo info,
                                           String openid) {
        // Delegates entirely to the domain service. Unlike clientRegisterMember, no lookup by
        // mobile happens here first.
        return memberDomainService.registerMemberWithOpenid(info, openid);
    }
}
