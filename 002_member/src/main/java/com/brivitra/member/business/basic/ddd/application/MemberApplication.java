/*
 * Handles a merchant's members at the application layer. It registers them from the client,
 * through WeChat authorization or from the back office, and it edits their profile, mobile and
 * card sync status. It also cancels memberships, trades points for gifts and stores face ids. Each
 * public method loads aggregates from repositories and checks them with Spring Assert or thrown
 * exceptions, then changes them through domain methods and writes them back. The class-level
 * @Transactional rolls back on any Exception, checked ones included. That rollback covers only
 * database work, not the WeChat or face HTTP calls made during cancellation.
 */
package com.brivitra.member.business.basic.ddd.application;

import com.alibaba.fastjson.JSON;
import com.brivitra.commons.exception.BaseException;
import com.brivitra.dddbase.application.Application;
import com.brivitra.domain.shared.model.Sex;
import com.brivitra.member.business.basic.ddd.application.command.AIFaceDalCommand;
import com.brivitra.member.business.basic.ddd.application.command.ModifyMemberCommand;
import com.brivitra.member.business.basic.ddd.application.command.ModifyMobileCommand;
import com.brivitra.member.business.basic.ddd.application.command.RegisterMemberCommand;
import com.brivitra.member.business.basic.ddd.domain.exception.MobileExistException;
import com.brivitra.member.business.basic.ddd.domain.model.ClaimStatus;
import com.brivitra.member.business.basic.ddd.domain.model.MbrAccount;
import com.brivitra.member.business.basic.ddd.domain.model.MbrAccountRepository;
import com.brivitra.member.business.basic.ddd.domain.model.MbrScoreGiftRuleId;
import com.brivitra.member.business.basic.ddd.domain.model.MbrScoreStreamId;
import com.brivitra.member.business.basic.ddd.domain.model.MbrSourceTerminal;
import com.brivitra.member.business.basic.ddd.domain.model.MbrUserMapping;
import com.brivitra.member.business.basic.ddd.domain.model.MbrUserMappingRepository;
import com.brivitra.member.business.basic.ddd.domain.model.MbrUserMappingType;
import com.brivitra.member.business.basic.ddd.domain.model.Member;
import com.brivitra.member.business.basic.ddd.domain.model.MemberId;
import com.brivitra.member.business.basic.ddd.domain.model.MemberRepository;
import com.brivitra.member.business.basic.ddd.domain.model.MerchantId;
import com.brivitra.member.business.basic.ddd.domain.model.MerchantUserId;
import com.brivitra.member.business.basic.ddd.domain.model.OperationInfo;
import com.brivitra.member.business.basic.ddd.domain.model.StoreId;
import com.brivitra.member.business.basic.ddd.domain.model.StoreUserId;
import com.brivitra.member.business.basic.ddd.domain.service.MemberDomainService;
import com.brivitra.member.business.basic.ddd.domain.service.MemberMsgDomainService;
import com.brivitra.member.business.basic.ddd.domain.service.MemberRedisDomainService;
import com.brivitra.member.business.basic.ddd.domain.service.model.CreateMember;
import com.brivitra.member.business.basic.ddd.query.MemberQuery;
import com.brivitra.member.business.basic.ddd.query.dto.MemberDTO;
import com.brivitra.member.business.common.utils.AIFace.AIBaseResponse;
import com.brivitra.member.business.common.utils.AIFace.AIConstant;
import com.brivitra.member.business.common.utils.AIFace.AIDeleteFaceInfoRequest;
import com.brivitra.member.business.common.utils.AIFace.AIDeleteFaceInfoResult;
import com.brivitra.member.business.common.utils.AIFace.AIUpdateFaceResponse;
import com.brivitra.member.business.common.utils.AIFace.AiAddFaceResponse;
import com.brivitra.member.business.common.utils.AIFace.AiException;
import com.brivitra.member.business.common.utils.RequestUtils;
import com.brivitra.member.business.coupon.ddd.application.command.CancelCardCommand;
import com.brivitra.member.business.coupon.ddd.application.command.CancelMemberCommand;
import com.brivitra.member.business.coupon.ddd.dal.dto.MbrHasCouponList;
import com.brivitra.member.business.coupon.ddd.domain.model.MbrCoupon;
import com.brivitra.member.business.coupon.ddd.domain.model.MbrCouponId;
import com.brivitra.member.business.coupon.ddd.domain.model.MbrWxCard;
import com.brivitra.member.business.coupon.ddd.domain.model.SwicthEnum;
import com.brivitra.member.business.coupon.ddd.domain.repository.MbrCouponRepository;
import com.brivitra.member.business.coupon.ddd.domain.repository.MbrHasCouponRepository;
import com.brivitra.member.business.coupon.ddd.domain.repository.MbrWxCardRepository;
import com.brivitra.member.business.coupon.ddd.query.MbrCouponQuery;
import com.brivitra.member.business.score.ddd.application.command.ExchangeGoodsCommand;
import com.brivitra.member.business.score.ddd.domain.model.MbrScoreExchangeType;
import com.brivitra.member.business.score.ddd.domain.model.MbrScoreGiftRecord;
import com.brivitra.member.business.score.ddd.domain.model.MbrScoreGiftRule;
import com.brivitra.member.business.score.ddd.domain.model.MbrScoreStream;
import com.brivitra.member.business.score.ddd.domain.model.MbrScoreType;
import com.brivitra.member.business.score.ddd.domain.repository.MbrScoreGiftRecordRepository;
import com.brivitra.member.business.score.ddd.domain.repository.MbrScoreGiftRuleRepository;
import com.brivitra.member.business.score.ddd.domain.repository.MbrScoreStreamRepository;
import com.brivitra.member.business.stored.ddd.domain.MbrRandomUtils;
import com.brivitra.member.business.stored.ddd.domain.model.MbrOrderRefundRepository;
import com.brivitra.member.business.stored.ddd.domain.model.MbrOrderRepository;
import com.brivitra.member.business.stored.ddd.domain.model.MbrStoredStreamRepository;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.type.TypeFactory;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;

