/*
 * Read-only queries over member score stream records, turning mapper rows into DTOs for platform,
 * merchant, cashier, client and app views. Most paged methods follow one flow: build RowBounds
 * from the condition's offset and limit, run a count query and a row query, wrap the rows in
 * PageInfo for page size and number, and return a PagingResult carrying the separately counted
 * total. Each row's numeric type becomes a display name through MbrScoreType when it is present.
 * The remaining methods look up the score entry tied to a pay or refund order and copy it into
 * MemberScoreInfoDTO, returning null when nothing matches.
 */
package com.brivitra.member.query;

import com.brivitra.commons.CJBeanUtils;
import com.brivitra.commons.page.PagingResult;
import com.brivitra.domain.shared.model.PayEntry;
import com.brivitra.member.query.condition.QueryMbrScoreStreamCondition;
import com.brivitra.member.query.condition.ScoreStreamCondition;
import com.brivitra.member.query.condition.ScoreStreamForClientCondition;
import com.brivitra.member.query.condition.ScoreStreamListCondition;
import com.brivitra.member.query.dal.mapper.MemberDalMapper;
import com.brivitra.member.query.dal.mapper.ScoreStreamDalMapper;
import com.brivitra.member.query.dal.model.ClientScoreStream;
import com.brivitra.member.query.dal.model.ClientScoreStreamList;
import com.brivitra.member.query.dal.model.MbrScoreStreamList;
import com.brivitra.member.query.dal.model.MemberScoreInfo;
import com.brivitra.member.query.dal.model.ScoreStreamForMerchant;
import com.brivitra.member.query.dal.model.ScoreStreamList;
import com.brivitra.member.query.dto.AppScoreDetailDTO;
import com.brivitra.member.query.dto.CashierDetailDTO;
import com.brivitra.member.query.dto.ClientScoreDTO;
import com.brivitra.member.query.dto.MemberScoreInfoDTO;
import com.brivitra.member.query.dto.PlatformDetailDTO;
import com.brivitra.member.query.dto.ScoreStreamDTO;
import com.brivitra.member.query.dto.ScoreStreamForMerchantDTO;
import com.brivitra.member.share.score.model.MbrScoreType;
import com.github.pagehelper.PageInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.apache.ibatis.session.RowBounds;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.Assert;
import org.springframework.util.CollectionUtils;

@Component
public class MbrScoreStreamQuery {
    /**
     * Both mappers are injected once through the constructor and shared by every query; the class
     * keeps no other state.
     */
    private final ScoreStreamDalMapper scoreStreamDalMapper;
    private final MemberDalMapper memberDalMapper;

    @Autowired
    public MbrScoreStreamQuery(ScoreStreamDalMapper scoreStreamDalMapper, MemberDalMapper memberDalMapper) {
        this.scoreStreamDalMapper = scoreStreamDalMapper;
        this.memberDalMapper = memberDalMapper;
    }

    public PagingResult<PlatformDetailDTO> getPlatformDetaiList(ScoreStreamCondition condition) {

        Assert.notNull(condition.getMemberId(),"商户id不能为空");

        RowBounds rowBounds = new RowBounds(condition.offset(), condition.limit());

        // The count runs first and is unboxed by the comparison below, so the mapper must not
        // return null. A zero count skips the row query and leaves the empty list in place.
        Integer total = this.scoreStreamDalMapper.countScoreStreamList(condition);

        List<ScoreStreamList> list = new ArrayList<>();

        if (total > 0) {
            list = this.scoreStreamDalMapper.queryScoreStreamList(condition, rowBounds);
        }

        // Page size and number are read from PageInfo built over the fetched rows, but the
        // reported total comes from the count query, not from PageInfo.
        PageInfo<ScoreStreamList> pageInfo = new PageInfo<>(list);

        List<PlatformDetailDTO> platformDetailDTOList = null ;

        // convertCollection copies each row into a PlatformDetailDTO, and the callback then adds
        // the type name; a row with a null type keeps typeText unset.
        platformDetailDTOList = CJBeanUtils.convertCollection(list, PlatformDetailDTO.class, (source,target)->{
            if(source.getType()!=null){
                target.setTypeText(MbrScoreType.getScoreType(source.getType()).name);
            }
        });

        return new PagingResult<>(pageInfo.getPageSize(), pageInfo.getPageNum(), total, platformDetailDTOList);
    }

    /**
     * 查询商户中的积分明细
     * @param condition
     * @return
     */
    public PagingResult<ScoreStreamForMerchantDTO> searchScoreStreamListForMerchant(ScoreStreamListCondition condition) {

       Assert.notNull(condition.getMemberId(),"商户id不能为空");
        Assert.notNull(condition.getMemberId(),"会员id不能为空");
        // Same count-then-fetch flow as getPlatformDetaiList, but against the merchant-specific
        // count and list queries.
        RowBounds rowBounds = new RowBounds(condition.offset(), condition.limit());

        Integer total = this.scoreStreamDalMapper.countScoreStreamListForMerchant(condition);

        List<ScoreStreamForMerchant> list = new ArrayList<>();

        if (total > 0) {
            list = this.scoreStreamDalMapper.queryScoreStreamListForMerchant(condition, rowBounds);
        }

        PageInfo<ScoreStreamForMerchant> pageInfo = new PageInfo<>(list);

        List<ScoreStreamForMerchantDTO> dtoList = getScoreDetailForMerchantDTOS(list);

        return new PagingResult<>(pageInfo.getPageSize(), pageInfo.getPageNum(), total, dtoList);
    }

