/*
 * Serves read-only queries over member score streams, turning mapper rows into DTOs for platform,
 * merchant, cashier, client and app views, plus lookups by pay order number or refund number. Most
 * paged methods follow the same path: build RowBounds from the condition's offset and limit, count
 * the matches, fetch one page, map each row to a DTO whose typeText comes from MbrScoreType when
 * the row has a type, and wrap the page in a PagingResult with the count as its total. Apart from
 * its injected mappers, the class keeps no state of its own.
 */
package com.brivitra.member.business.score.ddd.query;

import com.brivitra.commons.CJBeanUtils;
import com.brivitra.commons.page.PagingResult;
import com.brivitra.member.business.basic.ddd.dal.mapper.MemberDalMapper;
import com.brivitra.member.business.common.enums.PayEntryEnum;
import com.brivitra.member.business.score.dao.mapper.InMbrScoreGiftRecordMapper;
import com.brivitra.member.business.score.ddd.dal.condition.QueryMbrScoreStreamCondition;
import com.brivitra.member.business.score.ddd.dal.condition.ScoreStreamCondition;
import com.brivitra.member.business.score.ddd.dal.condition.ScoreStreamForClientCondition;
import com.brivitra.member.business.score.ddd.dal.condition.ScoreStreamListCondition;
import com.brivitra.member.business.score.ddd.dal.dto.ClientScoreStream;
import com.brivitra.member.business.score.ddd.dal.dto.ClientScoreStreamList;
import com.brivitra.member.business.score.ddd.dal.dto.MbrScoreStreamList;
import com.brivitra.member.business.score.ddd.dal.dto.MemberScoreInfo;
import com.brivitra.member.business.score.ddd.dal.dto.ScoreStreamForMerchant;
import com.brivitra.member.business.score.ddd.dal.dto.ScoreStreamList;
import com.brivitra.member.business.score.ddd.dal.mapper.ScoreStreamDalMapper;
import com.brivitra.member.business.score.ddd.domain.model.MbrScoreType;
import com.brivitra.member.business.score.ddd.query.dto.AppScoreDetailDTO;
import com.brivitra.member.business.score.ddd.query.dto.CashierDetailDTO;
import com.brivitra.member.business.score.ddd.query.dto.ClientScoreDTO;
import com.brivitra.member.business.score.ddd.query.dto.MemberScoreInfoDTO;
import com.brivitra.member.business.score.ddd.query.dto.PlatformDetailDTO;
import com.brivitra.member.business.score.ddd.query.dto.ScoreStreamDTO;
import com.brivitra.member.business.score.ddd.query.dto.ScoreStreamForMerchantDTO;
import com.github.pagehelper.PageInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.apache.commons.lang.StringUtils;
import org.apache.ibatis.session.RowBounds;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.Assert;
import org.springframework.util.CollectionUtils;

@Component
public class MbrScoreStreamQuery {

    private final ScoreStreamDalMapper scoreStreamDalMapper;
    private final MemberDalMapper memberDalMapper;
    private final InMbrScoreGiftRecordMapper inMbrScoreGiftRecordMapper;

    @Autowired
    public MbrScoreStreamQuery(ScoreStreamDalMapper scoreStreamDalMapper,
                               MemberDalMapper memberDalMapper,
                               InMbrScoreGiftRecordMapper inMbrScoreGiftRecordMapper) {
        this.scoreStreamDalMapper = scoreStreamDalMapper;
        this.memberDalMapper = memberDalMapper;
        this.inMbrScoreGiftRecordMapper = inMbrScoreGiftRecordMapper;
    }

    /**
     * Pages one member's score streams for the platform view. The count runs first, and the page
     * query is skipped when the count is zero, so the result is then an empty list.
     */
    public PagingResult<PlatformDetailDTO> getPlatformDetaiList(ScoreStreamCondition condition) {
        // A null member id makes Assert throw IllegalArgumentException before any query runs.
        Assert.notNull(condition.getMemberId(), "商户id不能为空");

        RowBounds rowBounds = new RowBounds(condition.offset(), condition.limit());
        Integer total = scoreStreamDalMapper.countScoreStreamList(condition);
        List<ScoreStreamList> list = new ArrayList<>();
        // The count is an Integer, so a null count would throw here when it is unboxed.
        if (total > 0) {
            list = scoreStreamDalMapper.queryScoreStreamList(condition, rowBounds);
        }
        PageInfo pageInfo = new PageInfo(list);
        List<PlatformDetailDTO> platformDetailDTOList = null;
        // CJBeanUtils turns each row into a PlatformDetailDTO, and the callback sets typeText only
        // for rows whose type is non-null.
        platformDetailDTOList = CJBeanUtils.convertCollection(list, PlatformDetailDTO.class, (source, target) -> {
            if (source.getType() != null) {
                target.setTypeText(MbrScoreType.getScoreType(source.getType()).name);
            }
        });
        return new PagingResult<PlatformDetailDTO>(pageInfo.getPageSize(), pageInfo.getPageNum(), total, platformDetailDTOList);
    }


