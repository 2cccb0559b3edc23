/*
 * Answers read-only member queries for a merchant: paged and full member lists, member details,
 * account balances and scores, store names, lookups by user mapping, mobile, card number or phone
 * suffix, and a few feature switches. Each method reads through MyBatis mappers and turns the rows
 * into DTOs, using CJBeanUtils or Spring BeanUtils for the copy. The detail methods add display
 * texts for sex and register terminal. Paged queries build RowBounds from the condition's offset
 * and limit and wrap the rows in PagingResult. Many single-record lookups return null when nothing
 * matches, while canSyncWx throws for an unknown member.
 */
package com.brivitra.member.basic.ddd.query;

import com.brivitra.commons.CJBeanUtils;
import com.brivitra.commons.exception.BaseException;
import com.brivitra.commons.page.PagingResult;
import com.brivitra.domain.shared.model.PayEntry;
import com.brivitra.domain.shared.model.PayType;
import com.brivitra.domain.shared.model.Sex;
import com.brivitra.member.basic.dao.mapper.InMbrConfigMapper;
import com.brivitra.member.basic.dao.mapper.InMbrUserMappingMapper;
import com.brivitra.member.basic.dao.mapper.InMemberMapper;
import com.brivitra.member.basic.dao.model.InMbrConfig;
import com.brivitra.member.basic.dao.model.InMbrConfigExample;
import com.brivitra.member.basic.dao.model.InMbrUserMapping;
import com.brivitra.member.basic.dao.model.InMbrUserMappingExample;
import com.brivitra.member.basic.dao.model.InMember;
import com.brivitra.member.basic.dao.model.InMemberExample;
import com.brivitra.member.basic.ddd.dal.dto.MemberAccount;
import com.brivitra.member.basic.ddd.dal.dto.MemberDetail;
import com.brivitra.member.basic.ddd.dal.dto.MemberDetailForMerchant;
import com.brivitra.member.basic.ddd.dal.dto.MemberHisStored;
import com.brivitra.member.basic.ddd.dal.dto.MemberList;
import com.brivitra.member.basic.ddd.dal.dto.StoreNameForList;
import com.brivitra.member.basic.ddd.dal.mapper.MemberDalMapper;
import com.brivitra.member.basic.ddd.domain.model.MbrSourceTerminal;
import com.brivitra.member.basic.ddd.domain.model.MbrUserMappingType;
import com.brivitra.member.basic.ddd.query.condition.CanSyncWxCondition;
import com.brivitra.member.basic.ddd.query.condition.MbrUserMapingCondition;
import com.brivitra.member.basic.ddd.query.condition.MemberCondition;
import com.brivitra.member.basic.ddd.query.condition.QueryMemberAccountCondition;
import com.brivitra.member.basic.ddd.query.condition.QueryMemberInfoCondition;
import com.brivitra.member.basic.ddd.query.condition.SearchMemberInfoCondition;
import com.brivitra.member.basic.ddd.query.dto.MemberDTO;
import com.brivitra.member.basic.ddd.query.dto.MemberDetailDTO;
import com.brivitra.member.basic.ddd.query.dto.MemberDetailForMerchantDTO;
import com.brivitra.member.basic.ddd.query.dto.MemberListDTO;
import com.brivitra.member.common.utils.PayChannel;
import com.brivitra.member.coupon.ddd.dal.mapper.MbrCouponDalMapper;
import com.brivitra.member.coupon.ddd.domain.model.VerifyStatus;
import com.brivitra.member.score.ddd.dal.condition.MemberScoreGiftCondition;
import com.brivitra.member.score.ddd.dal.dto.MemberScoreGift;
import com.brivitra.member.score.ddd.dal.mapper.ScoreStreamDalMapper;
import com.brivitra.member.score.ddd.query.dto.CountByMerchantIdAndMemberIdDTO;
import com.brivitra.member.score.ddd.query.dto.MemberScoreDTO;
import com.brivitra.member.score.ddd.query.dto.MemberScoreGiftDTO;
import com.brivitra.member.stored.ddd.dal.mapper.StoredStreamDalMapper;
import com.brivitra.member.stored.ddd.query.dto.MemberStoredDTO;
import com.brivitra.member.stored.ddd.query.dto.StoreNameForListDTO;
import com.github.pagehelper.PageInfo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.ibatis.session.RowBounds;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.Assert;