import weixin.popular.api.CardAPI;
import weixin.popular.bean.BaseResult;

/**
 * 会员应用层
 * 
 */
@Service
@Transactional(rollbackFor = Exception.class)
public class MemberApplication implements Application {

	/** 日志对象 */
	private final static Logger log = LoggerFactory.getLogger(MemberApplication.class);

	/**
	 * Repositories and domain services injected by Spring. Every public method reads and writes
	 * through them inside the shared class-wide transaction.
	 */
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
	@Autowired
	private MemberQuery memberQuery;
	@Autowired
	private MbrWxCardRepository mbrWxCardRepository;
	@Autowired
	private MbrCouponQuery mbrCouponQuery;
	@Autowired
	private MbrCouponRepository mbrCouponRepository;

	/**
	 * 微信授权注册会员
	 *
	 * @param command
	 * @return
	 */
	Member wxAutoRegisterMember(RegisterMemberCommand command, MbrUserMappingType mbrUserMappingType) {
		//调用会员创建
		Member member = clientRegisterMember(command);
		//建立绑定映射
		memberDomainService.bindWX(member, new MbrUserMapping(member.getId(), new MerchantId(command.getMerchantId()), command.getOpenid(),
				command.getMopenid(), mbrUserMappingType, command.getAopenId(),null,command.getWopenId()));
		// bindWX runs even when clientRegisterMember returned an existing member. A repeat call
		// with the same merchant and mobile therefore binds again with the given mapping type.
		return member;
	}

