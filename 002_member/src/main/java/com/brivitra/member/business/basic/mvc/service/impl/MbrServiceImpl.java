/*
 * Runs back-office member operations for a merchant: member counts, manual score changes, read
 * views over the count cards a member holds, checking a member out, and changing a member's level
 * together with that level's gift package. Every count-card view reads the card's name, price and
 * dates from a JSON snapshot kept on the held-card row, and sums limit and remaining counts over
 * separate per-SKU rows. moveCard and giftLevelPackage grant each balance, score or coupon gift
 * through processGift inside the caller's transaction, so a gift that throws rolls back the change
 * that triggered it. Account writes pass the op_num read beforehand, and coupon stock is
 * decremented only while it still holds the value read. A write that reports no affected row
 * throws instead of retrying.
 */
package com.brivitra.member.business.basic.mvc.service.impl;

import com.alibaba.fastjson.JSON;
import com.brivitra.commons.exception.BaseException;
import com.brivitra.member.business.basic.dal.mapper.MbrDalMapper;
import com.brivitra.member.business.basic.dal.mapper.MbrLevelDalMapper;
import com.brivitra.member.business.basic.dal.mapper.MbrUserMappingDalMapper;
import com.brivitra.member.business.basic.dal.model.GiftSource;
import com.brivitra.member.business.basic.dao.model.InMbrAccount;
import com.brivitra.member.business.basic.dao.model.InMbrAccountExample;
import com.brivitra.member.business.basic.dao.model.InMbrUserMapping;
import com.brivitra.member.business.basic.dao.model.InMbrUserMappingExample;
import com.brivitra.member.business.basic.dao.model.InMember;
import com.brivitra.member.business.basic.ddd.application.LoginApplication;
import com.brivitra.member.business.basic.ddd.application.MemberApplication;
import com.brivitra.member.business.basic.ddd.application.command.ModifyMemberCommand;
import com.brivitra.member.business.basic.ddd.application.command.RegisterMemberCommand;
import com.brivitra.member.business.basic.ddd.dal.mapper.MbrAccountDalMapper;
import com.brivitra.member.business.basic.ddd.domain.model.MbrUserMappingType;
import com.brivitra.member.business.basic.ddd.domain.model.Member;
import com.brivitra.member.business.basic.ddd.domain.model.msg.MbrLevelUpgradeMsg;
import com.brivitra.member.business.basic.ddd.domain.service.MemberMsgDomainService;
import com.brivitra.member.business.basic.mvc.service.MbrLevelService;
import com.brivitra.member.business.basic.mvc.service.MbrService;
import com.brivitra.member.business.basic.mvc.service.command.HandModifyScoreCommand;
import com.brivitra.member.business.basic.mvc.service.command.MoveCardCommand;
import com.brivitra.member.business.basic.mvc.service.command.ProcessGiftCommand;
import com.brivitra.member.business.basic.mvc.service.condition.CountcardAccountListCondition;
import com.brivitra.member.business.basic.mvc.service.condition.MbrHasCountcardListCondition;
import com.brivitra.member.business.basic.mvc.service.dto.CountcardAccountCountDTO;
import com.brivitra.member.business.basic.mvc.service.dto.CountcardAccountDTO;
import com.brivitra.member.business.basic.mvc.service.dto.CountcardAccountInfoDTO;
import com.brivitra.member.business.basic.mvc.service.dto.CountcardConsumeProDTO;
import com.brivitra.member.business.basic.mvc.service.dto.MbrCountDTO;
import com.brivitra.member.business.basic.mvc.service.dto.MbrHasCountcardDetailDTO;
import com.brivitra.member.business.basic.mvc.service.dto.MbrHasCountcardListDTO;
import com.brivitra.member.business.basic.mvc.service.dto.MbrHasCountcardProDTO;
import com.brivitra.member.business.basic.mvc.service.dto.MbrHasCountcardSuperDetailDTO;
import com.brivitra.member.business.basic.mvc.service.dto.MbrLevelDetailDTO;
import com.brivitra.member.business.basic.mvc.service.dto.MbrLevelPackageDTO;
import com.brivitra.member.business.common.Const;
import com.brivitra.member.business.common.component.MbrUrlComponent;
import com.brivitra.member.business.common.enums.GiftTypeEnum;
import com.brivitra.member.business.common.utils.AIFace.AIBaseResponse;
import com.brivitra.member.business.common.utils.AIFace.AIConstant;
import com.brivitra.member.business.common.utils.AIFace.AIDeleteFaceInfoRequest;
import com.brivitra.member.business.common.utils.AIFace.AIDeleteFaceInfoResult;
import com.brivitra.member.business.common.utils.RequestUtils;
import com.brivitra.member.business.countcard.dal.mapper.MbrHasCountCardDalMapper;
import com.brivitra.member.business.countcard.dal.mapper.MbrHasCountCardSkuDalMapper;
import com.brivitra.member.business.countcard.dao.mapper.InMbrHasCountCardVerifyMapper;
import com.brivitra.member.business.countcard.dao.model.InMbrHasCountCard;
import com.brivitra.member.business.countcard.dao.model.InMbrHasCountCardExample;
import com.brivitra.member.business.countcard.dao.model.InMbrHasCountCardSku;
import com.brivitra.member.business.countcard.dao.model.InMbrHasCountCardSkuExample;
import com.brivitra.member.business.countcard.dao.model.InMbrHasCountCardVerify;
import com.brivitra.member.business.countcard.dao.model.InMbrHasCountCardVerifyExample;
import com.brivitra.member.business.countcard.mvc.service.MbrCountcardService;
import com.brivitra.member.business.countcard.mvc.service.condition.FindStoreListCondition;
import com.brivitra.member.business.countcard.mvc.service.dto.CountcardDetailDTO;
import com.brivitra.member.business.countcard.mvc.service.dto.CountcardStoreListDTO;
import com.brivitra.member.business.coupon.dao.mapper.InMbrCouponMapper;
import com.brivitra.member.business.coupon.dao.mapper.InMbrHasCouponMapper;
import com.brivitra.member.business.coupon.dao.model.InMbrCoupon;
import com.brivitra.member.business.coupon.dao.model.InMbrCouponExample;
import com.brivitra.member.business.coupon.dao.model.InMbrHasCoupon;
import com.brivitra.member.business.coupon.ddd.domain.model.VerifyStatus;
import com.brivitra.member.business.score.dao.mapper.InMbrScoreStreamMapper;
import com.brivitra.member.business.score.dao.model.InMbrScoreStream;
import com.brivitra.member.business.score.ddd.domain.model.MbrScoreType;
import com.brivitra.member.business.stored.dao.mapper.InMbrStoredStreamMapper;
import com.brivitra.member.business.stored.dao.model.InMbrStoredStream;
import com.brivitra.member.business.stored.ddd.domain.MbrRandomUtils;
import com.brivitra.member.business.stored.ddd.domain.model.MbrStoredType;
import com.brivitra.microservice.common.PageResponse;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.type.TypeFactory;
import com.github.pagehelper.Page;
import com.github.pagehelper.PageHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;
import org.springframework.util.CollectionUtils;