/**
 * A Spring bean whose only collaborators are field-injected mappers, so calls share no mutable
 * state and need no order.
 */
@Component
public class MemberQuery {

    /**
     * Used by isCanUserH5ctob to record why the H5 pay entry was refused for a merchant.
     */
    private final static Logger log = LoggerFactory.getLogger(MemberQuery.class);
    private Logger logger = LoggerFactory.getLogger(MemberQuery.class);

    /**
     * A hand-written DAL mapper for joined or aggregated reads: member lists, details, accounts,
     * store names and the member-2.0 and pay-channel checks.
     */
    @Autowired
    private MemberDalMapper memberDalMapper;

    /**
     * The member table mapper, queried here by primary key or through InMemberExample criteria.
     */
    @Autowired
    private InMemberMapper inMemberMapper;

    /**
     * Read only by canSyncWx to find the merchant's WeChat sync switch.
     */
    @Autowired
    private InMbrConfigMapper inMbrConfigMapper;

    /**
     * Links a member to openid values by mapping type; read by queryByMbrUserMapingCondition and
     * queryByCardNO.
     */
    @Autowired
    private InMbrUserMappingMapper inMbrUserMappingMapper;

    /**
     * Supplies the unused-coupon count shown in member details.
     */
    @Autowired
    private MbrCouponDalMapper mbrCouponDalMapper;

    @Autowired
    private ScoreStreamDalMapper scoreStreamDalMapper;

    /**
     * Supplies per-member stored-value history rows and counts for both member list methods.
     */
    @Autowired
    private StoredStreamDalMapper storedStreamDalMapper;

    /**
     * 根据条件分页查询商户下会员列表
     * @param memberCondition
     * @return
     */
    public PagingResult<MemberListDTO> queryMemberList(MemberCondition memberCondition){
        // Spring's Assert throws IllegalArgumentException with this message when the merchant id
        // is missing, before any query runs.
        Assert.notNull(memberCondition.getMerchantId(), "商户id不能为空！");

        // MyBatis applies these bounds to queryMemberList only; the count on the next line ignores
        // them.
        RowBounds rowBounds = new RowBounds(memberCondition.offset(), memberCondition.limit());
        // The total is counted separately so the paging result reports every matching member, not
        // just the rows on this page.
        Integer memberListCount = memberDalMapper.countMemberList(memberCondition);
        List<MemberList> list = memberDalMapper.queryMemberList(memberCondition, rowBounds);
        // Only the page size and page number are read from this PageInfo; the total passed on is
        // the count above.
        PageInfo<MemberList> pageInfo = new PageInfo<>(list);
        List<MemberListDTO> memberDTOList = new ArrayList<>();
        // Rows without an id are dropped, so a page can hold fewer DTOs than rows fetched, while
        // the reported total stays the same.
        list.stream().filter(memberForList -> memberForList.getId()!=null).forEach(memberForList -> {
            MemberListDTO memberListDTO = new MemberListDTO();
            memberListDTO.setId(memberForList.getId());
            memberListDTO.setMemberCardNum(memberForList.getMemberCardNum());
            memberListDTO.setName(memberForList.getName());
            memberListDTO.setMobile(memberForList.getMobile());
            memberListDTO.setAvailableBalance(memberForList.getAvailableBalance());
            memberListDTO.setAvailableScore(memberForList.getAvailableScore());
            // The latest stored date comes from the stored-history rows, as in queryMemberListAll.
            List<MemberHisStored> memberHisStoreds = storedStreamDalMapper.queryMemberHisStored(memberCondition.getMerchantId(), memberForList.getId());
            // This runs one history query per member on the page; the first history row gives the
            // date, and an empty history leaves it null.
            memberListDTO.setLatestStoredDate(memberHisStoreds.isEmpty() ? null : memberHisStoreds.get(0).getDateTime());
            memberListDTO.setHeadImgUrl(memberForList.getHeadImgUrl());
            memberListDTO.setLastConsumeTime(memberForList.getLastConsumeTime());
            memberDTOList.add(memberListDTO);
        });
        return new PagingResult<>(pageInfo.getPageSize(),pageInfo.getPageNum(),memberListCount,memberDTOList);
    }