	/**
	 * 会员登陆注册
	 *
	 * @param command
	 * @return
	 */
	public Member clientRegisterMember(RegisterMemberCommand command) {
		//判断会员是否存在
		Member member = memberRepository.fromMerchantIdAndMobile(new MerchantId(command.getMerchantId()), command.getMobile());
		// The lookup by merchant and mobile means a repeat call returns the stored member
		// unchanged. In that case only the merchant id and mobile of the command are read.
		if (null == member) {
			// Each optional chain wraps a present field in its id type and yields null when the
			// field is null. OperationInfo can then carry null store, store user, terminal and
			// merchant user parts, while the merchant id is always wrapped.
			Optional<RegisterMemberCommand> optional = Optional.of(command);
			//实例化操作信息
			OperationInfo operationInfo = new OperationInfo(
					new MerchantId(command.getMerchantId()),
					optional.map(o -> o.getStoreId()).map(o -> new StoreId(o)).orElse(null),
					optional.map(o -> o.getStoreUserId()).map(o -> new StoreUserId(o)).orElse(null),
					optional.map(o -> o.getTerminalType()).map(o -> MbrSourceTerminal.getSourceTerminal(o)).orElse(null),
					optional.map(o -> o.getTerminalNum()).map(o -> o).orElse(null),
					optional.map(o -> o.getMerchantUserId()).map(o -> new MerchantUserId(o)).orElse(null)
			);
			//实例化创建会员
			CreateMember createMember = new CreateMember(command.getName(),
					null == command.getSex() ? Sex.MALE : Sex.getSex(command.getSex()),
					command.getMobile(), command.getHeadimgurl(), command.getBirthday(),
					command.getMbrLevelId(), operationInfo);
			// A null sex in the command has already become Sex.MALE above. registerMember receives
			// the assembled CreateMember and returns the newly created member.
			member = memberDomainService.registerMember(createMember);
		}
		// Returns either the existing member found by merchant and mobile or the one just
		// registered.
		return member;
	}

	/**
	 * 后台管理处注册会员
	 *
	 * @param command
	 * @return
	 */
	public Member businessRegisterMember(RegisterMemberCommand command) {
		//判断会员是否存在
		Member member = memberRepository.fromMerchantIdAndMobile(new MerchantId(command.getMerchantId()), command.getMobile());
		// If a member already exists, the initial balance, score, payVerify and openid fields of
		// the command are ignored and no WeChat mapping is bound.
		if (null == member) {
			// Builds OperationInfo the same way as clientRegisterMember: absent command fields
			// become null parts.
			Optional<RegisterMemberCommand> optional = Optional.of(command);
			//实例化操作信息
			OperationInfo operationInfo = new OperationInfo(
					new MerchantId(command.getMerchantId()),
					optional.map(o -> o.getStoreId()).map(o -> new StoreId(o)).orElse(null),
					optional.map(o -> o.getStoreUserId()).map(o -> new StoreUserId(o)).orElse(null),
					optional.map(o -> o.getTerminalType()).map(o -> MbrSourceTerminal.getSourceTerminal(o)).orElse(null),
					optional.map(o -> o.getTerminalNum()).map(o -> o).orElse(null),
					optional.map(o -> o.getMerchantUserId()).map(o -> new MerchantUserId(o)).orElse(null)
					);
			//实例化创建会员
			CreateMember createMember = new CreateMember(command.getName(),
					null == command.getSex() ? Sex.MALE : Sex.getSex(command.getSex()),
					command.getMobile(), command.getHeadimgurl(), command.getBirthday(),
					command.getMbrLevelId(), operationInfo,command.getAvailableBalance(),
					command.getAvailableScore(),command.getPayVerify());
			// Unlike clientRegisterMember, this path puts the initial available balance, available
			// score and payVerify into CreateMember. It also uses the domain service's
			// businessRegisterMember instead of registerMember.
			member = memberDomainService.businessRegisterMember(createMember);

			//若会员openid存在则绑定微信映射
			if (command.getOpenid() != null) {
				// Binding happens only for a newly created member with a non-null openid, and
				// always with MbrUserMappingType.WX. mopenid, aopenId and wopenId are passed
				// through as given.
				memberDomainService.bindWX(member, new MbrUserMapping(member.getId(), new MerchantId(command.getMerchantId()),
						command.getOpenid(), command.getMopenid(), MbrUserMappingType.WX, command.getAopenId(),null,
						command.getWopenId()));
			}

		}
		return member;
	}