/**
 * 会员
 *
 */
@Service
public class MbrServiceImpl implements MbrService {

    /**
     * Logs face-deletion outcomes in checkOut and members that have no WX mapping when a level
     * message is due.
     */
    private static final Logger log = LoggerFactory.getLogger(MbrServiceImpl.class);

    /**
     * Member rows: the counts for getMbrCount, lookups by primary key, and the selective updates
     * of enable flag, level and face id.
     */
    @Autowired
    private MbrDalMapper mbrDalMapper;

    /**
     * Account rows holding score and balance, plus the op_num value that handModify and
     * processGift pass along when writing.
     */
    @Autowired
    private MbrAccountDalMapper mbrAccountDalMapper;

    /**
     * One score stream row is inserted after each successful score change, whether manual or
     * gifted.
     */
    @Autowired
    private InMbrScoreStreamMapper inMbrScoreStreamMapper;

    /**
     * Per-SKU rows of a held count card; their limit and remaining counts are summed in the list
     * and detail views.
     */
    @Autowired
    private MbrHasCountCardSkuDalMapper mbrHasCountCardSkuDalMapper;

    @Autowired
    private MbrHasCountCardDalMapper mbrHasCountCardDalMapper;

    /**
     * Supplies the stores where a template count card can be used, for the super detail view.
     */
    @Autowired
    private MbrCountcardService mbrCountcardService;

    /**
     * Consumption records of held-card SKUs, read newest first to find the last consumption time.
     */
    @Autowired
    private InMbrHasCountCardVerifyMapper inMbrHasCountCardVerifyMapper;

    /**
     * Member-to-user mappings: looked up by WX type to send level messages, and deleted at
     * checkout.
     */
    @Autowired
    private MbrUserMappingDalMapper mbrUserMappingDalMapper;

    @Autowired
    private MbrLevelDalMapper mbrLevelDalMapper;

    /**
     * Balance stream rows written for balance gifts.
     */
    @Autowired
    private InMbrStoredStreamMapper inMbrStoredStreamMapper;

    /**
     * Coupons granted to members; processGift inserts one row per coupon gift.
     */
    @Autowired
    private InMbrHasCouponMapper inMbrHasCouponMapper;

    /**
     * Coupon templates, looked up by coupon number, whose available stock is decremented per gift.
     */
    @Autowired
    private InMbrCouponMapper inMbrCouponMapper;

    /**
     * Provides level details, including the gift package and equities, for the level gift steps.
     */
    @Autowired
    private MbrLevelService mbrLevelService;

    /**
     * Builds the H5 index URL that level messages link to.
     */
    @Autowired
    protected MbrUrlComponent mbrUrlComponent;

    /**
     * Sends the WX level-upgrade message to a member's open id.
     */
    @Autowired
    protected MemberMsgDomainService memberMsgDomainService;
    @Autowired
    private MemberApplication memberApplication;
    @Autowired
    private LoginApplication loginApplication;

    /**
     * Returns yesterday's new-member count and the total member count for the merchant, as the two
     * mapper queries compute them.
     */
    @Override
    public MbrCountDTO getMbrCount(Long merchantId) {
        // 昨日会员增量
        Integer yesterdayCount = mbrDalMapper.countYesterdayMbrCount(merchantId);
        // 会员总人数
        Integer mbrCount = mbrDalMapper.mbrTotalCount(merchantId);
        MbrCountDTO mbrCountDTO = new MbrCountDTO(yesterdayCount, mbrCount);
        return mbrCountDTO;
    }

    /**
     * Applies a manual score change to the member's first account row and then appends a score
     * stream row. Tag 1 adds the score to both available and total score. Tag -1 subtracts it from
     * both and refuses when it exceeds the available score. Example: available 100, total 300, tag
     * -1, score 30 gives available 70, total 270, and a stream row with score 30, type HAND_DECR
     * and post-trading score 70. A member with no account row is left untouched, and no exception
     * is raised.
     */
    @Override
    public void handModify(HandModifyScoreCommand command) {
        InMbrAccountExample example = new InMbrAccountExample();
        example.createCriteria().andMemberIdEqualTo(command.getMemberId());
        List<InMbrAccount> inMbrAccounts = mbrAccountDalMapper.selectByExample(example);
        // When several account rows match the member, only the first is used.
        if (inMbrAccounts.size() > 0) {
            InMbrAccount mbrAccount = inMbrAccounts.get(0);
            Integer score = command.getScore();
            InMbrScoreStream inMbrScoreStream = new InMbrScoreStream();
            if (command.getTag() == 1) {
                mbrAccount.setAvailableScore(mbrAccount.getAvailableScore() + score);
                mbrAccount.setTotalScore(mbrAccount.getTotalScore() + score);
                inMbrScoreStream.setType(MbrScoreType.HAND_INCR.value);
            }
            if (command.getTag() == -1) {
                // Equality passes this check, so a member can be brought to exactly zero available
                // score.
                if (score > mbrAccount.getAvailableScore()) {
                    throw new com.brivitra.commons.exception.BaseException("", "可用积分不足，不允许减少");
                }
                mbrAccount.setAvailableScore(mbrAccount.getAvailableScore() - score);
                mbrAccount.setTotalScore(mbrAccount.getTotalScore() - score);
                inMbrScoreStream.setType(MbrScoreType.HAND_DECR.value);
            }
            mbrAccount.setUpdateTime(new Date());
            // Written only while op_num is still the version read above (a NULL op_num counts as 0).
            Integer opNum = mbrAccount.getOpNum();
            // The guard lives on its own example so the write must match both the id and the
            // version read. The null case needs IS NULL because an SQL equality test never matches
            // NULL.
            InMbrAccountExample updateExample = new InMbrAccountExample();
            InMbrAccountExample.Criteria updateCriteria = updateExample.createCriteria().andIdEqualTo(mbrAccount.getId());
            if (opNum == null) {
                updateCriteria.andOpNumIsNull();
            } else {
                updateCriteria.andOpNumEqualTo(opNum);
            }
            // The entity now carries the next version, so the selective update writes it together
            // with the new scores.
            mbrAccount.setOpNum(opNum == null ? 1 : opNum + 1);
            // Zero rows means op_num changed since the read. The exception is thrown before the
            // stream insert, so no stream row is written for a change that did not land.
            if (mbrAccountDalMapper.updateByExampleSelective(mbrAccount, updateExample) < 1) {
                throw new com.brivitra.commons.exception.BaseException("", "修改积分失败，请稍候重试");
            }
            // The stream stores the score as a positive amount; the direction is carried by the
            // type chosen above. The post-trading score is the new available score.
            inMbrScoreStream.setMemberId(command.getMemberId());
            inMbrScoreStream.setScore(score.longValue());
            inMbrScoreStream.setPostTradingScore(mbrAccount.getAvailableScore());
            inMbrScoreStream.setStoreUserId(command.getUserId());
            inMbrScoreStream.setStoreId(command.getStoreId());
            inMbrScoreStream.setRemark("手动修改积分" + score);
            inMbrScoreStream.setUpdateTime(new Date());
            inMbrScoreStreamMapper.insertSelective(inMbrScoreStream);
        }


    }

