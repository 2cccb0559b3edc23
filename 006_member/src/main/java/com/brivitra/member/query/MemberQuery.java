/*
 * Read-only member queries for a merchant: paged and full member lists, score-gift lists, member
 * details, account balances, member lookups by user mapping, mobile or id, and checks on what a
 * merchant may use. Each method calls one or more injected mappers, then copies the rows into
 * DTOs. Some methods add derived fields along the way, such as sex and register-terminal text,
 * coupon counts or stored-value totals. The methods share no state besides the mappers and can be
 * called in any order. Several return null instead of throwing when nothing matches, so callers
 * must check the result.
 */
package com.brivitra.member.query;

import com.brivitra.commons.CJBeanUtils;
import com.brivitra.commons.page.PagingResult;
import com.brivitra.domain.shared.model.PayEntry;
import com.brivitra.domain.shared.model.PayType;
import com.brivitra.domain.shared.model.Sex;
import com.brivitra.member.dao.mapper.InMbrUserMappingMapper;
import com.brivitra.member.dao.mapper.InMemberMapper;
import com.brivitra.member.dao.mapper.model.InMbrUserMapping;
import com.brivitra.member.dao.mapper.model.InMbrUserMappingExample;
import com.brivitra.member.dao.mapper.model.InMember;
import com.brivitra.member.dao.mapper.model.InMemberExample;
import com.brivitra.member.query.condition.MbrUserMapingCondition;
import com.brivitra.member.query.condition.MemberCondition;
import com.brivitra.member.query.condition.MemberScoreGiftCondition;
import com.brivitra.member.query.condition.QueryMemberAccountCondition;
import com.brivitra.member.query.condition.QueryMemberInfoCondition;
import com.brivitra.member.query.condition.SearchMemberInfoCondition;
import com.brivitra.member.query.dal.mapper.MbrCouponDalMapper;
import com.brivitra.member.query.dal.mapper.MemberDalMapper;
import com.brivitra.member.query.dal.mapper.ScoreStreamDalMapper;
import com.brivitra.member.query.dal.mapper.StoredStreamDalMapper;
import com.brivitra.member.query.dal.model.MemberAccount;
import com.brivitra.member.query.dal.model.MemberDetail;
import com.brivitra.member.query.dal.model.MemberDetailForMerchant;
import com.brivitra.member.query.dal.model.MemberHisStored;
import com.brivitra.member.query.dal.model.MemberList;
import com.brivitra.member.query.dal.model.MemberScoreGift;
import com.brivitra.member.query.dal.model.StoreNameForList;
import com.brivitra.member.query.dto.CountByMerchantIdAndMemberIdDTO;
import com.brivitra.member.query.dto.MemberDTO;
import com.brivitra.member.query.dto.MemberDetailDTO;
import com.brivitra.member.query.dto.MemberDetailForMerchantDTO;
import com.brivitra.member.query.dto.MemberListDTO;
import com.brivitra.member.query.dto.MemberScoreDTO;
import com.brivitra.member.query.dto.MemberScoreGiftDTO;
import com.brivitra.member.query.dto.MemberStoredDTO;
import com.brivitra.member.query.dto.StoreNameForListDTO;
import com.brivitra.member.share.coupon.model.VerifyStatus;
import com.brivitra.member.share.member.model.MbrSourceTerminal;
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
 * 会员查询
 */
@Component
public class MemberQuery {

    /**
     * Used by isCanUserH5ctob to log why a merchant's configured pay channel rules it out.
     */
    private static final Logger log = LoggerFactory.getLogger(MemberQuery.class);

    private Logger logger = LoggerFactory.getLogger(MemberQuery.class);

    @Autowired
    private MemberDalMapper memberDalMapper;

    @Autowired
    private InMemberMapper inMemberMapper;

    @Autowired
    private InMbrUserMappingMapper inMbrUserMappingMapper;

    @Autowired
    private MbrCouponDalMapper mbrCouponDalMapper;

    @Autowired
    private ScoreStreamDalMapper scoreStreamDalMapper;

    @Autowired
    private StoredStreamDalMapper storedStreamDalMapper;