    /**
     * 根据商户id查询商户下所有会员列表
     */
    public List<MemberListDTO> queryMemberListAll(Long merchantId) {
        // No merchant-id check and no paging here: every member row the mapper returns is
        // converted.
        List<MemberList> list = memberDalMapper.queryMemberListAll(merchantId);
        List<MemberListDTO> memberDTOList = new ArrayList<>();
        list.forEach(memberForList -> {
            MemberListDTO memberListDTO = new MemberListDTO();
            // Two extra queries run for each member: the history count, and the history rows used
            // for the total and the latest date.
            int hisStoredCount = storedStreamDalMapper
                .queryMemberHisStoredCount(merchantId,memberForList.getId());
            List<MemberHisStored> memberHisStoreds = storedStreamDalMapper
                .queryMemberHisStored(merchantId,memberForList.getId());
            // The total sums only non-null transaction amounts: amounts 100.00, null and 50.50
            // give 150.50, and an empty history gives 0.
            BigDecimal storedTotal = new BigDecimal("0");
            for(MemberHisStored memberHisStored : memberHisStoreds){
                if(memberHisStored.getTransactionAmount() != null){
                    storedTotal = memberHisStored.getTransactionAmount().add(storedTotal);
                }
            }
            memberListDTO.setId(memberForList.getId());
            memberListDTO.setMemberCardNum(memberForList.getMemberCardNum());
            memberListDTO.setName(memberForList.getName());
            memberListDTO.setMobile(memberForList.getMobile());
            memberListDTO.setAvailableBalance(memberForList.getAvailableBalance());
            memberListDTO.setAvailableScore(memberForList.getAvailableScore());
            memberListDTO.setStoredTotal(storedTotal);
            if (memberHisStoreds != null
                && !memberHisStoreds.isEmpty()) {
                // The first history row supplies the latest stored date, the same rule
                // queryMemberList uses.
                memberListDTO.setLatestStoredDate(memberHisStoreds.get(0).getDateTime());
            } else {
                memberListDTO.setLatestStoredDate(null);
            }
            memberListDTO.setHisStoredCount(hisStoredCount);
            memberDTOList.add(memberListDTO);
        });
        return memberDTOList;
    }

    /**
     * 根据商户id和条件查询赠送积分列表
     * @param memberScoreGiftCondition
     * @return
     */
    public PagingResult<MemberScoreGiftDTO> queryMemberScoreGiftList(MemberScoreGiftCondition memberScoreGiftCondition) {
        // Throws IllegalArgumentException when the merchant id is missing.
        Assert.notNull(memberScoreGiftCondition.getMerchantId(), "商户id不能为空");

        RowBounds rowBounds = new RowBounds(memberScoreGiftCondition.offset(), memberScoreGiftCondition.limit());

        // Unlike queryMemberList, no separate count query runs, so the total passed on is
        // PageInfo's own total for this list.
        List<MemberScoreGift> list = memberDalMapper.queryMemberScoreGift(memberScoreGiftCondition, rowBounds);

        PageInfo<MemberScoreGift> pageInfo = new PageInfo<>(list);
        // Each gift row is copied into a new MemberScoreGiftDTO in the same order.
        List<MemberScoreGiftDTO> memberScoreGiftDTOS = CJBeanUtils.convertCollection(list, MemberScoreGiftDTO.class);
        return new PagingResult<>(pageInfo.getPageSize(),pageInfo.getPageNum(),pageInfo.getTotal(),memberScoreGiftDTOS);
    }