    /**
     * Merchant-view page, using the same count-then-page steps but with the merchant-specific
     * count and query. Rows are mapped by getScoreDetailForMerchantDTOS, so this method and
     * queryScoreStreamListAll return the same DTO shape.
     */
    public PagingResult<ScoreStreamForMerchantDTO> searchScoreStreamListForMerchant(ScoreStreamListCondition condition) {
        Assert.notNull(condition.getMemberId(), "商户id不能为空");
        Assert.notNull(condition.getMemberId(), "会员id不能为空");

        RowBounds rowBounds = new RowBounds(condition.offset(), condition.limit());
        Integer total = scoreStreamDalMapper.countScoreStreamListForMerchant(condition);
        List<ScoreStreamForMerchant> list = new ArrayList<>();
        if (total > 0) {
            list = scoreStreamDalMapper.queryScoreStreamListForMerchant(condition, rowBounds);
        }
        PageInfo pageInfo = new PageInfo(list);
        List<ScoreStreamForMerchantDTO> dtoList = getScoreDetailForMerchantDTOS(list);

        return new PagingResult<ScoreStreamForMerchantDTO>(pageInfo.getPageSize(), pageInfo.getPageNum(), total, dtoList);

    }


    /**
     * Unpaged variant: it builds no RowBounds and runs no count, and it returns every matching
     * row.
     */
    public List<ScoreStreamForMerchantDTO> queryScoreStreamListAll(ScoreStreamListCondition condition) {
        Assert.notNull(condition.getMemberId(), "商户id不能为空");
        Assert.notNull(condition.getMemberId(), "会员id不能为空");

        List<ScoreStreamForMerchant> list = scoreStreamDalMapper.queryScoreStreamListAll(condition);
        List<ScoreStreamForMerchantDTO> dtoList = getScoreDetailForMerchantDTOS(list);

        return dtoList;
    }

    /**
     * Maps merchant rows through the six-argument ScoreStreamForMerchantDTO constructor and keeps
     * the input order. typeText is filled only for rows that have a type. A null list throws at
     * forEach, and an empty list yields an empty result.
     */
    private List<ScoreStreamForMerchantDTO> getScoreDetailForMerchantDTOS(List<ScoreStreamForMerchant> list) {

        List<ScoreStreamForMerchantDTO> dtoList = new ArrayList<>();
        list.forEach(scoreStreamForMerchant -> {
            ScoreStreamForMerchantDTO dto = new ScoreStreamForMerchantDTO(
                    scoreStreamForMerchant.getId(),
                    scoreStreamForMerchant.getCreateTime(),
                    scoreStreamForMerchant.getType(),
                    scoreStreamForMerchant.getScore(),
                    scoreStreamForMerchant.getAvailableScore(),
                    scoreStreamForMerchant.getStoreUserName()
            );
            if (scoreStreamForMerchant.getType()!=null){
                dto.setTypeText(MbrScoreType.getScoreType(scoreStreamForMerchant.getType()).name);
            }
            dtoList.add(dto);
        });
        return dtoList;
    }