	/**
	 * 根据手机号和商户id返回会员
	 *
	 * @param merchantId
	 * @param mobile
	 * @return
	 */
	public Member getMbrByMerchantIdAndMobile(Long merchantId, String mobile) {
		// The register methods treat a null result from this lookup as "no member yet", so callers
		// should expect null when nothing matches.
		return memberRepository.fromMerchantIdAndMobile(new MerchantId(merchantId), mobile);
	}

	/**
	 * 会员信息修改
	 *
	 * @param command
	 */
	public void modifyMember(ModifyMemberCommand command) {
		// Spring's Assert throws IllegalArgumentException with this message, which also rolls back
		// the transaction.
		Assert.notNull(command.getMemberId(), " 会员信息修改 会员id不能为空");
		//判断会员是否存在
		Member member = memberRepository.fromId(new MemberId(command.getMemberId()));
		Assert.notNull(member, "会员不存在");
		// The terminal type comes from the member's stored OperationInfo, not from the command. A
		// null merchant id or merchant user id is still handed to its wrapper constructor rather
		// than left as a null reference.
		OperationInfo operationInfo = new OperationInfo(
				new MerchantId((command.getMerchantId() == null ? null : command.getMerchantId())),
				command.getStoreId() == null ? null : new StoreId(command.getStoreId()),
				command.getStoreUserId() == null ? null : new StoreUserId(command.getStoreUserId()),
				member.getOperationInfo() == null ? null : member.getOperationInfo().getTerminalType(),
				command.getTerminalNum() == null ? null : command.getTerminalNum(),
				new MerchantUserId(command.getMerchantUserId() == null ? null : command.getMerchantUserId())
				);
		//修改基本信息
		member.modifyBasicInfo(command.getName(), Sex.getSex(command.getSex()), command.getBirthday(),
			command.getHeadimgurl(), operationInfo);

		// The change is only persisted here. modifyBasicInfo changes the loaded aggregate in
		// memory.
		memberRepository.update(member);
	}
	/**
	 * 会员信息修改app端
	 *
	 * @param command
	 */
	public void modifyMemberApp(ModifyMemberCommand command) throws Exception {
		Assert.notNull(command.getMemberId(), " 会员信息修改 会员id不能为空");
		//判断会员是否存在
		Member member = memberRepository.fromId(new MemberId(command.getMemberId()));
		// Unlike modifyMember, no OperationInfo is built: null is passed in its place, and the
		// command's merchant, store and terminal fields are not read.
		Assert.notNull(member, "会员不存在");
		//修改基本信息
		member.modifyBasicInfo(command.getName(), Sex.getSex(command.getSex()), command.getBirthday(),
				command.getHeadimgurl(), null);

		memberRepository.update(member);
	}

	/**
	 * 后台管理商户管理处信息修改
	 * @param command
	 */
	public void modifyMemberOfBusiness(ModifyMemberCommand command) {
		Assert.notNull(command.getMemberId(), " 会员信息修改 会员id不能为空");
		Member member = memberRepository.fromId(new MemberId(command.getMemberId()));
		Assert.notNull(member, "会员不存在");
		// The back-office path changes name, sex, member level and payVerify. Birthday, head image
		// and operation info are left untouched.
		member.modifyBasicInfoOfBusiness(command.getName(), Sex.getSex(command.getSex()),command.getMbrLevelId(),command.getPayVerify());
		memberRepository.update(member);
	}