    /**
     * 根据商户id和会员id查询会员详情
     * @param queryMemberInfoCondition
     * @return
     */
    public MemberDetailForMerchantDTO queryMemberDetailById(QueryMemberInfoCondition queryMemberInfoCondition){
        // The row is looked up by merchant id and member id together.
        MemberDetailForMerchant memberDetail = memberDalMapper.queryMemberDetailById(queryMemberInfoCondition);
        MemberDetailForMerchantDTO memberDetailDTO = new MemberDetailForMerchantDTO();
        // After the bean copy, the callback adds readable texts. It maps the sex code through
        // Sex.getSex and the register terminal code through MbrSourceTerminal. A null code leaves
        // its text unset.
        CJBeanUtils.convertBean(memberDetail, memberDetailDTO, (source, target) -> {
            if (source.getSex() != null) {
                target.setSexText(Sex.getSex(source.getSex()).name);
            }
            if (source.getRegisterTerminalType() != null) {
                target.setRegisterTerminalTypeText(
                        MbrSourceTerminal.getSourceTerminal(source.getRegisterTerminalType()).name);
            }
        });
        return  memberDetailDTO;
    }

    /**
     * 根据商户id和手机号查询会员详情
     * @param searchMemberInfoCondition
     * @return
     */
    public MemberDetailDTO searchMemberDetailByMobile(SearchMemberInfoCondition searchMemberInfoCondition) {
        MemberDetail memberDetail = memberDalMapper.searchMemberDetailByMobile(searchMemberInfoCondition);
        // No member for this merchant and mobile gives null, so callers must check before use.
        if(memberDetail == null){
            return null;
        }
        MemberDetailDTO memberDetailDTO = new MemberDetailDTO();
        CJBeanUtils.convertBean(memberDetail, memberDetailDTO, (source, target) -> {
            if (source.getSex() != null) {
                target.setSexText(Sex.getSex(source.getSex()).name);
            }
            if (source.getRegisterTerminalType() != null) {
                target.setRegisterTerminalTypeText(
                        MbrSourceTerminal.getSourceTerminal(source.getRegisterTerminalType()).name);
            }
        });
        return memberDetailDTO;
    }

    /**
     *根据会员id查询会员详情
     * @param memberId
     * @return
     */
    public MemberDetailDTO searchMemberDetailById(Long memberId) {
        // Looked up by member id alone, with no merchant in the query.
        MemberDetail memberDetail = memberDalMapper.searchMemberDetailById(memberId);
        if(memberDetail == null){
            return null;
        }
        MemberDetailDTO memberDetailDTO = new MemberDetailDTO();

        // Counts this member's coupons whose verify status is UNUSED; the count is set on the DTO
        // before the property copy.
        Integer usableCoupons = mbrCouponDalMapper
            .countMbrHasCoupons(memberId, VerifyStatus.UNUSED.code);
        memberDetailDTO.setAvailableCouponAmount(usableCoupons);

        CJBeanUtils.convertBean(memberDetail, memberDetailDTO, (source, target) -> {
            if (source.getSex() != null) {
                target.setSexText(Sex.getSex(source.getSex()).name);
            }
            // Only null or exactly empty store names are replaced, so registrations with no store
            // show as "H5"; a whitespace name is kept.
            if(source.getRegisterStoreName() == null || source.getRegisterStoreName().equals("")){
                target.setRegisterStoreName("H5");
            }
            // The register terminal text is filled here as in the other detail methods.
            if (source.getRegisterTerminalType() != null) {
                target.setRegisterTerminalTypeText(
                    MbrSourceTerminal.getSourceTerminal(source.getRegisterTerminalType()).name);
            }
        });
        return memberDetailDTO;
    }

    /**
     * 根据会员faceId查询会员详情
     *
     * @param faceId
     * @return
     */
    public MemberDetailDTO searchMemberDetailByFaceId(String faceId) {
        MemberDetail memberDetail = memberDalMapper.searchMemberDetailByFaceId(faceId);
        if (memberDetail == null) {
            return null;
        }
        MemberDetailDTO memberDetailDTO = new MemberDetailDTO();
        // The member id comes from the found detail, so coupons are counted only after a face-id
        // match.
        Integer usableCoupons = mbrCouponDalMapper
                .countMbrHasCoupons(memberDetail.getMemberId(), VerifyStatus.UNUSED.code);
        memberDetailDTO.setAvailableCouponAmount(usableCoupons);
        // Only the sex text is filled here; the register terminal text is left as the copy sets
        // it.
        CJBeanUtils.convertBean(memberDetail, memberDetailDTO, (source, target) -> {
            if (source.getSex() != null) {
                target.setSexText(Sex.getSex(source.getSex()).name);
            }
        });
        return memberDetailDTO;
    }