    /**
     * Cashier view, built on the same count and query as the platform page. Unlike that page, it
     * runs the page query even when the count is zero and does not check the member id.
     */
    public PagingResult<CashierDetailDTO> getCashierDetailList(ScoreStreamCondition condition) {

        RowBounds rowBounds = new RowBounds(condition.offset(), condition.limit());
        Integer total = scoreStreamDalMapper.countScoreStreamList(condition);
        List<ScoreStreamList> list = scoreStreamDalMapper.queryScoreStreamList(condition, rowBounds);
        PageInfo pageInfo = new PageInfo(list);
        List<CashierDetailDTO> cashierDetailDTOList = new ArrayList<>();
        list.forEach(scoreDetail -> {
            CashierDetailDTO cashierDetailDTO = new CashierDetailDTO(
                    scoreDetail.getId(),
                    scoreDetail.getMemberCardNum(),
                    scoreDetail.getType(),
                    scoreDetail.getScore(),
                    scoreDetail.getAvailableScore(),
                    scoreDetail.getCreateTime(),
                    scoreDetail.getName(),
                    scoreDetail.getMobile()
            );
            if (scoreDetail.getType()!=null){
                cashierDetailDTO.setTypeText(MbrScoreType.getScoreType(scoreDetail.getType()).name);
            }
            cashierDetailDTOList.add(cashierDetailDTO);
        });
        return new PagingResult<CashierDetailDTO>(pageInfo.getPageSize(), pageInfo.getPageNum(), total, cashierDetailDTOList);
    }

    /**
     * Client view: it counts and pages with the client-specific mapper calls and maps each row
     * field by field. Rows with a blank member name get a display name chosen by score type.
     */
    public PagingResult<ClientScoreDTO> searchClientScoreDetailList(ScoreStreamForClientCondition clientCondition) {
        RowBounds rowBounds = new RowBounds(clientCondition.offset(), clientCondition.limit());
        Integer total = scoreStreamDalMapper.countScoreStreamListForClient(clientCondition);
        List<ClientScoreStreamList> list = scoreStreamDalMapper.queryScoreStreamListForClient(clientCondition, rowBounds);
        PageInfo pageInfo = new PageInfo(list);
        List<ClientScoreDTO> scoreDTOList = new ArrayList<>();
        list.forEach(clientScoreDetail -> {
            ClientScoreDTO clientScoreDTO = new ClientScoreDTO(
                    clientScoreDetail.getId(),
                    clientScoreDetail.getMemberCardNum(),
                    clientScoreDetail.getType(),
                    clientScoreDetail.getScore(),
                    clientScoreDetail.getAvailableScore(),
                    clientScoreDetail.getStoreId(),
                    clientScoreDetail.getStoreUserId(),

                    clientScoreDetail.getCreateTime(),
                    clientScoreDetail.getName(),
                    clientScoreDetail.getMobile(),
                    clientScoreDetail.getStoreName(),
                    clientScoreDetail.getStoreUserName()
            );
            if(clientScoreDetail.getType()!=null){
                clientScoreDTO.setTypeText(MbrScoreType.getScoreType(clientScoreDetail.getType()).name);
            }
            if (StringUtils.isBlank(clientScoreDetail.getName())) {
                // EXCHANGE and REFUND rows are labelled as the merchant main account, and every
                // other type is labelled as the current user.
                switch (MbrScoreType.getScoreType(clientScoreDetail.getType())) {
                    case EXCHANGE:
                        clientScoreDTO.setName("商户主账号");
                        break;
                    case REFUND:
                        clientScoreDTO.setName("商户主账号");
                        break;
                    default:
                        clientScoreDTO.setName("当前用户");
                        break;
                }
            }
            scoreDTOList.add(clientScoreDTO);
        });
        return new PagingResult<ClientScoreDTO>(pageInfo.getPageSize(), pageInfo.getPageNum(), total, scoreDTOList);
    }

    /**
     * Loads one score stream, scoped by merchant and member, for the app detail view.
     */
    public AppScoreDetailDTO getScoreDetailById(Long id, Long merchantId, Long memberId) {
        // A missing id, or one of another merchant or (when given) another member, gives a null
        // stream, and reading its fields below then throws.
        ClientScoreStream clientScoreStream = scoreStreamDalMapper.queryScoreStreamById(id, merchantId, memberId);
        AppScoreDetailDTO appScoreDetailDTO = new AppScoreDetailDTO(
                clientScoreStream.getId(),
                clientScoreStream.getMemberCardNum(),
                clientScoreStream.getName(),
                clientScoreStream.getMobile(),
                clientScoreStream.getType(),
                clientScoreStream.getScore(),
                clientScoreStream.getAvailableScore(),
                clientScoreStream.getCreateTime(),
                clientScoreStream.getRuleName(),
                clientScoreStream.getStoreName()
        );
        // typeText is set only when the type is present. storeUserName is set only when it is not
        // blank, so a blank name leaves the DTO's default value.
        if (clientScoreStream.getType() != null){
            appScoreDetailDTO.setTypeText(MbrScoreType.getScoreType(clientScoreStream.getType()).name);
        }

        if (StringUtils.isNotBlank(clientScoreStream.getStoreUserName())){
            appScoreDetailDTO.setStoreUserName(clientScoreStream.getStoreUserName()
            );
        }
        return appScoreDetailDTO;
    }