	/**
	 * 修改手机号
	 *
	 * @param command
	 */
	public void modifyMobile(ModifyMobileCommand command) throws Exception {
		Assert.notNull(command.getMemberId(), "修改手机号 会员id不能为空");
		//判断会员是否存在
		Member member = memberRepository.fromId(new MemberId(command.getMemberId()));
		Assert.notNull(member,"会员不存在");
		// The terminal type is converted from the command's number through byteValue before
		// MbrSourceTerminal resolves it. Store, store user and terminal number stay null when
		// absent.
		OperationInfo operationInfo = new OperationInfo(
				new MerchantId(command.getMerchantId()),
				command.getStoreId() == null ? null : new StoreId(command.getStoreId()),
				command.getStoreUserId() == null ? null : new StoreUserId(command.getStoreUserId()),
				command.getTerminalType() == null ? null : MbrSourceTerminal.getSourceTerminal(command.getTerminalType().byteValue()),
				command.getTerminalNum() == null ? null : command.getTerminalNum(),
				new MerchantUserId(command.getMerchantUserId())
		);
		// The command's mobile must be non-null, or this comparison throws NullPointerException. A
		// mobile equal to the current one ends in a plain Exception, not MobileExistException.
		if (!command.getMobile().equals(member.getMobile())){
			// Uniqueness is checked per merchant. A count of 1 for the new mobile under the
			// command's merchant rejects the change, and a count of 0 lets it proceed.
			long num = memberRepository.countByMerchantIdAndMobile(operationInfo.getMerchantId(), command.getMobile());
			if (num != 0) {
				throw new MobileExistException();
			}
			// modifyMobile records the new number together with this call's operation info, and
			// update then persists the aggregate.
			member.modifyMobile(command.getMobile(), operationInfo);
			memberRepository.update(member);
		}else {
			throw new Exception("当前输入手机号码与原手机号码重复！");
		}
	}

	/**
	 * 修改会员微信同步状态
	 * @param cardNum
	 * @param swicth
	 */
	public void modifyWxSyncStatus(String cardNum ,SwicthEnum swicth){
		//判断会员是否存在
		Member member = memberRepository.fromMemberCardNum(cardNum);
		// The member is looked up by card number here, not by id, so the caller must pass the
		// member card number.
		Assert.notNull(member,"会员不存在");
		member.syncWxStatus(swicth);
		memberRepository.update(member);
	}