    /**
     * 根据条件查询会员账户余额信息
     * @param queryMemberAccountCondition
     * @return
     */
    public CountByMerchantIdAndMemberIdDTO queryCountByMerchantIdAndMemberId (QueryMemberAccountCondition queryMemberAccountCondition) {
        MemberAccount memberAccount = memberDalMapper.queryMemberAccount(queryMemberAccountCondition);
        CountByMerchantIdAndMemberIdDTO countByMerchantIdAndMemberIdDTO = new CountByMerchantIdAndMemberIdDTO();

        // No account row gives null; the DTO created just before is then discarded.
        if(memberAccount == null){
            return null;
        }
        // Spring BeanUtils copies each property that has the same name and a compatible type from
        // the account to the DTO.
        BeanUtils.copyProperties(memberAccount,countByMerchantIdAndMemberIdDTO);
        return countByMerchantIdAndMemberIdDTO;
    }

    /**
     * 根据商户id和门店名称模糊查询商户下门店名称列表
     * @param storeName
     * @param merchantId
     * @return
     */
    public List<StoreNameForListDTO> queryAllStoreName(String storeName, Long merchantId) {
        // Wraps the name for a contains match, so "East" becomes "%East%". A null name is passed
        // to the mapper unchanged.
        if(storeName != null){
            storeName = '%' + storeName + '%';
        }
        List<StoreNameForList> storeNameForLists = memberDalMapper.queryAllStoreName(storeName, merchantId);
        List<StoreNameForListDTO> storeNameForListDTOS = CJBeanUtils.convertCollection(storeNameForLists, StoreNameForListDTO.class);
        return storeNameForListDTOS;
    }

    /**
     * 根据商户id和会员id查询积分
     * @param memberScoreCondition
     * @return
     */
    public MemberScoreDTO queryMemberScoreForClient(QueryMemberAccountCondition memberScoreCondition) {
        // Both ids are required, and each failing check throws IllegalArgumentException.
        Assert.notNull(memberScoreCondition.getMemberId(), "会员id不能为空");
        Assert.notNull(memberScoreCondition.getMerchantId(), "商户id不能为空");
        MemberAccount memberAccount = memberDalMapper.queryMemberAccount(memberScoreCondition);
        MemberScoreDTO memberScoreDTO = new MemberScoreDTO();
        // With no account row both scores are 0; otherwise each value is read through longValue.
        memberScoreDTO.setAvailableScore(memberAccount==null?0L:memberAccount.getAvailableScore().longValue());
        memberScoreDTO.setTotalScore(memberAccount==null?0L:memberAccount.getTotalScore().longValue());
        return memberScoreDTO;
    }

    /**
     * 根据商户id和会员id查询会员储值
     * @param memberStoredCondition
     * @return
     */
    public MemberStoredDTO queryMemberStoredForClient(QueryMemberAccountCondition memberStoredCondition) {
        Assert.notNull(memberStoredCondition.getMemberId(), "会员id不能为空");
        Assert.notNull(memberStoredCondition.getMerchantId(), "商户id不能为空");
        // Reuses the same account query as the score and balance methods; only the balance fields
        // are read.
        MemberAccount memberAccount = memberDalMapper.queryMemberAccount(memberStoredCondition);
        MemberStoredDTO memberStoredDTO = new MemberStoredDTO();

        // With no account row both amounts are zero, because new BigDecimal(0.00) equals
        // BigDecimal.ZERO in value.
        memberStoredDTO.setAvailableBalance(memberAccount==null?new BigDecimal(0.00):memberAccount.getAvailableBalance());
        // The total recharge includes given balance: recharged 200.00 plus given 20.00 reports
        // 220.00.
        memberStoredDTO.setTotalRechargeBalance(memberAccount==null?new BigDecimal(0.00):memberAccount.getTotalRechargeBalance().add(memberAccount.getTotalGiveBalance()));

        return memberStoredDTO;
    }