    /**
     * Checks that the member exists and belongs to the merchant, then totals the price of every
     * count card the member holds and takes the remaining uses from the mapper. On failure,
     * Spring's Assert throws IllegalArgumentException with the given message.
     */
    @Override
    public CountcardAccountCountDTO getCountcardAccountCount(Long merchantId, Long memberId) {
        InMember member = mbrDalMapper.selectByPrimaryKey(memberId);
        Assert.notNull(member,"会员不存在");
        Assert.isTrue(merchantId.equals(member.getMerchantId()),"该会员不属于当前商户");
        CountcardAccountCountDTO dto = new CountcardAccountCountDTO();
        // The running sum sits in an AtomicReference because the lambda below cannot reassign a
        // local variable. It starts at zero, so a member holding no cards reports price 0.
        AtomicReference<BigDecimal> price = new AtomicReference<>(new BigDecimal(0));
        InMbrHasCountCardExample example = new InMbrHasCountCardExample();
        example.createCriteria().andMbrIdEqualTo(memberId);
        List<InMbrHasCountCard> inMbrHasCountCards = mbrHasCountCardDalMapper.selectByExample(example);
        inMbrHasCountCards.stream().forEach(e -> {
            // The price comes from the JSON snapshot stored on the held-card row, not from the
            // current template. Two cards priced 10.00 and 25.50 sum to 35.50.
            String countCardImage = e.getCountCardImage();
            CountcardDetailDTO countcardDetailDTO = JSON.parseObject(countCardImage, CountcardDetailDTO.class);
            price.set(price.get().add(countcardDetailDTO.getPrice()));
        });
        // Remaining uses come from one aggregate query over the member's SKU rows, not from the
        // cards loaded above.
        Integer remainCount = mbrHasCountCardSkuDalMapper.getRemainCountByMbrId(memberId);
        dto.setPrice(price.get());
        dto.setRemainCount(remainCount);
        return dto;
    }

    /**
     * Pages the held count cards matching the condition and enriches each with its snapshot price
     * and dates and its summed SKU counts.
     */
    @Override
    public PageResponse<CountcardAccountDTO> findCountcardAccountList(CountcardAccountListCondition condition) {
        // PageHelper paginates only the next query on this thread, so this call must sit directly
        // before findCountcardAccount; the SKU queries inside the mapping run unpaged. The third
        // argument requests a total count, which page.getTotal returns.
        Page<CountcardAccountDTO> page = PageHelper.startPage(condition.getPageNO(), condition.getPageSize(), true);
        List<CountcardAccountInfoDTO> countcardAccountInfoDTOs = mbrHasCountCardDalMapper.findCountcardAccount(condition);
        List<CountcardAccountDTO> countcardAccountDTOs = new ArrayList<>();
        // An empty page skips the mapping and yields an empty list, while the total still comes
        // from the page.
        if (countcardAccountInfoDTOs.size() > 0) {
            countcardAccountDTOs = countcardAccountInfoDTOs.stream().map(e -> {
                CountcardAccountDTO countcardAccountDTO = new CountcardAccountDTO();
                String countCardImage = e.getCountCardImage();
                CountcardDetailDTO countcardDetail = JSON.parseObject(countCardImage, CountcardDetailDTO.class);
                // copyProperties copies same-named properties from the query row. Price and dates
                // are then set from the snapshot, replacing any copied values.
                BeanUtils.copyProperties(e, countcardAccountDTO);
                countcardAccountDTO.setPrice(countcardDetail.getPrice());
                countcardAccountDTO.setStartTime(countcardDetail.getStartTime());
                countcardAccountDTO.setEndTime(countcardDetail.getEndTime());
                InMbrHasCountCardSkuExample example = new InMbrHasCountCardSkuExample();
                example.createCriteria().andMbrHasCountCardIdEqualTo(e.getId());
                List<InMbrHasCountCardSku> inMbrHasCountCardSkus = mbrHasCountCardSkuDalMapper.selectByExample(example);
                // Limits and remaining uses are summed over the card's SKU rows. SKUs with limits
                // 5 and 3 and remaining 2 and 3 give limitCount 8 and remainCount 5. A card with
                // no SKU rows reports 0 and 0.
                Integer limitCount = 0;
                Integer remainCount = 0;
                for (InMbrHasCountCardSku s : inMbrHasCountCardSkus) {
                    limitCount = limitCount + s.getLimitCount();
                    remainCount = remainCount + s.getRemainCount();
                }
                countcardAccountDTO.setLimitCount(limitCount);
                countcardAccountDTO.setRemainCount(remainCount);
                return countcardAccountDTO;
            }).collect(Collectors.toList());
        }
        PageResponse<CountcardAccountDTO> pageResponse = new PageResponse<>(page.getTotal(), countcardAccountDTOs);
        return pageResponse;
    }

    /**
     * 获取会员已领取的次卡
     *
     * @param condition
     * @return
     */
    @Override
    public List<MbrHasCountcardListDTO> findMbrHasCountcardList(MbrHasCountcardListCondition condition) {
        // Selects the member's held cards, newest first by create_time. Status is added as a
        // filter only when the condition carries one; a null status returns cards of every status.
        InMbrHasCountCardExample example = new InMbrHasCountCardExample();
        InMbrHasCountCardExample.Criteria criteria = example.createCriteria();
        criteria.andMbrIdEqualTo(condition.getMbrId());
        Optional.ofNullable(condition.getStatus()).ifPresent(e -> criteria.andStatusEqualTo(e));
        example.setOrderByClause("create_time desc");
        List<InMbrHasCountCard> inMbrHasCountCards = mbrHasCountCardDalMapper.selectByExample(example);
        // Each row becomes a DTO with name, image and dates from its JSON snapshot, and with limit
        // and remaining counts summed over its SKU rows as in findCountcardAccountList.
        List<MbrHasCountcardListDTO> list = inMbrHasCountCards.stream().map(e -> {
            MbrHasCountcardListDTO mbrHasCountcardListDTO = new MbrHasCountcardListDTO();
            String countCardImage = e.getCountCardImage();
            CountcardDetailDTO countcardDetail = JSON.parseObject(countCardImage, CountcardDetailDTO.class);
            BeanUtils.copyProperties(e, mbrHasCountcardListDTO);
            mbrHasCountcardListDTO.setName(countcardDetail.getName());
            mbrHasCountcardListDTO.setImageUrl(countcardDetail.getImageUrl());
            mbrHasCountcardListDTO.setEndTime(countcardDetail.getEndTime());
            mbrHasCountcardListDTO.setStartTime(countcardDetail.getStartTime());
            List<InMbrHasCountCardSku> inMbrHasCountCardSkus = findCountCardSkuById(e.getId());
            Integer limitCount = 0;
            Integer remainCount = 0;
            for (InMbrHasCountCardSku s : inMbrHasCountCardSkus) {
                limitCount = limitCount + s.getLimitCount();
                remainCount = remainCount + s.getRemainCount();
            }
            mbrHasCountcardListDTO.setLimitCount(limitCount);
            mbrHasCountcardListDTO.setRemainCount(remainCount);

            return mbrHasCountcardListDTO;
        }).collect(Collectors.toList());
        return list;
    }