	/**
	 * 注销会员
	 * @param command
	 * @throws Exception
	 */
	public void cancelMember(CancelMemberCommand command) throws Exception {
		Assert.notNull(command.getMemberId(), "会员id不能为空");
		//判断会员是否存在
		Member member = memberRepository.fromId(new MemberId(command.getMemberId()));
		Assert.notNull(member, "会员不存在");
		// Operation info for cancellation is built from the command. It is used below mainly for
		// its merchant id, which must match the member's merchant.
		OperationInfo operationInfo = new OperationInfo(
				new MerchantId(command.getMerchantId()),
				command.getStoreId() == null ? null : new StoreId(command.getStoreId()),
				command.getStoreUserId() == null ? null : new StoreUserId(command.getStoreUserId()),
				command.getTerminalType() == null ? null : MbrSourceTerminal.getSourceTerminal(command.getTerminalType().byteValue()),
				command.getTerminalNum() == null ? null : command.getTerminalNum(),
				new MerchantUserId(command.getMerchantUserId())
		);
		// Cancellation is refused unless the command's merchant owns the member. Objects.equals
		// compares the boxed Long ids by value.
		Assert.isTrue(Objects.equals(operationInfo.getMerchantId().getId(), member.getOperationInfo().getMerchantId().getId()), "该会员不属于当前商户");
		MbrAccount mbrAccount = mbrAccountRepository.findMbrAccountByMemberId(new MemberId(member.getId().getId()));
		// Deletion proceeds only when the available balance compares equal to zero. compareTo
		// ignores scale, so 0.00 counts as zero, while any nonzero balance reaches the "has
		// balance" Exception below.
		if (mbrAccount.getAvailableBalance().compareTo(BigDecimal.ZERO)==0) {
			// wxCard may be null for a merchant without a WeChat member card. In that case the
			// card call below is skipped.
			MbrWxCard wxCard = mbrWxCardRepository.fromMerchantId(new MerchantId(command.getMerchantId()));
			//获取微信access_token
			String accessToken = memberRedisDomainService.getMerchantAccessToken(command.getMerchantId());
			//查询该会员的所有优惠券
			List<MbrHasCouponList> mbrHasCoupons = mbrCouponQuery.findMbrHasCouponList(member.getId().getId(), 0, command.getMerchantId());
			// For each coupon the member holds, the WeChat code is marked unavailable using the
			// coupon's wxCardId and the holding's verifyCode. The BaseResult is only logged and
			// its status is not checked.
			mbrHasCoupons.forEach(mbrHasCoupon -> {
				MbrCoupon mbrCoupon = mbrCouponRepository.fromId(new MbrCouponId(mbrHasCoupon.getMbrCouponId()));
				//微信注销微信卡券
				CancelCardCommand memberCommand1 = new CancelCardCommand();
				memberCommand1.setCard_id(mbrCoupon.getWxCardId());
				memberCommand1.setCode(mbrHasCoupon.getVerifyCode());
				String requestJson1 = JSON.toJSONString(memberCommand1);
				BaseResult result1 = CardAPI.codeUnavailable(accessToken, requestJson1);
				log.info(JSON.toJSONString(result1));
			});
			// The member card code sent to WeChat is the member's card number, so cards issued
			// under another code are not covered by this call.
			if (wxCard != null) {
				//微信注销会员卡
				CancelCardCommand memberCommand = new CancelCardCommand();
				memberCommand.setCard_id(wxCard.getWxCardId());
				memberCommand.setCode(member.getMemberCardNum());
				String requestJson = JSON.toJSONString(memberCommand);
				BaseResult result = CardAPI.codeUnavailable(accessToken, requestJson);
				log.info(JSON.toJSONString(result));
			}
			// Face data is removed only for a non-blank faceId. The union id joins the
			// CUSTOMER_PRODUCT_ID system property, a hyphen and the merchant id; for example,
			// property P and merchant 12 give P-12.
			if (StringUtils.isNotBlank(member.getFaceId())) {
				AIDeleteFaceInfoRequest r = new AIDeleteFaceInfoRequest();
				r.setUnion_id(System.getProperty("CUSTOMER_PRODUCT_ID")+"-"+member.getOperationInfo().getMerchantId().getId());
				r.setFace_ids(Arrays.asList(member.getFaceId()));
				// The parametric JavaType tells RequestUtils to read the body as AIBaseResponse
				// wrapping AIDeleteFaceInfoResult. Either outcome is only logged, so a failed
				// delete does not stop cancellation.
				final JavaType javaType = TypeFactory.defaultInstance().constructParametricType(AIBaseResponse.class, AIDeleteFaceInfoResult.class);
				RequestUtils.ReqResponse reqResponse = RequestUtils.postForObject(AIConstant.AiFaceUrl.DELETE_FACE, r, javaType);
				if (reqResponse.isSuccess()) {
					log.info("删除人脸信息:{}",JSON.toJSONString(reqResponse.getData()));
				}else {
					log.info("删除人脸信息失败:{}",JSON.toJSONString(reqResponse.getStatus().msg));
				}
			}
			//删除user_MemberId相关信息
			memberRepository.deleteById(member.getId().getId());
			// Local rows go after the remote calls: member, account, this merchant's user
			// mappings, gift records, stored-value stream and score stream. If one of these
			// throws, the database work rolls back, but the WeChat and face requests were already
			// sent.
			mbrAccountRepository.deleteByMemberId(member.getId().getId());
			mbrUserMappingRepository.deleteByMemberId(new MemberId(member.getId().getId()), new MerchantId(command.getMerchantId()));
			mbrScoreGiftRecordRepository.deleteByMemberId(member.getId().getId());
			mbrStoredStreamRepository.deleteByMemberId(member.getId().getId());
			mbrScoreStreamRepository.deleteByMemberId(member.getId().getId());
		} else {
			// Reached for any account whose available balance is not zero. Nothing has been
			// deleted or sent by this point.
			throw new Exception("有余额不能删除！");
		}
	}
	