    public List<ScoreStreamForMerchantDTO> queryScoreStreamListAll(ScoreStreamListCondition condition) {
        Assert.notNull(condition.getMemberId(),"商户id不能为空");
        Assert.notNull(condition.getMemberId(),"会员id不能为空");

        // No RowBounds is passed here, so every matching row is loaded and converted.
        List<ScoreStreamForMerchant> list = this.scoreStreamDalMapper.queryScoreStreamListAll(condition);
        List<ScoreStreamForMerchantDTO> dtoList = getScoreDetailForMerchantDTOS(list);
        return dtoList;
    }

    /**
     * Shared by the paged and the unpaged merchant queries so that both build identical DTOs.
     * Fields go through the constructor in a fixed order, then typeText is filled from
     * MbrScoreType when the type is non-null. An empty input list yields an empty result.
     */
    private List<ScoreStreamForMerchantDTO> getScoreDetailForMerchantDTOS(List<ScoreStreamForMerchant> list) {
        List<ScoreStreamForMerchantDTO> dtoList = new ArrayList<>();
        list.forEach(scoreStreamForMerchant -> {
            ScoreStreamForMerchantDTO dto = new ScoreStreamForMerchantDTO(scoreStreamForMerchant.getId(),scoreStreamForMerchant.getCreateTime(),
                    scoreStreamForMerchant.getType(),scoreStreamForMerchant.getScore(),scoreStreamForMerchant.getAvailableScore(),
                    scoreStreamForMerchant.getStoreUserName()
            );

            if(scoreStreamForMerchant.getType()!=null){
                dto.setTypeText(MbrScoreType.getScoreType(scoreStreamForMerchant.getType()).name);
            }

            dtoList.add(dto);
        });
        return dtoList;
    }

    public PagingResult<CashierDetailDTO> getCashierDetailList(ScoreStreamCondition condition) {

        RowBounds rowBounds = new RowBounds(condition.offset(), condition.limit());

        Integer total = this.scoreStreamDalMapper.countScoreStreamList(condition);

        // Unlike getPlatformDetaiList, no memberId is asserted here, and the row query runs even
        // when the count is zero.
        List<ScoreStreamList> list = this.scoreStreamDalMapper.queryScoreStreamList(condition, rowBounds);

        PageInfo<ScoreStreamList> pageInfo = new PageInfo<>(list);

        List<CashierDetailDTO> cashierDetailDTOList = new ArrayList<>();

        list.forEach(scoreDetail->{
            // The argument order must match CashierDetailDTO's constructor: name and mobile come
            // after the creation time.
            CashierDetailDTO cashierDetailDTO = new CashierDetailDTO(scoreDetail.getId(),scoreDetail.getMemberCardNum(),
                    scoreDetail.getType(),scoreDetail.getScore(),scoreDetail.getAvailableScore(),scoreDetail.getCreateTime(),
                    scoreDetail.getName(),scoreDetail.getMobile()
                    );

            if(scoreDetail.getType()!=null){
               cashierDetailDTO.setTypeText(MbrScoreType.getScoreType(scoreDetail.getType()).name);
            }

            cashierDetailDTOList.add(cashierDetailDTO);
        });

        return new PagingResult<>(pageInfo.getPageSize(), pageInfo.getPageNum(), total, cashierDetailDTOList);
    }

    public PagingResult<ClientScoreDTO> searchClientScoreDetailList(ScoreStreamForClientCondition clientCondition) {

        RowBounds rowBounds = new RowBounds(clientCondition.offset(), clientCondition.limit());

        Integer total = this.scoreStreamDalMapper.countScoreStreamListForClient(clientCondition);

        // The row query runs regardless of the count. Each client row also carries store and
        // store-user ids and names.
        List<ClientScoreStreamList> list = this.scoreStreamDalMapper.queryScoreStreamListForClient(clientCondition,rowBounds);

        PageInfo<ClientScoreStreamList> pageInfo = new PageInfo<>(list);

        List<ClientScoreDTO> scoreDTOList = new ArrayList<>();

        list.forEach(clientScoreDetail -> {
            ClientScoreDTO clientScoreDTO = new ClientScoreDTO(clientScoreDetail.getId(),clientScoreDetail.getMemberCardNum(),clientScoreDetail.getType(),
            clientScoreDetail.getScore(),clientScoreDetail.getAvailableScore(),clientScoreDetail.getStoreId(),clientScoreDetail.getStoreUserId(),
                    clientScoreDetail.getCreateTime(),clientScoreDetail.getName(),clientScoreDetail.getMobile(),clientScoreDetail.getStoreName(),clientScoreDetail.getStoreUserName());

            if(clientScoreDetail.getType()!=null){
                clientScoreDTO.setTypeText(MbrScoreType.getScoreType(clientScoreDetail.getType()).name);
            }

            scoreDTOList.add(clientScoreDTO);
        });


        return new PagingResult<>(pageInfo.getPageSize(), pageInfo.getPageNum(), total, scoreDTOList);
    }