    /**
     * 获取已领取次卡详情
     *
     * @param id
     * @return
     */
    @Override
    public MbrHasCountcardDetailDTO getMbrHasCountcardDetail(Long id) {
        // Fills the DTO from the snapshot first, then from the held card's own id and status. The
        // SKU rows become the product list.
        InMbrHasCountCard inMbrHasCountCard = mbrHasCountCardDalMapper.selectByPrimaryKey(id);
        MbrHasCountcardDetailDTO mbrHasCountcardDetailDTO = new MbrHasCountcardDetailDTO();
        String countCardImage = inMbrHasCountCard.getCountCardImage();
        CountcardDetailDTO countcardDetail = JSON.parseObject(countCardImage, CountcardDetailDTO.class);
        // This copy can put the snapshot's own id into the DTO id. setId must therefore follow it
        // to restore the held-card id, and the snapshot id is kept as mbrCountCardId.
        BeanUtils.copyProperties(countcardDetail, mbrHasCountcardDetailDTO);
        mbrHasCountcardDetailDTO.setId(inMbrHasCountCard.getId());
        mbrHasCountcardDetailDTO.setMbrCountCardId(countcardDetail.getId());
        mbrHasCountcardDetailDTO.setStatus(inMbrHasCountCard.getStatus());

        List<MbrHasCountcardProDTO> mbrHasCountcardProDTOs = new ArrayList<>();
        List<InMbrHasCountCardSku> inMbrHasCountCardSkus = findCountCardSkuById(id);
        // Remaining counts of all SKU rows are summed into totalRemainCount; a card without SKU
        // rows gives an empty list and 0.
        Integer totalRemainCount = 0;
        for (InMbrHasCountCardSku s : inMbrHasCountCardSkus) {
            MbrHasCountcardProDTO mbrHasCountcardProDTO = new MbrHasCountcardProDTO();
            BeanUtils.copyProperties(s, mbrHasCountcardProDTO);
            mbrHasCountcardProDTOs.add(mbrHasCountcardProDTO);
            totalRemainCount = totalRemainCount + s.getRemainCount();
        }
        mbrHasCountcardDetailDTO.setTotalRemainCount(totalRemainCount);
        mbrHasCountcardDetailDTO.setProList(mbrHasCountcardProDTOs);
        return mbrHasCountcardDetailDTO;
    }

    @Override
    public MbrHasCountcardSuperDetailDTO getMbrHasCountcardSuperDetail(Long merchantId, Long id) {
        // Builds the same detail as getMbrHasCountcardDetail, adding each SKU's last consumption
        // time and the template card's stores for this merchant.
        InMbrHasCountCard inMbrHasCountCard = mbrHasCountCardDalMapper.selectByPrimaryKey(id);
        MbrHasCountcardSuperDetailDTO mbrHasCountcardSuperDetailDTO = new MbrHasCountcardSuperDetailDTO();
        CountcardDetailDTO countcardDetail = JSON.parseObject(inMbrHasCountCard.getCountCardImage(), CountcardDetailDTO.class);
        BeanUtils.copyProperties(countcardDetail, mbrHasCountcardSuperDetailDTO);
        // setId must run before the SKU loop, because getLastVerifySku below reads the held-card
        // id back from this DTO.
        mbrHasCountcardSuperDetailDTO.setId(inMbrHasCountCard.getId());
        mbrHasCountcardSuperDetailDTO.setMbrCountCardId(countcardDetail.getId());
        mbrHasCountcardSuperDetailDTO.setStatus(inMbrHasCountCard.getStatus());
        List<InMbrHasCountCardSku> inMbrHasCountCardSkus = findCountCardSkuById(id);
        List<CountcardConsumeProDTO> countcardConsumeProDTOs = new ArrayList<>();
        Integer totalRemainCount = 0;
        for (InMbrHasCountCardSku s : inMbrHasCountCardSkus) {
            CountcardConsumeProDTO countcardConsumeProDTO = new CountcardConsumeProDTO();
            BeanUtils.copyProperties(s, countcardConsumeProDTO);
            // A SKU never consumed has no consumption record, so its last consume time stays
            // unset.
            InMbrHasCountCardVerify skuVerify = getLastVerifySku(mbrHasCountcardSuperDetailDTO.getId(), s.getProSkuId());
            Optional.ofNullable(skuVerify).ifPresent(e -> countcardConsumeProDTO.setLastConsumeTime(e.getCreateTime()));
            countcardConsumeProDTOs.add(countcardConsumeProDTO);
            totalRemainCount = totalRemainCount + s.getRemainCount();
        }
        mbrHasCountcardSuperDetailDTO.setTotalRemainCount(totalRemainCount);
        mbrHasCountcardSuperDetailDTO.setProList(countcardConsumeProDTOs);
        // The store lookup uses the template card id taken from the snapshot, not the held-card
        // id.
        FindStoreListCondition condition = new FindStoreListCondition();
        condition.setMerchantId(merchantId);
        condition.setId(mbrHasCountcardSuperDetailDTO.getMbrCountCardId());
        List<CountcardStoreListDTO> storeList = mbrCountcardService.findStoreListByCountcard(condition);
        mbrHasCountcardSuperDetailDTO.setStores(storeList);
        return mbrHasCountcardSuperDetailDTO;
    }