    /**
     * 根据用户映射条件查询会员
     * @param condition 查询条件
     * @return 存在 返回会员信息/不存在 返回null
     */
    public MemberDTO queryByMbrUserMapingCondition(MbrUserMapingCondition condition) {

        InMbrUserMappingExample example = new InMbrUserMappingExample();
        InMbrUserMappingExample.Criteria criteria = example.createCriteria();
        // The mapping type is always a filter. Each other field is added only when present, and
        // blank strings count as absent through isNotBlank.
        criteria.andTypeEqualTo(condition.getType());
        if (condition.getMerchantId() != null) {
            criteria.andMerchantIdEqualTo(condition.getMerchantId());
        }
        if(StringUtils.isNotBlank(condition.getOpenId())) {
            criteria.andOpenIdEqualTo(condition.getOpenId());
        }
        if(StringUtils.isNotBlank(condition.getWopenId())) {
            criteria.andWopenIdEqualTo(condition.getWopenId());
        }
        if(StringUtils.isNotBlank(condition.getMopenId())) {
            criteria.andMopenIdEqualTo(condition.getMopenId());
        }
        if(condition.getMemberId() != null) {
            criteria.andMemberIdEqualTo(condition.getMemberId());
        }
        List<InMbrUserMapping> inMbrUserMappings = this.inMbrUserMappingMapper.selectByExample(example);
        // No matching mapping gives null.
        if(inMbrUserMappings.isEmpty()) {
            return null;
        }

        // When several mappings match, the first returned row decides which member is used.
        InMbrUserMapping inMbrUserMapping = inMbrUserMappings.get(0);
        InMember inMember = inMemberMapper.selectByPrimaryKey(inMbrUserMapping.getMemberId());
        // A mapping that points to a member id with no member row also yields null.
        if(inMember == null) {
            return null;
        }
        MemberDTO dto = new MemberDTO();
        BeanUtils.copyProperties(inMember,dto);
        // The openid values come from the mapping row, not from the member row.
        dto.setOpenid(inMbrUserMapping.getOpenId());
        dto.setMopenid(inMbrUserMapping.getMopenId());

        return dto;
    }

    public MemberDTO queryByMerchantAndMobile(Long merchantId ,String mobile) {
        InMemberExample example = new InMemberExample();
        // An exact match on merchant and mobile; if several members match, only the first is
        // returned.
        example.createCriteria().andMerchantIdEqualTo(merchantId).andMobileEqualTo(mobile);
        List<InMember> inMembers = this.inMemberMapper.selectByExample(example);

        if(inMembers.isEmpty()) {
            return null;
        }

        MemberDTO dto = new MemberDTO();
        BeanUtils.copyProperties(inMembers.get(0),dto);
        return dto;


    }

    /**
     * A primary-key lookup that returns null when the id has no row.
     */
    public MemberDTO queryByMemberId(Long memberId) {

        InMember inMember = inMemberMapper.selectByPrimaryKey(memberId);

        if(null == inMember) {
            return null;
        }

        MemberDTO dto = new MemberDTO();

        BeanUtils.copyProperties(inMember,dto);

        return dto;
    }

    public MemberDTO queryByCardNO(String cardNO){
        InMemberExample example = new InMemberExample();
        // Matches on card number alone, across all merchants; the first row found is used.
        example.createCriteria().andMemberCardNumEqualTo(cardNO);
        List<InMember> inMembers = this.inMemberMapper.selectByExample(example);

        if(inMembers.isEmpty()) {
            return null;
        }

        MemberDTO dto = new MemberDTO();
        BeanUtils.copyProperties(inMembers.get(0),dto);
        InMbrUserMappingExample ie = new InMbrUserMappingExample();

        // Mappings are searched under the found member's own merchant id and member id.
        ie.createCriteria().andMerchantIdEqualTo(dto.getMerchantId()).andMemberIdEqualTo(dto.getId());

        List<InMbrUserMapping> inMbrUserMappings = this.inMbrUserMappingMapper.selectByExample(ie);
        if(!inMbrUserMappings.isEmpty()){

            // Only WX mappings set the openids, and other types change nothing. If several WX
            // mappings exist, the last one iterated wins.
            inMbrUserMappings.stream().forEach(e->{
                MbrUserMappingType type = MbrUserMappingType.fromValue(e.getType());
                switch (type){
                    case WX:
                        dto.setOpenid(e.getOpenId());
                        dto.setMopenid(e.getMopenId());
                        break;
                }
            });

        }

        return dto;
    }