	/**
	 * 会员积分兑换  
	 */
	public MbrScoreGiftRecord exchangeGoods(ExchangeGoodsCommand exchangeGoodsCommand) {
		Member member = memberRepository.fromId(new MemberId(exchangeGoodsCommand.getMemberId()));
		Assert.notNull(member, "会员信息不存在");
		// Loads the gift rule named in the command. Its merchant and remaining count are checked
		// before any score moves.
		MbrScoreGiftRule mbrScoreGiftRule = mbrScoreGiftRuleRepository.fromId(new MbrScoreGiftRuleId(exchangeGoodsCommand.getScoreGiftRuleId()));
		Long merchantId = member.getOperationInfo().getMerchantId().getId();
		// Both the member and the gift rule must belong to the command's merchant. For example,
		// command merchant 5 with a rule of merchant 6 fails the second assertion.
		Assert.isTrue(Objects.equals(merchantId, exchangeGoodsCommand.getMerchantId()) , "该会员不属于当前商户");
		Assert.isTrue(Objects.equals(merchantId, mbrScoreGiftRule.getMerchantId().getId()), "该礼品不属于当前商户");
		
		// The account is loaded before the checks. Its available score is compared and then
		// changed in place, and it is only written back near the end.
		MbrAccount mbrAccount = mbrAccountRepository.findMbrAccountByMemberId(member.getId());
		// 业务参数校验
		mbrScoreGiftRule.check();
		// 本次兑换 的商品已经不能够再兑换
		if (mbrScoreGiftRule.remainGiftCount() <= 0) {
			// remainGiftCount at or below zero means the gift's total stock is used up, whatever
			// this member has exchanged so far.
			throw new BaseException("0000","剩余可兑换次数不足");
		}
		// 会员(用户)已经兑换商品的次数，超过限制
		long giftCount = mbrScoreGiftRecordRepository.queryGiftCount(member.getId(), mbrScoreGiftRule.getId());
		// The per-member limit is compared against this member's saved records for this rule. With
		// exchangeLimit 3, three prior records reject the exchange and two let it proceed.
		if(mbrScoreGiftRule.getExchangeLimit() <= giftCount) {
			throw new BaseException("0000","超出每人兑换限制");
		}
		// 会员积分是否足够 进行扣减
		if (mbrAccount.getAvailableScore().compareTo(mbrScoreGiftRule.getScore()) < 0) {
			// Reached when available score is below the rule's score, for example 99 against 100.
			// Equal values pass because compareTo returns 0.
			throw new BaseException("0000", "会员积分不足");
		}
		// 扣减积分
		mbrAccount.changeScore(mbrScoreGiftRule.getScore(), MbrScoreType.EXCHANGE);
		// 积分流水
		MbrScoreStream mbrScoreStream = new MbrScoreStream(member.getId(), mbrScoreGiftRule.getScore(), MbrScoreType.EXCHANGE,
				null, mbrScoreGiftRule.getId(), null, null, mbrAccount.getAvailableScore(), mbrScoreGiftRule.getName(), null, 
				exchangeGoodsCommand.getMerchantUserId(),exchangeGoodsCommand.getStoreUserId(), exchangeGoodsCommand.getStoreId(), null, null);
		// The stream captures available score after changeScore, so it shows the post-deduction
		// balance. It is saved before the gift record is built because the record links to the
		// stream's id.
		mbrScoreStreamRepository.save(mbrScoreStream);
		// 兑换记录
		MbrScoreGiftRecord mbrScoreGiftRecord = new MbrScoreGiftRecord(null, member.getId(),
				mbrScoreGiftRule.getId(), new MerchantId(merchantId), exchangeGoodsCommand.getStoreId(),
				exchangeGoodsCommand.getStoreUserId(), exchangeGoodsCommand.getMerchantUserId(), new Date(), null,
				Objects.equals(MbrScoreExchangeType.OFFLINE, exchangeGoodsCommand.getScoreExchangeType()) ? null : MbrRandomUtils.generateMbrClaimCode(),
				Objects.equals(MbrScoreExchangeType.OFFLINE, exchangeGoodsCommand.getScoreExchangeType()) ? ClaimStatus.CLAIMED : ClaimStatus.UNCLAIM,
				Objects.equals(MbrScoreExchangeType.OFFLINE, exchangeGoodsCommand.getScoreExchangeType()) ? new Date() : null,
				mbrScoreStream.getId());
		// Offline exchanges are recorded as already CLAIMED, with the claim time set to now and no
		// claim code. Other exchange types get a generated claim code, UNCLAIM status and a null
		// claim time.
		mbrScoreGiftRecordRepository.save(mbrScoreGiftRecord);
		// 商品已兑换次数加1
		mbrScoreGiftRuleRepository.accumulateCount(mbrScoreGiftRule.getId().getId());
		// 扣减积分成功
		mbrAccountRepository.update(mbrAccount);
		// The exchange message goes out only after the stream, record, rule count and account
		// updates. It carries the stream's numeric id.
		memberMsgDomainService.sendMbrScoreExchangeMsg(exchangeGoodsCommand.getMerchantUserId(), mbrAccount, mbrScoreGiftRule, mbrScoreStream.getId().getId());
		// Returns the saved gift record. For non-offline exchanges it holds the claim code to show
		// the member.
		return mbrScoreGiftRecord;
	}