    /**
     * Checks a member out of the merchant in one transaction. It disables the member, sets the
     * level to NONE_MBR_LEVEL, clears the face id, asks the face service to delete the stored
     * face, zeroes score and balance totals, and deletes the member's user mappings. An
     * unsuccessful face-service response is only logged and does not roll back the other changes.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void checkOut(Long merchantId, Long memberId) {
        InMember member = mbrDalMapper.selectByPrimaryKey(memberId);
        Assert.notNull(member,"会员不存在");
        Assert.isTrue(merchantId.equals(member.getMerchantId()),"该会员不属于当前商户");
        // Only id and the changed fields are set, so the selective update leaves every other
        // column alone. The face id is blanked with an empty string because a null field would be
        // skipped by the selective update.
        InMember inMember = new InMember();
        inMember.setId(memberId);
        inMember.setEnable(Const.DISABLE);
        inMember.setMbrLevelId(Const.NONE_MBR_LEVEL);
        inMember.setFaceId("");
        mbrDalMapper.updateByPrimaryKeySelective(inMember);

        // member still holds the face id read before the update, so the deletion request can name
        // it.
        if (StringUtils.isNotBlank(member.getFaceId())){
            //删除该离店会员的人脸信息
            AIDeleteFaceInfoRequest deleteRequest = new AIDeleteFaceInfoRequest();
            // The union id joins the CUSTOMER_PRODUCT_ID system property and the merchant id with
            // a hyphen. If the property is unset, Java string concatenation puts the text null in
            // its place.
            deleteRequest.setUnion_id(System.getProperty("CUSTOMER_PRODUCT_ID") + "-" + merchantId);
            deleteRequest.setFace_ids(Arrays.asList(member.getFaceId()));
            // The response type is built as AIBaseResponse parameterised with
            // AIDeleteFaceInfoResult, so the generic body can be deserialized into the right
            // classes.
            JavaType javaType = TypeFactory.defaultInstance().constructParametricType(AIBaseResponse.class, AIDeleteFaceInfoResult.class);
            RequestUtils.ReqResponse<Object> reqResponse = RequestUtils.postForObject(AIConstant.AiFaceUrl.DELETE_FACE,deleteRequest,javaType);
            if (reqResponse.isSuccess()){
                log.info("删除人脸信息:{}", JSON.toJSONString(reqResponse.getData()));
            }else {
                log.info("删除人脸信息失败:{}", JSON.toJSONString(reqResponse.getStatus().msg));
            }
        }

        // Only the five score and balance fields are set. The selective update therefore zeroes
        // them on every account row of the member and leaves op_num and other columns as they are.
        InMbrAccount inMbrAccount = new InMbrAccount();
        inMbrAccount.setAvailableScore(0L);
        inMbrAccount.setTotalScore(0L);
        inMbrAccount.setAvailableBalance(BigDecimal.ZERO);
        inMbrAccount.setTotalGiveBalance(BigDecimal.ZERO);
        inMbrAccount.setTotalRechargeBalance(BigDecimal.ZERO);
        InMbrAccountExample inMbrAccountExample = new InMbrAccountExample();
        inMbrAccountExample.createCriteria().andMemberIdEqualTo(memberId);
        mbrAccountDalMapper.updateByExampleSelective(inMbrAccount, inMbrAccountExample);
        // Removing the mappings also removes the WX mapping that the level-gift code looks up to
        // message this member.
        mbrUserMappingDalMapper.delByMemberId(memberId);
    }

    /**
     * Sets the member's level from the command and grants that level's gift package, all in one
     * transaction. Nothing happens when the member does not exist or already has this level.
     * Balance, score and coupon gifts are issued through processGift in that order, and an
     * exception from any of them rolls back the level update and every earlier gift. These are the
     * same steps giftLevelPackage performs, run here inline after the update.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void moveCard(MoveCardCommand command) {
        Long merchantId = command.getMerchantId();
        final Long memberId = command.getMemberId();
        final Long mbrLevelId = command.getMbrLevelId();

        //查询并验证会员是否存在
        InMember oldMember = mbrDalMapper.selectByPrimaryKey(memberId);
        // The filter drops the unchanged-level case, so moving a member again to the same level
        // grants no second package.
        Optional.ofNullable(oldMember)
                .filter(e -> !mbrLevelId.equals(e.getMbrLevelId()))
                .ifPresent(om -> {
                    //修改会员等级
                    InMember inMember = new InMember();
                    inMember.setId(memberId);
                    inMember.setMbrLevelId(mbrLevelId);
                    mbrDalMapper.updateByPrimaryKeySelective(inMember);
                    //发放等级礼包
                    GiftSource giftSource = GiftSource.builder()
                            .name("移卡")
                            .mbrScoreType(MbrScoreType.MOVE_CARD)
                            .mbrStoredType(MbrStoredType.MOVE_CARD)
                            .build();
                    // A level id of 0 or less still updates the level, but grants no package and
                    // sends no message.
                    if (mbrLevelId > 0L) {
                        MbrLevelDetailDTO levelDetail = mbrLevelService.getDetail(mbrLevelId);
                        if (null == levelDetail) {
                            // A missing level detail throws, which rolls back the level update
                            // above.
                            throw new com.brivitra.commons.exception.BaseException("", "无对应等级信息");
                        }
                        MbrLevelPackageDTO levelPackage = levelDetail.getLevelPackage();
                        // return inside this lambda ends only the lambda. Since nothing follows
                        // ifPresent, it also ends the method, and the level change is kept.
                        if (levelPackage == null) {
                            //不存在等级礼包
                            return;
                        }
                        // Each granted gift adds a phrase for the message remark. With amount 50,
                        // score 100 and nothing else, the phrases join with semicolons into
                        // 赠送金额:50元;赠送积分:100;点击查看我的会员卡.
                        List<String> upgradeMsgRemarks = new ArrayList<>(8);
                        //赠送金额
                        BigDecimal giftAmount = levelPackage.getGiftAmount();
                        // Only a positive amount is granted; a null or zero amount skips both the
                        // gift and its phrase.
                        if (giftAmount != null && giftAmount.compareTo(BigDecimal.ZERO) > 0) {
                            final ProcessGiftCommand giftCommand = ProcessGiftCommand.builder().giftTypeEnum(GiftTypeEnum.AMOUNT)
                                    .giftContent(giftAmount.toString())
                                    .giftSource(giftSource)
                                    .memberId(memberId)
                                    .merchantUserId(command.getMerchantUserId())
                                    .storeId(command.getStoreId())
                                    .storeUserId(command.getStoreUserId())
                                    .build();
                            processGift(giftCommand);
                            upgradeMsgRemarks.add("赠送金额:"+ giftAmount+"元");
                        }
                        //赠送积分
                        Integer giftScore = levelPackage.getGiftScore();
                        // A null or non-positive score likewise skips the gift and its phrase.
                        if (giftScore != null && giftScore > 0) {
                            final ProcessGiftCommand giftCommand = ProcessGiftCommand.builder().giftTypeEnum(GiftTypeEnum.SCORE)
                                    .giftContent(giftScore.toString())
                                    .giftSource(giftSource)
                                    .memberId(memberId)
                                    .merchantUserId(command.getMerchantUserId())
                                    .storeId(command.getStoreId())
                                    .storeUserId(command.getStoreUserId())
                                    .build();
                            processGift(giftCommand);
                            upgradeMsgRemarks.add("赠送积分:"+ giftScore);
                        }

                        //赠送卡卷
                        List<MbrLevelPackageDTO.Coupon> giftCouponList = levelPackage.getGiftCouponList();
                        if (!CollectionUtils.isEmpty(giftCouponList)) {
                            // peek runs its action only because collect below is a terminal
                            // operation. Each coupon is claimed through processGift as its name is
                            // joined, and a failing claim throws out of the stream and rolls the
                            // transaction back.
                            String couponNames = giftCouponList.stream().peek(c -> {
                                final ProcessGiftCommand giftCommand1 = ProcessGiftCommand.builder().giftTypeEnum(GiftTypeEnum.COUPON)
                                        .giftContent(c.getCouponNumber())
                                        .giftSource(giftSource)
                                        .memberId(memberId)
                                        .merchantUserId(command.getMerchantUserId())
                                        .storeId(command.getStoreId())
                                        .storeUserId(command.getStoreUserId())
                                        .build();
                                processGift(giftCommand1);
                            }).map(c -> c.getAmount() + "元代金券").collect(Collectors.joining(","));
                            upgradeMsgRemarks.add("赠送卡券:{" + couponNames + "}");
                        }

                        //赠送商品
                        List<MbrLevelPackageDTO.Sku> giftSkuList = levelPackage.getGiftSkuList();
                        // Gift SKUs are only named in the message; nothing in this method grants
                        // them.
                        if (!CollectionUtils.isEmpty(giftSkuList)) {
                            String skuNames = giftSkuList.stream().map(MbrLevelPackageDTO.Sku::getProSkuName).collect(Collectors.joining(","));
                            upgradeMsgRemarks.add("赠送商品:{" + skuNames + "}");
                        }
                        upgradeMsgRemarks.add("点击查看我的会员卡");

                        //公众号升级消息
                        InMbrUserMappingExample mbrUserMappingExample = new InMbrUserMappingExample();
                        // Only a WX-type mapping of this member under this merchant can receive
                        // the message. Without one, the gifts stay granted and only a warning is
                        // logged.
                        mbrUserMappingExample.createCriteria()
                                .andMemberIdEqualTo(memberId)
                                .andMerchantIdEqualTo(merchantId)
                                .andTypeEqualTo(MbrUserMappingType.WX.value);
                        List<InMbrUserMapping> inMbrUserMappings = mbrUserMappingDalMapper.selectByExample(mbrUserMappingExample);
                        if (inMbrUserMappings.isEmpty()) {
                            log.warn("会员{}无法发送消息", memberId);
                            return;
                        }
                        // levelDetail.getEquities() must not be null here, because its discount is
                        // read directly.
                        MbrLevelUpgradeMsg mbrLevelUpgradeMsg = new MbrLevelUpgradeMsg(levelDetail.getName()
                                , new Date()
                                , levelDetail.getEquities().getDiscount()
                                , upgradeMsgRemarks.stream().collect(Collectors.joining(";")));
                        // The URL is given as a supplier, so getH5IndexUrl runs when the supplier
                        // is invoked, not at this point.
                        mbrLevelUpgradeMsg.setUrlSupplier(() -> mbrUrlComponent.getH5IndexUrl(merchantId));
                        // When several mappings match, the message goes to the first one's open
                        // id.
                        String mopenid = inMbrUserMappings.get(0).getMopenId();
                        memberMsgDomainService.sendWxMsg(mopenid, memberId, merchantId, mbrLevelUpgradeMsg);
                    }
                });
    }

    /**
     * 通过id获取次卡商品
     *
     * @param mbrHasCountCardId
     * @return
     */
    private List<InMbrHasCountCardSku> findCountCardSkuById(Long mbrHasCountCardId) {
        // Returns all SKU rows of one held card in the mapper's default order, or an empty list
        // when there are none.
        InMbrHasCountCardSkuExample proExample = new InMbrHasCountCardSkuExample();
        proExample.createCriteria().andMbrHasCountCardIdEqualTo(mbrHasCountCardId);
        List<InMbrHasCountCardSku> inMbrHasCountCardSkus = mbrHasCountCardSkuDalMapper.selectByExample(proExample);
        return inMbrHasCountCardSkus;
    }