    /**
     * 分页查询商户会员列表
     *
     * @param condition
     * @return
     */
    public PagingResult<MemberListDTO> queryMemberList(MemberCondition condition) {

        // Assert.notNull throws IllegalArgumentException with this message when the merchant id is
        // null; the condition object itself must not be null.
        Assert.notNull(condition.getMerchantId(), "商户id不能为空！");

        // The page window comes from the condition's offset and limit. The total is counted by a
        // separate query, so it covers every matching row and not just this page.
        RowBounds rowBounds = new RowBounds(condition.offset(), condition.limit());
        //查询会员列表的总数
        Integer memberListCount = memberDalMapper.countMemberList(condition);
        List<MemberList> list = memberDalMapper.queryMemberList(condition, rowBounds);

        // Page size and page number are read from the PageInfo wrapped around the returned list,
        // while the total is the separate count.
        PageInfo<MemberList> pageInfo = new PageInfo<>(list);
        List<MemberListDTO> memberDTOList = new ArrayList<MemberListDTO>();

        // Rows with a null id are dropped, so the DTO list can be shorter than the page the mapper
        // returned.
        list.stream().filter(memberForList -> (memberForList.getId() != null)).forEach(memberForList -> {
            MemberListDTO memberListDTO = new MemberListDTO();
            memberListDTO.setId(memberForList.getId());
            memberListDTO.setMemberCardNum(memberForList.getMemberCardNum());
            memberListDTO.setName(memberForList.getName());
            memberListDTO.setMobile(memberForList.getMobile());
            memberListDTO.setAvailableBalance(memberForList.getAvailableBalance());
            memberListDTO.setAvailableScore(memberForList.getAvailableScore());
            memberListDTO.setLatestStoredDate(memberForList.getLastConsumeTime());
            memberListDTO.setHeadImgUrl(memberForList.getHeadImgUrl());
            memberListDTO.setLastConsumeTime(memberForList.getLastConsumeTime());
            memberDTOList.add(memberListDTO);
        });
        // The count is unboxed here, so the mapper must return a non-null count.
        return new PagingResult<>(pageInfo.getPageSize(), pageInfo.getPageNum(), memberListCount.intValue(), memberDTOList);
    }