    /**
     * 根据业务订单编号查询 本次支付获得的积分信息
     */
    public MemberScoreInfoDTO getMemberThisTimeScoreInfo(String payOrderNum, MbrScoreType mbrScoreType) {
        // The score type's value is cast to int for the mapper. A missing stream returns null
        // rather than an empty DTO, and a found one is copied onto a new DTO by matching property
        // names.
        MemberScoreInfo memberScoreInfo =
                scoreStreamDalMapper.getMemberThisTimeScoreInfo(payOrderNum, (int) mbrScoreType.value);
        if (memberScoreInfo == null) return null;
        MemberScoreInfoDTO info = new MemberScoreInfoDTO();
        BeanUtils.copyProperties(memberScoreInfo, info);
        return info;
    }

    public MemberScoreInfoDTO getMemberThisTimeScoreInfo(String payOrderNum, Integer payEntry) {
        // The score type defaults to CONSUMER and changes to OTHER_CONSUMPTION for every entry
        // other than MSCARDPAY. For example, a payEntry that maps to MSCARDPAY searches CONSUMER
        // streams, and any other mapped entry searches OTHER_CONSUMPTION streams.
        MbrScoreType mbrScoreType = MbrScoreType.CONSUMER;
        // Objects.equals also accepts a null result from PayEntryEnum.of without throwing, and
        // that case falls to OTHER_CONSUMPTION.
        if (!Objects.equals(PayEntryEnum.of(payEntry), PayEntryEnum.MSCARDPAY)){
            mbrScoreType = MbrScoreType.OTHER_CONSUMPTION;
        }

        MemberScoreInfo memberScoreInfo =
                scoreStreamDalMapper.getMemberThisTimeScoreInfo(payOrderNum, (int) mbrScoreType.value);
        if (memberScoreInfo == null) return null;
        MemberScoreInfoDTO info = new MemberScoreInfoDTO();
        BeanUtils.copyProperties(memberScoreInfo, info);
        return info;
    }

    /**
     * 根据退款号查询支付获得积分信息
     * @param refundOrderNum 退款号
     * @return 支付获得积分信息，未找到则为null
     */
    public MemberScoreInfoDTO getRefundScoreInfoByRefundOrderNumber(String refundOrderNum) {
        // The refund order number leads to the original payment's score info. As with the pay
        // lookups, the result is null when nothing is found and a property-copied DTO otherwise.
        MemberScoreInfo memberScoreInfo = scoreStreamDalMapper.queryPayScoreInfoByRefundOrderNum(refundOrderNum);
        if (memberScoreInfo == null) return null;
        MemberScoreInfoDTO info = new MemberScoreInfoDTO();
        BeanUtils.copyProperties(memberScoreInfo, info);
        return info;
    }

    /**
     * 通过退款订单号查询积分流水
     * @param refundNumberList 退款订单号
     * @return 积分流水，列表为空时返回空列表
     */
    public List<ScoreStreamDTO> queryScoreStreamWithRefundNumberList(List<String> refundNumberList) {
        // Null or empty input returns an immutable empty list, and the mapper is not called at
        // all.
        if (CollectionUtils.isEmpty(refundNumberList)){
            return Collections.emptyList();
        }
        // The mapper already returns ScoreStreamDTO rows, so no conversion step is needed here.
        return scoreStreamDalMapper.queryScoreStreamWithRefundNumberList(refundNumberList);
    }

    /**
     * 根据条件分页查询积分流水列表
     * @param condition 查询条件
     * @return 积分流水列表
     */
    public PagingResult<MbrScoreStreamList> queryMbrScoreStreamList(QueryMbrScoreStreamCondition condition) {
        // Unlike the other paged methods, this one passes no RowBounds. The rows returned are
        // whatever queryMbrScoreStreamList yields for the condition, and the query is skipped when
        // the count is zero.
        Integer total = scoreStreamDalMapper.countMbrScoreStreamList(condition);
        List<MbrScoreStreamList> list = Collections.emptyList();
        if (total>0){
            list = scoreStreamDalMapper.queryMbrScoreStreamList(condition);
        }

        // This PagingResult carries only the total and the list, with no page size or page number.
        return new PagingResult<>(total, list);
    }

}
