/*
 * Serves read-only queries over member score stream records for platform, merchant, cashier,
 * client and app views, and looks up the score earned or refunded for a given order. Each paged
 * method counts matching rows through ScoreStreamDalMapper, fetches one window bounded by a
 * RowBounds built from the condition's offset and limit, and maps the rows to DTOs. When a row has
 * a score type, the DTO also gets a display text from MbrScoreType. Results are wrapped in
 * PagingResult with the total taken from the count query, and the class holds no state besides the
 * mapper references given to its constructor.
 */
package com.brivitra.member.score.ddd.query;

import com.brivitra.commons.CJBeanUtils;
import com.brivitra.commons.page.PagingResult;
import com.brivitra.domain.shared.model.PayEntry;
import com.brivitra.member.basic.ddd.dal.mapper.MemberDalMapper;
import com.brivitra.member.score.dao.mapper.InMbrScoreGiftRecordMapper;
import com.brivitra.member.score.ddd.dal.condition.QueryMbrScoreStreamCondition;
import com.brivitra.member.score.ddd.dal.condition.ScoreStreamCondition;
import com.brivitra.member.score.ddd.dal.condition.ScoreStreamForClientCondition;
import com.brivitra.member.score.ddd.dal.condition.ScoreStreamListCondition;
import com.brivitra.member.score.ddd.dal.dto.ClientScoreStream;
import com.brivitra.member.score.ddd.dal.dto.ClientScoreStreamList;
import com.brivitra.member.score.ddd.dal.dto.MbrScoreStreamList;
import com.brivitra.member.score.ddd.dal.dto.MemberScoreInfo;
import com.brivitra.member.score.ddd.dal.dto.ScoreStreamForMerchant;
import com.brivitra.member.score.ddd.dal.dto.ScoreStreamList;
import com.brivitra.member.score.ddd.dal.mapper.ScoreStreamDalMapper;
import com.brivitra.member.score.ddd.domain.model.MbrScoreType;
import com.brivitra.member.score.ddd.query.dto.AppScoreDetailDTO;
import com.brivitra.member.score.ddd.query.dto.CashierDetailDTO;
import com.brivitra.member.score.ddd.query.dto.ClientScoreDTO;
import com.brivitra.member.score.ddd.query.dto.MemberScoreInfoDTO;
import com.brivitra.member.score.ddd.query.dto.PlatformDetailDTO;
import com.brivitra.member.score.ddd.query.dto.ScoreStreamDTO;
import com.brivitra.member.score.ddd.query.dto.ScoreStreamForMerchantDTO;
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

    /**
     * Every query method here that reaches the database goes through this mapper; it and the other
     * two mappers are set once by the constructor and never reassigned.
     */
    private final ScoreStreamDalMapper scoreStreamDalMapper;
    private final MemberDalMapper memberDalMapper;
    private final InMbrScoreGiftRecordMapper inMbrScoreGiftRecordMapper;

    /**
     * Spring injects the mappers through this constructor, which is why the fields can be final.
     */
    @Autowired
    public MbrScoreStreamQuery(ScoreStreamDalMapper scoreStreamDalMapper, MemberDalMapper memberDalMapper, InMbrScoreGiftRecordMapper inMbrScoreGiftRecordMapper) {
        this.scoreStreamDalMapper = scoreStreamDalMapper;
        this.memberDalMapper = memberDalMapper;
        this.inMbrScoreGiftRecordMapper = inMbrScoreGiftRecordMapper;
    }

    /**
     * Pages platform score detail rows for one member id. The count runs first and the row query
     * runs only when the count is positive, so a zero count yields an empty list with no second
     * database call.
     */
    public PagingResult<PlatformDetailDTO> getPlatformDetaiList(ScoreStreamCondition condition) {
        Assert.notNull(condition.getMemberId(), "商户id不能为空");
        // Offset and limit come from the condition; for example offset 20 with limit 10 skips 20
        // rows of the mapper's result and returns the next 10.
        RowBounds rowBounds = new RowBounds(condition.offset(), condition.limit());
        Integer total = scoreStreamDalMapper.countScoreStreamList(condition);
        List<ScoreStreamList> list = new ArrayList<>();
        if (total > 0) {
            list = scoreStreamDalMapper.queryScoreStreamList(condition, rowBounds);
        }
        // The page size and page number reported below are read from this PageInfo over the
        // fetched list, not from the condition, while the total comes from the count query.
        PageInfo<ScoreStreamList> pageInfo = new PageInfo<>(list);
        List<PlatformDetailDTO> platformDetailDTOList = null;

        // The callback gets each source row and its PlatformDetailDTO target; it sets typeText
        // from MbrScoreType only when the row's type is non-null and otherwise leaves it unset.
        platformDetailDTOList = CJBeanUtils.convertCollection(list, PlatformDetailDTO.class, (source, target) -> {
            if (source.getType() != null) {
                target.setTypeText(MbrScoreType.getScoreType(source.getType()).name);
            }
        });
        return new PagingResult<PlatformDetailDTO>(pageInfo.getPageSize(), pageInfo.getPageNum(), total.intValue(),
            platformDetailDTOList);
    }

    /**
     * Merchant-side paged list: it uses the same count-then-fetch order as the platform list, with
     * rows mapped by getScoreDetailForMerchantDTOS.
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
        PageInfo<ScoreStreamForMerchant> pageInfo = new PageInfo<>(list);
        List<ScoreStreamForMerchantDTO> dtoList = getScoreDetailForMerchantDTOS(list);
        return new PagingResult<ScoreStreamForMerchantDTO>(pageInfo.getPageSize(), pageInfo.getPageNum(), total.intValue(),
                dtoList);
    }
    /**
     * Returns every matching merchant row with no RowBounds and no count, mapped the same way as
     * the paged variant, so the result size is bounded only by the condition.
     */
    public List<ScoreStreamForMerchantDTO> queryScoreStreamListAll(ScoreStreamListCondition condition) {
        Assert.notNull(condition.getMemberId(), "商户id不能为空");
        Assert.notNull(condition.getMemberId(), "会员id不能为空");

        List<ScoreStreamForMerchant> list = scoreStreamDalMapper.queryScoreStreamListAll(condition);
        List<ScoreStreamForMerchantDTO> dtoList = getScoreDetailForMerchantDTOS(list);
        return dtoList;
    }

    /**
     * Builds one DTO per row, in input order, from id, create time, type, score, available score
     * and store user name; an empty input gives an empty list.
     */
    private List<ScoreStreamForMerchantDTO> getScoreDetailForMerchantDTOS(List<ScoreStreamForMerchant> list) {
        List<ScoreStreamForMerchantDTO> dtoList = new ArrayList<>();
        list.forEach(scoreStreamForMerchant -> {
            ScoreStreamForMerchantDTO dto = new ScoreStreamForMerchantDTO(scoreStreamForMerchant.getId(),
                    scoreStreamForMerchant.getCreateTime(),
                    scoreStreamForMerchant.getType(),
                    scoreStreamForMerchant.getScore(),
                    scoreStreamForMerchant.getAvailableScore(),
                    scoreStreamForMerchant.getStoreUserName());
            // typeText stays unset for rows without a type, since getScoreType is called only with
            // a non-null value.
            if (scoreStreamForMerchant.getType() != null) {
                dto.setTypeText(MbrScoreType.getScoreType(scoreStreamForMerchant.getType()).name);
            }
            dtoList.add(dto);
        });
        return dtoList;
    }

    /**
     * Cashier list: unlike the platform list, the row query runs even when the count is zero. Each
     * row is mapped into a CashierDetailDTO that carries card number, name and mobile.
     */
    public PagingResult<CashierDetailDTO> getCashierDetailList(ScoreStreamCondition condition) {
        RowBounds rowBounds = new RowBounds(condition.offset(), condition.limit());
        Integer total = scoreStreamDalMapper.countScoreStreamList(condition);
        List<ScoreStreamList> list = scoreStreamDalMapper.queryScoreStreamList(condition, rowBounds);
        PageInfo<ScoreStreamList> pageInfo = new PageInfo<>(list);
        List<CashierDetailDTO> cashierDetailDTOList = new ArrayList<>();
        list.forEach(scoreDetail -> {
            CashierDetailDTO cashierDetailDTO = new CashierDetailDTO(scoreDetail.getId(),
                    scoreDetail.getMemberCardNum(), scoreDetail.getType(), scoreDetail.getScore(),
                    scoreDetail.getAvailableScore(), scoreDetail.getCreateTime(), scoreDetail.getName(),
                    scoreDetail.getMobile());
            if (scoreDetail.getType() != null) {
                cashierDetailDTO.setTypeText(MbrScoreType.getScoreType(scoreDetail.getType()).name);
            }
            cashierDetailDTOList.add(cashierDetailDTO);
        });
        return new PagingResult<>(pageInfo.getPageSize(), pageInfo.getPageNum(), total.intValue(),
                cashierDetailDTOList);
    }

    /**
     * Client-side list, mapped into ClientScoreDTO with store and store user fields; rows whose
     * name is blank get a placeholder name chosen by score type.
     */
    public PagingResult<ClientScoreDTO> searchClientScoreDetailList(ScoreStreamForClientCondition clientCondition) {
        RowBounds rowBounds = new RowBounds(clientCondition.offset(), clientCondition.limit());
        Integer total = scoreStreamDalMapper.countScoreStreamListForClient(clientCondition);
        List<ClientScoreStreamList> list =
            scoreStreamDalMapper.queryScoreStreamListForClient(clientCondition, rowBounds);
        PageInfo<ClientScoreStreamList> pageInfo = new PageInfo<>(list);
        List<ClientScoreDTO> scoreDTOList = new ArrayList<>();
        list.forEach(clientScoreDetail -> {
                    ClientScoreDTO clientScoreDTO = new ClientScoreDTO(clientScoreDetail.getId(),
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
                            clientScoreDetail.getStoreUserName());
                    if (clientScoreDetail.getType() != null) {
                        clientScoreDTO.setTypeText(MbrScoreType.getScoreType(clientScoreDetail.getType()).name);
                    }
                    // Placeholder rule: EXCHANGE and REFUND rows get "商户主账号", and every other type
                    // gets "当前用户". For example, a blank-named REFUND row shows "商户主账号", while a
                    // non-blank name is kept as the row has it.
                    if (StringUtils.isBlank(clientScoreDetail.getName())) {
                        switch (MbrScoreType.getScoreType(clientScoreDetail.getType())) {
                            case EXCHANGE:
                                clientScoreDTO.setName("商户主账号");
                                break;
                            case REFUND:
                                clientScoreDTO.setName("商户主账号");
                                break;
                            default:
                                clientScoreDTO.setName("当前用户");

                        }
                    }
                    scoreDTOList.add(clientScoreDTO);
                }
        );
        return new PagingResult<>(pageInfo.getPageSize(), pageInfo.getPageNum(), total.intValue(),
            scoreDTOList);
    }

    /**
     * Loads one score stream row by id and maps it to AppScoreDetailDTO, including its rule and
     * store names.
     */
    public AppScoreDetailDTO getScoreDetailById(Long id) {
        ClientScoreStream clientScoreStream = scoreStreamDalMapper.queryScoreStreamById(id);
        AppScoreDetailDTO appScoreDetailDTO = new AppScoreDetailDTO(clientScoreStream.getId(),
                clientScoreStream.getMemberCardNum(),
                clientScoreStream.getName(),
                clientScoreStream.getMobile(),
                clientScoreStream.getType(),
                clientScoreStream.getScore(),
                clientScoreStream.getAvailableScore(),
                clientScoreStream.getCreateTime(),
                clientScoreStream.getRuleName(),
                clientScoreStream.getStoreName());
        if(clientScoreStream.getType() != null){
            appScoreDetailDTO.setTypeText(MbrScoreType.getScoreType(clientScoreStream.getType()).name);
        }
        // The store user name is copied only when it has non-whitespace text, so a blank value
        // leaves the DTO field as the constructor left it.
        if(StringUtils.isNotBlank(clientScoreStream.getStoreUserName())){
            appScoreDetailDTO.setStoreUserName(clientScoreStream.getStoreUserName());
        }
        return appScoreDetailDTO;
    }

    /**
     * 获取当前用户这次消费提现成功获得的积分数 规则id 积分数
     */
    public MemberScoreInfoDTO getMemberThisTimeScoreInfo(String payOrderNum,MbrScoreType mbrScoreType) {

        MemberScoreInfo memberScoreInfo = scoreStreamDalMapper.getMemberThisTimeScoreInfo(payOrderNum,(int) mbrScoreType.value);
        if (memberScoreInfo == null){
            return null;
        }

        MemberScoreInfoDTO info = new MemberScoreInfoDTO();
        // Spring's BeanUtils copies readable properties of the row onto same-named writable
        // properties of the DTO, so only matching names carry over.
        BeanUtils.copyProperties(memberScoreInfo,info);
        return info;
    }


    /**
     * 获取当前用户这次消费提现成功获得的积分数 规则id 积分数
     */
    public MemberScoreInfoDTO getMemberThisTimeScoreInfo(String payOrderNum,Integer payEntry) {
        // CONSUMER is kept only when the pay entry resolves to MSCARDPAY; any other result,
        // including null, switches to OTHER_CONSUMPTION. Objects.equals handles a null from
        // getPayEntry without throwing.
        MbrScoreType mbrScoreType = MbrScoreType.CONSUMER;
        if (!Objects.equals(PayEntry.getPayEntry(payEntry), PayEntry.MSCARDPAY)) {
            mbrScoreType = MbrScoreType.OTHER_CONSUMPTION;
        }

        MemberScoreInfo memberScoreInfo = scoreStreamDalMapper.getMemberThisTimeScoreInfo(payOrderNum,(int) mbrScoreType.value);
        if (memberScoreInfo == null){
            return null;
        }

        MemberScoreInfoDTO info = new MemberScoreInfoDTO();
        BeanUtils.copyProperties(memberScoreInfo,info);
        return info;
    }

    /**
     * Finds the score info for a refund order number; it returns null when the mapper finds none,
     * and otherwise a property copy into a new DTO.
     */
    public MemberScoreInfoDTO getRefundScoreInfoByRefundOrderNumber(String refundOrderNum){
        MemberScoreInfo memberScoreInfo = scoreStreamDalMapper.queryPayScoreInfoByRefundOrderNum(refundOrderNum);
        if (memberScoreInfo == null){
            return null;
        }
        MemberScoreInfoDTO info = new MemberScoreInfoDTO();
        BeanUtils.copyProperties(memberScoreInfo,info);
        return info;
    }

    public List<ScoreStreamDTO> queryScoreStreamWithRefundNumberList(List<String> refundNumberList) {
        // A null or empty list returns an immutable empty list without calling the mapper.
        if (CollectionUtils.isEmpty(refundNumberList)) {
            return Collections.emptyList();
        }
        // Mapper results are returned as they come, with no DTO conversion in this method.
        return scoreStreamDalMapper.queryScoreStreamWithRefundNumberList(refundNumberList);
    }

    /**
     * Counts first and queries only when the count is positive. No RowBounds is passed, so any
     * paging is left to the condition and the mapper.
     */
    public PagingResult<MbrScoreStreamList> queryMbrScoreStreamList(QueryMbrScoreStreamCondition condition) {
        Integer total = scoreStreamDalMapper.countMbrScoreStreamList(condition);
        // Collections.emptyList() is immutable, so callers must not add to the list returned when
        // the total is zero.
        List<MbrScoreStreamList> list = Collections.emptyList();
        if (total > 0) {
            list = scoreStreamDalMapper.queryMbrScoreStreamList(condition);
        }
        return new PagingResult<>(total.intValue(), list);
    }
}