    public AppScoreDetailDTO getScoreDetailById(Long id) {
        // Assumes a row exists for the id, since the result is read without a null check. The rule
        // name and store name come from the same row.
        ClientScoreStream clientScoreStream = this.scoreStreamDalMapper.queryScoreStreamById(id);
        AppScoreDetailDTO appScoreDetailDTO = new AppScoreDetailDTO(clientScoreStream.getId(),clientScoreStream.getMemberCardNum(),
                clientScoreStream.getName(),clientScoreStream.getMobile(),clientScoreStream.getType(),
                clientScoreStream.getScore(),clientScoreStream.getAvailableScore(),clientScoreStream.getCreateTime(),clientScoreStream.getRuleName(),
                clientScoreStream.getStoreName());

        if(clientScoreStream.getType()!=null){
            appScoreDetailDTO.setTypeText(MbrScoreType.getScoreType(clientScoreStream.getType()).name);
        }

        return appScoreDetailDTO;
    }

    public MemberScoreInfoDTO getMemberThisTimeScoreInfo(String payOrderNum,MbrScoreType mbrScoreType) {
        // Filters by the pay order number and by the given score type's value, narrowed to int for
        // the mapper. A missing row returns null rather than an empty DTO.
        MemberScoreInfo memberScoreInfo = scoreStreamDalMapper.getMemberThisTimeScoreInfo(payOrderNum, (int) mbrScoreType.value);
        if (memberScoreInfo == null) {
            return null;
        }
        MemberScoreInfoDTO info = new MemberScoreInfoDTO();
        // Spring BeanUtils copies properties that match by name and have compatible types; DTO
        // properties with no counterpart stay at their defaults.
        BeanUtils.copyProperties(memberScoreInfo, info);
        return info;
    }

    public MemberScoreInfoDTO getMemberThisTimeScoreInfo(String payOrderNum, Integer payEntry) {
        // The score type is derived from the pay entry code. Only a code that resolves to
        // MSCARDPAY keeps CONSUMER. Any other code falls to OTHER_CONSUMPTION, and so would a code
        // for which getPayEntry gave null, because Objects.equals treats null as unequal. After
        // that the lookup and copy work as in the other overload.
        MbrScoreType mbrScoreType = MbrScoreType.CONSUMER;
        if (!Objects.equals(PayEntry.getPayEntry(payEntry), PayEntry.MSCARDPAY)) {
            mbrScoreType = MbrScoreType.OTHER_CONSUMPTION;
        }
        MemberScoreInfo memberScoreInfo = scoreStreamDalMapper.getMemberThisTimeScoreInfo(payOrderNum,(int) mbrScoreType.value);
        if (memberScoreInfo == null) {
            return null;
        }
        MemberScoreInfoDTO info = new MemberScoreInfoDTO();
        BeanUtils.copyProperties(memberScoreInfo, info);
        return info;
    }

    public MemberScoreInfoDTO getRefundScoreInfoByRefundOrderNumber(String refundOrderNum) {
        // Finds the score entry linked to a refund order number and returns null when none
        // matches.
        MemberScoreInfo memberScoreInfo = scoreStreamDalMapper.queryPayScoreInfoByRefundOrderNum(refundOrderNum);
        if (memberScoreInfo == null) {
            return null;
        }
        MemberScoreInfoDTO info = new MemberScoreInfoDTO();
        BeanUtils.copyProperties(memberScoreInfo, info);
        return info;
    }

    public List<ScoreStreamDTO> queryScoreStreamWithRefundNumberList(List<String> refundNumberList) {
        // A null or empty list returns an immutable empty list and skips the mapper, so no query
        // is run with an empty set of numbers.
        if (CollectionUtils.isEmpty(refundNumberList)) {
            return Collections.emptyList();
        }
        return scoreStreamDalMapper.queryScoreStreamWithRefundNumberList(refundNumberList);
    }

    public PagingResult<MbrScoreStreamList> queryMbrScoreStreamList(QueryMbrScoreStreamCondition condition) {
        // The condition goes to the mapper without RowBounds. A zero count returns the immutable
        // Collections.emptyList(), and the two-argument PagingResult carries no page size or
        // number.
        Integer total = scoreStreamDalMapper.countMbrScoreStreamList(condition);
        List<MbrScoreStreamList> list = Collections.emptyList();
        if (total > 0) {
            list = scoreStreamDalMapper.queryMbrScoreStreamList(condition);
        }
        return new PagingResult<>(total, list);
    }
}