    /**
     * 获取商品最后一次消费记录
     *
     * @param mbrHasCountCardId
     * @param skuId
     * @return
     */
    private InMbrHasCountCardVerify getLastVerifySku(Long mbrHasCountCardId, Long skuId) {
        // Looks up the newest consumption record for one SKU of one held card.
        InMbrHasCountCardVerifyExample example = new InMbrHasCountCardVerifyExample();
        example.createCriteria().andMbrHasCountCardIdEqualTo(mbrHasCountCardId).andProSkuIdEqualTo(skuId);
        //根据主键逆序
        example.setOrderByClause("mhccv.id desc");
        List<InMbrHasCountCardVerify> inMbrHasCountCardVerifys = inMbrHasCountCardVerifyMapper.selectByExample(example);
        // The whole matching list is loaded and only its head is used. null means the SKU was
        // never consumed, which the caller handles through Optional.
        return inMbrHasCountCardVerifys.isEmpty() ? null : inMbrHasCountCardVerifys.get(0);
    }

    /**
     * Grants one gift to the member's first account row and records it. A balance or score gift
     * updates the account through the mapper and inserts a stream row. A coupon gift takes one
     * unit of the template's stock and inserts a held coupon. A member without an account row
     * receives nothing, and nothing is thrown. The method has no transaction of its own; this
     * class calls it directly, so it runs inside the calling method's transaction.
     */
    @Override
    public void processGift(ProcessGiftCommand command) {
        Date now = new Date();
        Long mbrId = command.getMemberId();

        InMbrAccountExample example = new InMbrAccountExample();
        example.createCriteria().andMemberIdEqualTo(mbrId);
        List<InMbrAccount> inMbrAccounts = mbrAccountDalMapper.selectByExample(example);
        if (inMbrAccounts.size() > 0) {
            InMbrAccount mbrAccount = inMbrAccounts.get(0);
            String giftContent = command.getGiftContent();
            GiftSource giftSource = command.getGiftSource();
            // The remark is the source name, the character 送 and the raw content. A score gift of
            // 100 from the move-card source reads 移卡送100.
            String remark = giftSource.getName() + "送" + giftContent;
            switch (command.getGiftTypeEnum()) {
                case AMOUNT:
                    // The content must be a decimal string here; otherwise BigDecimal throws
                    // NumberFormatException.
                    BigDecimal amount = new BigDecimal(giftContent);
                    // The post-trading balance is the value read above plus the gift. An available
                    // balance of 20.00 with a gift of 50 records 70.00.
                    BigDecimal availableAmount = mbrAccount.getAvailableBalance().add(amount);
                    // The op_num read above is passed with the amount. When the mapper reports no
                    // updated row, the gift fails before any stream row is written.
                    Long giftBalanceRows = mbrAccountDalMapper.giftBalance(mbrId,amount,mbrAccount.getOpNum());
                    if (giftBalanceRows < 1) {
                        throw new BaseException("", "增加余额失败，请稍候重试");
                    }
                    InMbrStoredStream inMbrStoredStream = new InMbrStoredStream();
                    inMbrStoredStream.setType(giftSource.getMbrStoredType().value);
                    inMbrStoredStream.setMemberId(mbrId);
                    inMbrStoredStream.setAmount(amount);
                    inMbrStoredStream.setPostTradingBalance(availableAmount);
                    inMbrStoredStream.setRemark(remark);
                    inMbrStoredStream.setMerchantUserId(command.getMerchantUserId());
                    inMbrStoredStream.setStoreId(command.getStoreId());
                    inMbrStoredStream.setStoreUserId(command.getStoreUserId());
                    inMbrStoredStream.setCreateTime(now);
                    inMbrStoredStream.setUpdateTime(now);
                    inMbrStoredStreamMapper.insertSelective(inMbrStoredStream);
                    break;
                case SCORE:
                    // Score content must parse as a whole number; otherwise Long.valueOf throws
                    // NumberFormatException.
                    Long score = Long.valueOf(giftContent);
                    Long availableScore = mbrAccount.getAvailableScore() + score;
                    // As with balance, the read op_num goes to the mapper, and no affected row
                    // aborts before the stream insert.
                    Long giftScoreRows = mbrAccountDalMapper.giftScore(mbrId, score,mbrAccount.getOpNum());
                    if (giftScoreRows < 1) {
                        throw new BaseException("", "增加积分失败，请稍候重试");
                    }
                    InMbrScoreStream inMbrScoreStream = new InMbrScoreStream();
                    inMbrScoreStream.setType(giftSource.getMbrScoreType().value);
                    inMbrScoreStream.setMemberId(mbrId);
                    inMbrScoreStream.setScore(score);
                    inMbrScoreStream.setPostTradingScore(availableScore);
                    inMbrScoreStream.setRemark(remark);
                    inMbrScoreStream.setMerchantUserId(command.getMerchantUserId());
                    inMbrScoreStream.setStoreId(command.getStoreId());
                    inMbrScoreStream.setStoreUserId(command.getStoreUserId());
                    inMbrScoreStream.setCreateTime(now);
                    inMbrScoreStream.setUpdateTime(now);
                    inMbrScoreStreamMapper.insertSelective(inMbrScoreStream);
                    break;
                case COUPON:
                    // For a coupon, the content is a coupon number that must match exactly one
                    // template; zero or several matches throw.
                    InMbrCouponExample oldMbrCouponExample = new InMbrCouponExample();
                    oldMbrCouponExample.createCriteria().andCouponNumberEqualTo(giftContent);
                    List<InMbrCoupon> inMbrCoupons = inMbrCouponMapper.selectByExample(oldMbrCouponExample);
                    if (inMbrCoupons.size() != 1) {
                        throw new BaseException("", "卡券数据异常");
                    }
                    InMbrCoupon oldMbrCoupon = inMbrCoupons.get(0);
                    // A template with no available stock is rejected before any write.
                    if (oldMbrCoupon.getAvailInventory() < 1) {
                        throw new BaseException("", "卡券不足，请稍候重试");
                    }
                    final Long newAvailInventory = oldMbrCoupon.getAvailInventory() - 1L;
                    // The decrement is a compare-and-set on the stock read. With stock 5, the
                    // update sets 4 where the stock is still 5. If another claim already moved it
                    // to 4, no row matches and the gift throws.
                    InMbrCouponExample inMbrCouponExample = new InMbrCouponExample();
                    inMbrCouponExample.createCriteria()
                            .andIdEqualTo(oldMbrCoupon.getId())
                            .andAvailInventoryEqualTo(oldMbrCoupon.getAvailInventory());
                    InMbrCoupon inMbrCoupon = new InMbrCoupon();
                    inMbrCoupon.setAvailInventory(newAvailInventory);
                    inMbrCoupon.setUpdateTime(now);
                    if (inMbrCouponMapper.updateByExampleSelective(inMbrCoupon, inMbrCouponExample) < 1) {
                        throw new BaseException("", "卡券不足，请稍候重试");
                    }
                    // The held coupon starts unused, with a fresh random verify code, verify
                    // terminal 1, and zero WX sync and verify statuses.
                    InMbrHasCoupon inMbrHasCoupon = new InMbrHasCoupon();
                    inMbrHasCoupon.setMemberId(mbrId);
                    inMbrHasCoupon.setMbrCouponId(oldMbrCoupon.getId());
                    inMbrHasCoupon.setVerifyStatus(VerifyStatus.UNUSED.code);
                    inMbrHasCoupon.setClaimTime(now);
                    inMbrHasCoupon.setVerifyCode(MbrRandomUtils.generateMbrCouponVerifyCode());
                    inMbrHasCoupon.setVerifyTerminal(1);
                    inMbrHasCoupon.setWxSyncStatus(0);
                    inMbrHasCoupon.setWxVerifyStatus(0);
                    inMbrHasCouponMapper.insertSelective(inMbrHasCoupon);
                    break;
                // Any other gift type leaves the account and streams untouched.
                default:
                    break;
            }
        }
    }