	/**
	 * 显示商户公众号二维码图片
	 * @param merchantId
	 * @return
	 */
	public String getMerchantQrcodeUrl(Long merchantId) {
		// The QR code URL comes entirely from the Redis-backed domain service for this merchant.
		return memberRedisDomainService.getMerchantWxQrcodeUrl(merchantId);
	}

	/**
	 * 添加成功后更新用户信息
	 * @param memberId
	 * @param faceId
	 */
	public void updateFaceSuccess(Long memberId, String imageUrl, String faceId) {
		// Only faceId is stored. The member must exist, because modifyFaceId is called directly on
		// the loaded result.
		Member member = memberRepository.fromId(new MemberId(memberId));
		member.modifyFaceId(faceId);
		memberRepository.update(member);
	}

	public void updateAIFaceMember(AIFaceDalCommand command) throws AiException {
		// The member is first resolved through the query-side DTO from the command's user context,
		// then reloaded as a domain aggregate by its id so it can be changed and updated.
		MemberDTO member = memberQuery.queryByMemberId(command.getMbrUserContext().getMemberId());
		Member _member = memberRepository.fromId(new MemberId(member.getId()));
		// ADD_FACE stores the add response's faceId through toString, and UPDATE_FACE casts the
		// update response's faceId to String. Any other method throws AiException. The response
		// object must match the method, or the cast throws ClassCastException.
		switch (command.getAiMethod()){
			case ADD_FACE:
				AiAddFaceResponse response = (AiAddFaceResponse) command.getAiResponse();
				_member.modifyFaceId(response.getFaceId().toString());
				memberRepository.update(_member);
				break;
			case UPDATE_FACE:
				AIUpdateFaceResponse updateResponse = (AIUpdateFaceResponse) command.getAiResponse();
				_member.modifyFaceId((String) updateResponse.getFaceId());
				memberRepository.update(_member);
				break;
			default:
				throw new AiException("method的为空");
		}
	}
}