    /**
     * 是否开通会员2.0
     * @param merchantId
     * @return
     */
    public Boolean isCanUseMember2(Long merchantId) {
        // The result of the mapper is returned as it is.
        return memberDalMapper.isCanUseMember2(merchantId);
    }

    /**
     * h5c扫b控制条件：
     * a. 是否开通会员2.0
     * b. 如果配置了微信支付，其渠道是否支持会员入口
     * @param merchantId
     * @return
     */
    public Boolean isCanUserH5ctob(Long merchantId) {

        // 是否开通会员2.0
        boolean support = memberDalMapper.isOpenMember2(merchantId);
        // A merchant without member 2.0 is refused at once, and the payment configuration is never
        // read.
        if(!support) {
            return false;
        }
        // 微信支付配置的通道
        Integer wxPaychannelId = memberDalMapper.queryConfigPayChannelId(merchantId, PayType.MICRO_PAY.value
            , PayEntry.WXPAY.value);
        // 有配置微信支付
        if(wxPaychannelId != null){
            // The configured channel id is turned into a PayChannel, which decides whether that
            // channel supports the member entry.
            PayChannel payChannel = PayChannel.of(wxPaychannelId);
            // 判断该渠道是否支持会员入口
            support = PayChannel.mbrEntrySupport(payChannel);
            if(!support) {
                // Logs the merchant and the channel id before refusing, so a refusal can be traced
                // to its channel.
                log.info("商户ID:{},微信支付配置的渠道ID是:{},无法进入H5C扫B支付+核销",merchantId,wxPaychannelId);
                return false;
            }
        }
        return true;
    }

    /**
     * 是否可同步微信
     * @return 2 会员已同步；1 商户已开启同步开关；0 未开启
     */
    public int canSyncWx(CanSyncWxCondition canSyncWxCondition) {
        // Both ids are unwrapped from their value objects through getId and unboxed to long.
        long memberId = canSyncWxCondition.getMemberId().getId();
        long merchantId = canSyncWxCondition.getMerchantId().getId();

        InMember inMember = inMemberMapper.selectByPrimaryKey(memberId);
        if(inMember==null) {
            // An unknown member throws BaseException with an empty code rather than returning 0.
            throw new BaseException("","会员不存在!" + memberId);
        }

        // A member already synced returns 2 before the merchant config is read, so the member
        // status outranks the merchant switch.
        if(1==inMember.getSyncWxStatus().intValue()) {
            return 2;
        }

        InMbrConfigExample inMbrConfigExample = new InMbrConfigExample();
        inMbrConfigExample.createCriteria().andMerchantIdEqualTo(merchantId);
        // Configs are read by merchant id, and only the first row is consulted.
        List<InMbrConfig> inMbrConfigs = inMbrConfigMapper.selectByExample(inMbrConfigExample);

        if(!inMbrConfigs.isEmpty()) {

            InMbrConfig inMbrConfig = inMbrConfigs.get(0);
            // Switch value 1 gives 1. A missing config or any other switch value falls through to
            // 0.
            if(1 == inMbrConfig.getWxSyncSwitch().intValue()) {
                return 1;
            }
        }
        return 0;
    }


    public List<InMember> getMemberDTOByLastPhoneNumber(String lastPhoneNumber, Long merchantId) {

        InMemberExample example = new InMemberExample();
        // A suffix match within the merchant: "5678" becomes "%5678" and matches any mobile ending
        // in those digits.
        example.createCriteria().andMobileLike("%" +lastPhoneNumber).andMerchantIdEqualTo(merchantId);

        // Returns the member rows themselves, not DTOs, and an empty list when nothing matches.
        List<InMember> members = this.inMemberMapper.selectByExample(example);

        return members;

    }
}