    /**
     * Registers the member through MemberApplication and records a successful face entry when the
     * command carries a face id. It then grants the package of the level the new member was
     * registered with. The method is transactional with rollbackFor = Exception, so an exception
     * from the face entry or from any gift rolls back the work done in this transaction.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public Member businessRegisterMember(RegisterMemberCommand command) {
        Member member = memberApplication.businessRegisterMember(command);
        if (command.getFaceId() != null){
            // member.getId() returns an id object; its getId gives the numeric member id that both
            // the face entry and the gift step take.
            loginApplication.entryFaceSuccess(member.getId().getId(),command.getMerchantId(),command.getImageUrl(),command.getFaceId());
        }
        // The level comes from the registered member, not from the command. A level id of 0 or
        // less grants nothing.
        giftLevelPackage(member.getId().getId(), member.getMbrLevelId(), command.getMerchantId(), command.getMerchantUserId(), command.getStoreId(), command.getStoreUserId());
        return member;
    }

    /**
     * Grants the new level's gift package when the command changes the member's level, then hands
     * the modification to MemberApplication.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void modifyMemberOfBusiness(ModifyMemberCommand command) {
        //查询并验证会员是否存在
        InMember oldMember = mbrDalMapper.selectByPrimaryKey(command.getMemberId());
        // The old row is read and compared before the modification runs; modifying first would
        // make the levels equal and skip the package. A missing member skips the gift but still
        // reaches the delegate call.
        Optional.ofNullable(oldMember)
                .filter(e -> !command.getMbrLevelId().equals(e.getMbrLevelId()))
                .ifPresent(om -> giftLevelPackage(command.getMemberId(), command.getMbrLevelId(), command.getMerchantId(), command.getMerchantUserId(), command.getStoreId(), command.getStoreUserId()));
        memberApplication.modifyMemberOfBusiness(command);

    }

    /**
     * Grants the gift package of the given level to a member and sends a WX level message;
     * moveCard performs the same steps inline. Amount, score and coupons are issued in that order
     * through processGift, and SKUs are only listed in the message. A level id of 0 or less does
     * nothing, an unknown level throws, a level without a package returns quietly, and a member
     * without a WX mapping keeps the gifts but gets no message.
     */
    private void giftLevelPackage(Long memberId, Long mbrLevelId, Long merchantId, Long merchantUserId, Long storeId, Long storeUserId){
        // Every gift made here is recorded with the 移卡 name and the MOVE_CARD score and stored
        // types, whichever caller triggered it.
        GiftSource giftSource = GiftSource.builder()
                .name("移卡")
                .mbrScoreType(MbrScoreType.MOVE_CARD)
                .mbrStoredType(MbrStoredType.MOVE_CARD)
                .build();
        if (mbrLevelId > 0L) {
            MbrLevelDetailDTO levelDetail = mbrLevelService.getDetail(mbrLevelId);
            // This exception propagates to the transactional caller and rolls its work back.
            if (null == levelDetail) {
                throw new com.brivitra.commons.exception.BaseException("", "无对应等级信息");
            }
            MbrLevelPackageDTO levelPackage = levelDetail.getLevelPackage();
            if (levelPackage == null) {
                //不存在等级礼包
                return;
            }
            // Phrases collect per granted gift and are joined with semicolons into the message
            // remark, which always ends with the fixed card-link phrase.
            List<String> upgradeMsgRemarks = new ArrayList<>(8);
            //赠送金额
            BigDecimal giftAmount = levelPackage.getGiftAmount();
            // Only a positive amount is granted; a null or zero amount adds neither gift nor
            // phrase.
            if (giftAmount != null && giftAmount.compareTo(BigDecimal.ZERO) > 0) {
                final ProcessGiftCommand giftCommand = ProcessGiftCommand.builder().giftTypeEnum(GiftTypeEnum.AMOUNT)
                        .giftContent(giftAmount.toString())
                        .giftSource(giftSource)
                        .memberId(memberId)
                        .merchantUserId(merchantUserId)
                        .storeId(storeId)
                        .storeUserId(storeUserId)
                        .build();
                processGift(giftCommand);
                upgradeMsgRemarks.add("赠送金额:" + giftAmount + "元");
            }
            //赠送积分
            Integer giftScore = levelPackage.getGiftScore();
            // A null or non-positive score likewise adds neither gift nor phrase.
            if (giftScore != null && giftScore > 0) {
                final ProcessGiftCommand giftCommand = ProcessGiftCommand.builder().giftTypeEnum(GiftTypeEnum.SCORE)
                        .giftContent(giftScore.toString())
                        .giftSource(giftSource)
                        .memberId(memberId)
                        .merchantUserId(merchantUserId)
                        .storeId(storeId)
                        .storeUserId(storeUserId)
                        .build();
                processGift(giftCommand);
                upgradeMsgRemarks.add("赠送积分:" + giftScore);
            }

            //赠送卡卷
            List<MbrLevelPackageDTO.Coupon> giftCouponList = levelPackage.getGiftCouponList();
            if (!CollectionUtils.isEmpty(giftCouponList)) {
                // peek is run by the terminal collect, so coupons are claimed in list order as
                // their names are joined; a failing claim throws out of the stream.
                String couponNames = giftCouponList.stream().peek(c -> {
                    final ProcessGiftCommand giftCommand1 = ProcessGiftCommand.builder().giftTypeEnum(GiftTypeEnum.COUPON)
                            .giftContent(c.getCouponNumber())
                            .giftSource(giftSource)
                            .memberId(memberId)
                            .merchantUserId(merchantUserId)
                            .storeId(storeId)
                            .storeUserId(storeUserId)
                            .build();
                    processGift(giftCommand1);
                }).map(c -> c.getAmount() + "元代金券").collect(Collectors.joining(","));
                upgradeMsgRemarks.add("赠送卡券:{" + couponNames + "}");
            }

            //赠送商品
            List<MbrLevelPackageDTO.Sku> giftSkuList = levelPackage.getGiftSkuList();
            // SKUs appear in the message only; no SKU is granted here.
            if (!CollectionUtils.isEmpty(giftSkuList)) {
                String skuNames = giftSkuList.stream().map(MbrLevelPackageDTO.Sku::getProSkuName).collect(Collectors.joining(","));
                upgradeMsgRemarks.add("赠送商品:{" + skuNames + "}");
            }
            upgradeMsgRemarks.add("点击查看我的会员卡");

            //公众号升级消息
            InMbrUserMappingExample mbrUserMappingExample = new InMbrUserMappingExample();
            // Only a WX mapping of this member under this merchant can receive the message.
            mbrUserMappingExample.createCriteria()
                    .andMemberIdEqualTo(memberId)
                    .andMerchantIdEqualTo(merchantId)
                    .andTypeEqualTo(MbrUserMappingType.WX.value);
            List<InMbrUserMapping> inMbrUserMappings = mbrUserMappingDalMapper.selectByExample(mbrUserMappingExample);
            if (inMbrUserMappings.isEmpty()) {
                log.warn("会员{}无法发送消息", memberId);
                return;
            }
            // The message carries the level name, the current time, the level's discount and the
            // joined remark; getEquities must not return null.
            MbrLevelUpgradeMsg mbrLevelUpgradeMsg = new MbrLevelUpgradeMsg(levelDetail.getName()
                    , new Date()
                    , levelDetail.getEquities().getDiscount()
                    , upgradeMsgRemarks.stream().collect(Collectors.joining(";")));
            // The URL is given as a supplier, so getH5IndexUrl runs when the supplier is invoked.
            mbrLevelUpgradeMsg.setUrlSupplier(() -> mbrUrlComponent.getH5IndexUrl(merchantId));
            // When several mappings match, the first one's open id receives the message.
            String mopenid = inMbrUserMappings.get(0).getMopenId();
            memberMsgDomainService.sendWxMsg(mopenid, memberId, merchantId, mbrLevelUpgradeMsg);
        }
    }

}