    /**
     * 查询全部会员列表
     *
     * @return
     */
    public List<MemberListDTO> queryMemberListAll(Long merchantId) {
        // No paging is applied. For each member two more queries run, one for the stored-value
        // count and one for its history, so the cost grows with the merchant's member count.
        List<MemberList> list = memberDalMapper.queryMemberListAll(merchantId);
        List<MemberListDTO> memberDTOList = new ArrayList<MemberListDTO>();
        list.forEach(memberForList -> {
            MemberListDTO memberListDTO = new MemberListDTO();
            int hisStoredCount = storedStreamDalMapper.queryMemberHisStoredCount(merchantId, memberForList.getId());

            List<MemberHisStored> memberHisStoreds = storedStreamDalMapper.queryMemberHisStored(merchantId, memberForList.getId());
            // Sums every non-null transaction amount in the history; for example, amounts 100,
            // null and 50.5 give a storedTotal of 150.5.
            BigDecimal storedTotal = new BigDecimal("0");
            //计算历史储值总计
            for (MemberHisStored memberHisStored : memberHisStoreds) {
                if (memberHisStored.getTransactionAmount() != null) {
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
            // Takes the date of the first history row, which is the latest only if the mapper
            // returns rows newest first; an empty history leaves the date null.
            if (memberHisStoreds == null || memberHisStoreds.isEmpty()) {
                memberListDTO.setLatestStoredDate(null);
            } else {
                memberListDTO.setLatestStoredDate(memberHisStoreds.get(0).getDateTime());
            }
            memberListDTO.setHisStoredCount(hisStoredCount);
            memberDTOList.add(memberListDTO);
        });
        return memberDTOList;
    }

    /**
     * 分页查询会员积分兑换赠送列表
     *
     * @param condition
     * @return
     */
    public PagingResult<MemberScoreGiftDTO> queryMemberScoreGiftList(MemberScoreGiftCondition condition) {
        Assert.notNull(condition.getMerchantId(), "商户id不能为空");

        // Unlike queryMemberList, the total here comes from PageInfo.getTotal() and not from a
        // separate count query.
        RowBounds rowBounds = new RowBounds(condition.offset(), condition.limit());
        List<MemberScoreGift> list = memberDalMapper.queryMemberScoreGift(condition, rowBounds);
        PageInfo<MemberScoreGift> pageInfo = new PageInfo<>(list);
        List<MemberScoreGiftDTO> memberScoreGiftDTOS = CJBeanUtils.convertCollection(list, MemberScoreGiftDTO.class);
        return new PagingResult<>(pageInfo.getPageSize(), pageInfo.getPageNum(), pageInfo.getTotal(), memberScoreGiftDTOS);

    }


    /**
     * 根据memberId查询会员的详细信息
     *
     * @param condition
     * @return
     */
    public MemberDetailForMerchantDTO queryMemberDetailById(QueryMemberInfoCondition condition) {
        MemberDetailForMerchant memberDetail = memberDalMapper.queryMemberDetailById(condition);
        MemberDetailForMerchantDTO memberDetailDTO = new MemberDetailForMerchantDTO();
        // Text fields are derived only when the code is present: sexText is the name of the Sex
        // entry found for the code, and registerTerminalTypeText is the name of the
        // MbrSourceTerminal entry.
        CJBeanUtils.convertBean(memberDetail,memberDetailDTO,(source,target)->{
            if (source.getSex() != null) {
                target.setSexText(Sex.getSex(source.getSex()).name);
            }
            if(source.getRegisterTerminalType() != null){
                target.setRegisterTerminalTypeText(MbrSourceTerminal.getSourceTerminal(source.getRegisterTerminalType()).name);
            }
        });
        return memberDetailDTO;
    }

    /**
     * 根据手机号搜索会员详细信息
     *
     * @param searchMemberInfoCondition
     * @return
     */
    public MemberDetailDTO searchMemberDetailByMobile(SearchMemberInfoCondition searchMemberInfoCondition) {
        MemberDetail memberDetail = memberDalMapper.searchMemberDetailByMobile(searchMemberInfoCondition);
        // Returns null when no member matches the mobile search.
        if (memberDetail == null){
            return null;
        }
        MemberDetailDTO memberDetailDTO = new MemberDetailDTO();
        CJBeanUtils.convertBean(memberDetail,memberDetailDTO,(source,target)->{
            if (source.getSex() != null) {
                target.setSexText(Sex.getSex(source.getSex()).name);
            }
            if(source.getRegisterTerminalType() != null){
                target.setRegisterTerminalTypeText(MbrSourceTerminal.getSourceTerminal(source.getRegisterTerminalType()).name);
            }
        });
        return memberDetailDTO;
    }

    /**
     * 根据会员id搜索会员
     *
     * @param memberId
     * @return
     */
    public MemberDetailDTO searchMemberDetailById(Long memberId) {
        MemberDetail memberDetail = memberDalMapper.searchMemberDetailById(memberId);
        if (memberDetail == null){
            return null;
        }
        MemberDetailDTO memberDetailDTO = new MemberDetailDTO();

        // Counts this member's coupons whose verify status is UNUSED; the count is set before the
        // bean copy.
        Integer usableCoupons = mbrCouponDalMapper.countMbrHasCoupons(memberId, VerifyStatus.UNUSED.code);
        memberDetailDTO.setAvailableCouponAmount(usableCoupons);

        CJBeanUtils.convertBean(memberDetail,memberDetailDTO,(source,target)->{
            if (source.getSex() != null) {
                target.setSexText(Sex.getSex(source.getSex()).name);
            }
            // A null or empty register store name is shown as "H5". A whitespace-only name is kept
            // as it is, because only equals("") is checked.
            if (source.getRegisterStoreName() ==null || source.getRegisterStoreName().equals("")) {
                target.setRegisterStoreName("H5");

            }
            if(source.getRegisterTerminalType() != null){
                target.setRegisterTerminalTypeText(MbrSourceTerminal.getSourceTerminal(source.getRegisterTerminalType()).name);
            }
        });

        return memberDetailDTO;
    }

    /**
     * 根据会员id查询会员储值和积分
     *
     * @param condition QueryMemberAccountCondition
     * @return CountByMerchantIdAndMemberIdDTO
     */
    public CountByMerchantIdAndMemberIdDTO queryCountByMerchantIdAndMemberId(QueryMemberAccountCondition condition) {

        // Returns null when the member has no account row; the DTO created above is then
        // discarded.
        MemberAccount memberAccount = memberDalMapper.queryMemberAccount(condition);
        CountByMerchantIdAndMemberIdDTO countByMerchantIdAndMemberIdDTO = new CountByMerchantIdAndMemberIdDTO();
        if (memberAccount == null) {
            return null;
        } else {
            // Spring BeanUtils copies the properties that have matching names and compatible types
            // from the account row to the DTO.
            BeanUtils.copyProperties(memberAccount, countByMerchantIdAndMemberIdDTO);
            return countByMerchantIdAndMemberIdDTO;
        }
    }

    /**
     * 根据门店名称模糊查询
     *
     * @param storeName  String
     * @param merchantId Long
     * @return List<StoreNameForListDTO>
     */
    public List<StoreNameForListDTO> queryAllStoreName(String storeName, Long merchantId) {
        // Wraps the name for a LIKE match; for example, "abc" becomes "%abc%", and an empty string
        // becomes "%%". A null name is passed through unchanged.
        if (storeName != null) {
            storeName = "%" + storeName + "%";
        }
        List<StoreNameForList> storeNameForLists = memberDalMapper.queryAllStoreName(storeName, merchantId);
        List<StoreNameForListDTO> storeNameForListDTOS = CJBeanUtils.convertCollection(storeNameForLists, StoreNameForListDTO.class);
        return storeNameForListDTOS;
    }

    /**
     * 根据memberId和merchantId查询会员的积分信息
     *
     * @param memberScoreCondition
     * @return
     */
    public MemberScoreDTO queryMemberScoreForClient(QueryMemberAccountCondition memberScoreCondition) {
        // Both ids are required; a null id throws IllegalArgumentException before any query runs.
        Assert.notNull(memberScoreCondition.getMemberId(), "会员id不能为空");
        Assert.notNull(memberScoreCondition.getMerchantId(), "商户id不能为空");

        MemberAccount memberAccount = memberDalMapper.queryMemberAccount(memberScoreCondition);
        MemberScoreDTO memberScoreDTO = new MemberScoreDTO();
        // A missing account yields 0 for both scores. An existing account must carry non-null
        // scores, because longValue() is called on them.
        memberScoreDTO.setAvailableScore(memberAccount == null ? 0L : memberAccount.getAvailableScore().longValue());
        memberScoreDTO.setTotalScore(memberAccount == null ? 0L : memberAccount.getTotalScore().longValue());
        return memberScoreDTO;
    }

    /**
     * 根据memberId和merchantId查询会员的储值信息
     *
     * @param memberStoredCondition
     * @return
     */
    public MemberStoredDTO queryMemberStoredForClient(QueryMemberAccountCondition memberStoredCondition) {
        Assert.notNull(memberStoredCondition.getMemberId(), "会员id不能为空");
        Assert.notNull(memberStoredCondition.getMerchantId(), "商户id不能为空");

        MemberAccount memberAccount = memberDalMapper.queryMemberAccount(memberStoredCondition);
        MemberStoredDTO memberStoredDTO = new MemberStoredDTO();
        // A missing account yields zero for both fields. Otherwise the total is recharge plus
        // gifted balance; for example, 100 recharged and 20 given gives 120.
        memberStoredDTO.setAvailableBalance(memberAccount == null ? new BigDecimal(0.0) : memberAccount.getAvailableBalance());
        memberStoredDTO.setTotalRechargeBalance(
                memberAccount == null ? new BigDecimal(0.0) : memberAccount.getTotalRechargeBalance().add(memberAccount.getTotalGiveBalance())
        );
        return memberStoredDTO;
    }

    /**
     * 根据类型和openid等参数查询会员
     * @param mbrUserMapingCondition
     * @return
     */
    public MemberDTO queryByMbrUserMapingCondition(MbrUserMapingCondition mbrUserMapingCondition) {
        // Type is always a filter; merchant id and member id are added only when non-null, and
        // openId and mopenId only when not blank. With type alone the query matches every mapping
        // of that type.
        InMbrUserMappingExample example = new InMbrUserMappingExample();
        InMbrUserMappingExample.Criteria criteria = example.createCriteria();
        criteria.andTypeEqualTo(mbrUserMapingCondition.getType());

        if (mbrUserMapingCondition.getMerchantId() != null) {
            criteria.andMerchantIdEqualTo(mbrUserMapingCondition.getMerchantId());
        }

        if (StringUtils.isNotBlank(mbrUserMapingCondition.getOpenId())) {
            criteria.andOpenIdEqualTo(mbrUserMapingCondition.getOpenId());
        }

        if (StringUtils.isNotBlank(mbrUserMapingCondition.getMopenId())) {
            criteria.andMopenIdEqualTo(mbrUserMapingCondition.getMopenId());
        }

        if (mbrUserMapingCondition.getMemberId() != null) {
            criteria.andMemberIdEqualTo(mbrUserMapingCondition.getMemberId());
        }
        List<InMbrUserMapping> inMbrUserMappings = this.inMbrUserMappingMapper.selectByExample(example);
        if (inMbrUserMappings.isEmpty()) {
            return null;
        }
        // When several mappings match, the first row returned is used.
        InMbrUserMapping inMbrUserMapping = inMbrUserMappings.get(0);
        // The member is loaded by the mapping's member id. A mapping whose member row is missing
        // yields null.
        InMember inMember = this.inMemberMapper.selectByPrimaryKey(inMbrUserMapping.getMemberId());
        if (inMember == null) {
            return null;
        }
        MemberDTO dto = new MemberDTO();
        BeanUtils.copyProperties(inMember, dto);
        // openId and mopenId come from the mapping row, because they are set separately from the
        // properties copied off the member row.
        dto.setOpenid(inMbrUserMapping.getOpenId());
        dto.setMopenid(inMbrUserMapping.getMopenId());
        return dto;
    }

    /**
     * 根据商户和手机号等参数查询会员
     * @param merchantId
     * @param mobile
     * @return
     */
    public MemberDTO queryByMerchantAndMobile(Long merchantId, String mobile) {
        InMemberExample example = new InMemberExample();
        // Both the merchant id and the mobile must match exactly; if several members match, the
        // first row returned is used.
        example.createCriteria().andMerchantIdEqualTo(merchantId).andMobileEqualTo(mobile);
        List<InMember> inMembers = this.inMemberMapper.selectByExample(example);
        if (inMembers.isEmpty()) {
            return null;
        }
        MemberDTO dto = new MemberDTO();
        BeanUtils.copyProperties(inMembers.get(0), dto);
        return dto;
    }

    /**
     * 根据memberId查询会员实体
     */
    public MemberDTO queryByMemberId(Long memberId) {
        InMember inMember = this.inMemberMapper.selectByPrimaryKey(memberId);
        if (null == inMember) {
            return null;
        }
        MemberDTO dto = new MemberDTO();
        BeanUtils.copyProperties(inMember, dto);
        return dto;
    }

    /**
     * 查询商户是否能使用会员2.0
     *
     * @param merchantId
     * @return boolean true-可使用会员 false-不可使用会员
     */
    public Boolean isCanUseMember2(Long merchantId) {
        // Returns the mapper's Boolean as it is, so a null from the mapper reaches the caller.
        return memberDalMapper.isCanUseMember2(merchantId);
    }


    /**
     * 查询商户是否可以完成C扫B+C端核销码，需开通会员2.0且微信、支付宝的支付渠道符合要求
     *
     * @param merchantId
     * @return boolean
     */
    public Boolean isCanUserH5ctob(Long merchantId) {
        // The merchant must first have member 2.0 open; this uses isOpenMember2, a separate mapper
        // query from isCanUseMember2. The result is unboxed into a primitive boolean.
        boolean openMember2 = memberDalMapper.isOpenMember2(merchantId);
        if (!openMember2) {
            return false;
        }
        // A missing WeChat micro-pay channel config passes. A configured channel passes only when
        // its id is 1 or 13; for example, id 5 returns false.
        Integer wx = memberDalMapper.queryConfigPayChannelId(merchantId, PayType.MICRO_PAY.value, PayEntry.WXPAY.value);
        if (wx != null && (1 != wx && 13 != wx)) {
            log.info("商户ID:{},微信支付配置的渠道ID是:{},无法进入H5C扫B支付+核销", merchantId, wx);
            return false;
        }
        // The same check applies to Alipay micro-pay, where only channel ids 4 or 13 pass and a
        // missing config also passes.
        Integer ali = memberDalMapper.queryConfigPayChannelId(merchantId, PayType.MICRO_PAY.value, PayEntry.ALIPAY.value);
        if (ali != null && (4 != ali && 13 != ali)) {
            log.info("商户ID:{},支付宝支付配置的渠道ID是:{},无法进入H5C扫B支付+核销", merchantId, ali);
            return false;
        }
        return true;
    }
}
