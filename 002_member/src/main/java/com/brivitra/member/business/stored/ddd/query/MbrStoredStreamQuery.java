/*
 * Reads stored-value stream records for merchants and members. Each public method checks a
 * required id with Spring Assert, calls StoredStreamDalMapper, and turns the rows into DTOs whose
 * display text comes from MbrStoredType, PayEntryEnum, PayTerminalEnum or PayType. Paged methods
 * build a PagingResult in one of two ways: from a separate count query, or from a PageInfo over a
 * RowBounds-limited result. newSearchStoredListMerchant first widens its condition through
 * covertMerchantUserId, then regroups rows by type code to move amounts into the gift column, and
 * fills operator names from the merchant's store users. searchStoredAmount combines four aggregate
 * queries into summary totals.
 */
package com.brivitra.member.business.stored.ddd.query;

import com.brivitra.commons.CJBeanUtils;
import com.brivitra.commons.page.PagingResult;
import com.brivitra.domain.shared.model.PayType;
import com.brivitra.member.business.common.enums.PayEntryEnum;
import com.brivitra.member.business.common.enums.PayTerminalEnum;
import com.brivitra.member.business.score.ddd.query.dto.MerchantStoredStreamListDTO;
import com.brivitra.member.business.stored.ddd.dal.condition.QueryMerchantStoredListCondition;
import com.brivitra.member.business.stored.ddd.dal.condition.QueryStoredCondition;
import com.brivitra.member.business.stored.ddd.dal.condition.QueryStoredListForMerchantCondition;
import com.brivitra.member.business.stored.ddd.dal.condition.QueryStoredStreamListCondition;
import com.brivitra.member.business.stored.ddd.dal.condition.StoredDetailForListCondition;
import com.brivitra.member.business.stored.ddd.dal.condition.StoredValueAmountCondition;
import com.brivitra.member.business.stored.ddd.dal.dto.MerchantStoredStreamList;
import com.brivitra.member.business.stored.ddd.dal.dto.StoredStreamForList;
import com.brivitra.member.business.stored.ddd.dal.dto.StoredStreamInfoForH5;
import com.brivitra.member.business.stored.ddd.dal.dto.StoredStreamListForH5;
import com.brivitra.member.business.stored.ddd.dal.dto.StoredStreamListForMerchant;
import com.brivitra.member.business.stored.ddd.dal.dto.StoredValueAmount;
import com.brivitra.member.business.stored.ddd.dal.mapper.StoredStreamDalMapper;
import com.brivitra.member.business.stored.ddd.domain.model.MbrStoredType;
import com.brivitra.member.business.stored.ddd.query.dto.StoredAmountDTO;
import com.brivitra.member.business.stored.ddd.query.dto.StoredDetailForListDTO;
import com.brivitra.member.business.stored.ddd.query.dto.StoredDetailListForMerchantDTO;
import com.brivitra.member.business.stored.ddd.query.dto.StoredStreamDTO;
import com.brivitra.member.business.stored.ddd.query.dto.StoredStreamInfoForH5DTO;
import com.brivitra.member.business.stored.ddd.query.dto.StoredValueAmountDTO;
import com.brivitra.partner.platform.dao.InMerchantUserMapper;
import com.brivitra.partner.platform.dao.InStoreUserMapper;
import com.brivitra.partner.platform.model.InMerchantUser;
import com.brivitra.partner.platform.model.InMerchantUserExample;
import com.brivitra.partner.platform.model.InStoreUser;
import com.brivitra.partner.platform.model.InStoreUserExample;
import com.github.pagehelper.PageInfo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.ibatis.session.RowBounds;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.Assert;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 * Stateless Spring bean: the three injected mappers are its only fields, so calls share no mutable
 * state.
 */
@Component
public class MbrStoredStreamQuery {

    /**
     * Source of every stored-stream row and aggregate read by this class.
     */
    @Autowired
    private StoredStreamDalMapper storedStreamDalMapper;

    /**
     * Used to resolve operator names and to expand a store-level user into all users of that
     * store.
     */
    @Autowired
    private InStoreUserMapper inStoreUserMapper;

    /**
     * Used only by covertMerchantUserId to map store user ids to merchant user ids.
     */
    @Autowired
    private InMerchantUserMapper inMerchantUserMapper;

    /**
     * 查询储值明细列表
     * @param condition 查询条件
     * @return 储值明细列表
     */
    public List<StoredStreamListForH5> searchStoredStreamListForH5(QueryStoredStreamListCondition condition){
        // A null merchant id fails here with IllegalArgumentException before any query runs.
        Assert.notNull(condition.getMerchantId(),"商户id不能为空！");
        // Rows are returned as the mapper yields them, with no conversion or display text added.
        List<StoredStreamListForH5> list = storedStreamDalMapper.queryStoredStreamListForH5(condition);
        return list;
    }

    /**
     * 查询商户储值明细列表(分页)（分页）
     * @param condition 商户储值明细列表查询条件
     * @return 商户储值明细列表
     */
    public PagingResult<StoredDetailListForMerchantDTO> searchStoredListMerchant(QueryStoredListForMerchantCondition condition) {
        Assert.notNull(condition.getMerchantId(),"商户id不能为空！");
        // The total comes from its own count query, so it is independent of how many rows the list
        // query returns.
        Integer count = storedStreamDalMapper.countStoredStreamListForMerchant(condition);
        List<StoredStreamListForMerchant> list = storedStreamDalMapper.queryStoredStreamListForMerchant(condition);
        // PageInfo takes page size and number from the list; when the list is a PageHelper Page,
        // these are that page's own values.
        PageInfo<StoredStreamListForMerchant> pageInfo = new PageInfo<>(list);

        List<StoredDetailListForMerchantDTO> detailListForMerchantDTOs = getStoredDetailListForMerchantDTOS(list);
        // The total passed here is the count-query result, not pageInfo's total.
        return new PagingResult<>(
                pageInfo.getPageSize(),
                pageInfo.getPageNum(),
                count,
                detailListForMerchantDTOs
        );
    }


    /**
     * 新查询商户储值明细列表(分页)（分页）
     * @param condition 商户储值明细列表查询条件
     * @return 商户储值明细列表
     */
    public PagingResult<StoredDetailListForMerchantDTO> newSearchStoredListMerchant(QueryStoredListForMerchantCondition condition) {
        // The merchant id is mandatory; the store user id is optional and is only expanded when
        // present.
        Assert.notNull(condition.getMerchantId(),"商户id不能为空！");

        //处理员工id
        covertMerchantUserId(condition);

        Integer count = storedStreamDalMapper.newCountStoredStreamListForMerchant(condition);
        List<StoredStreamListForMerchant> list = storedStreamDalMapper.newQueryStoredStreamListForMerchant(condition);

        // Collects the rows regrouped by type; it stays empty when the mapper returns no rows.
        List<StoredStreamListForMerchant> lists = new ArrayList<>();
        if (!CollectionUtils.isEmpty(list)){
            // Type 1 rows keep their transaction amount and balance as read, and their gift amount
            // is set to 0.00.
            List<StoredStreamListForMerchant> storeds = list.stream().filter(e -> e.getType().byteValue() == 1).map(
                    x -> {
                        //储值金额
                        x.setTransactionAmount(x.getTransactionAmount());
                        //赠送金额
                        x.setGiftAmount(new BigDecimal("0.00"));
                        //交易后余额
                        x.setPostTradingBalance(x.getPostTradingBalance());
                        return x;
                    }
            ).collect(Collectors.toList());

            // Type 2 rows are handled like type 1: the transaction amount stays and the gift
            // amount is zeroed.
            List<StoredStreamListForMerchant> consumers = list.stream().filter(e -> e.getType().byteValue() == 2).map(
                    e -> {
                        //消费金额
                        e.setTransactionAmount(e.getTransactionAmount());
                        //赠送金额
                        e.setGiftAmount(new BigDecimal("0.00"));
                        //交易后余额
                        e.setPostTradingBalance(e.getPostTradingBalance());
                        return e;
                    }
            ).collect(Collectors.toList());

            // Type 3 rows are also kept with their transaction amount and a zero gift amount.
            List<StoredStreamListForMerchant> refunds = list.stream().filter(e -> e.getType().byteValue() == 3).map(
                    e -> {
                        //退款金额
                        e.setTransactionAmount(e.getTransactionAmount());
                        //赠送金额
                        e.setGiftAmount(new BigDecimal("0.00"));
                        //交易后余额
                        e.setPostTradingBalance(e.getPostTradingBalance());
                        return e;
                    }
            ).collect(Collectors.toList());

            // For types 4 and 8 the amount moves columns. A row read with transaction amount 50.00
            // leaves with gift amount 50.00 and transaction amount 0.00.
            List<StoredStreamListForMerchant> gifts1 = list.stream().filter(e -> e.getType().byteValue() == 4 || e.getType().byteValue() == 8).map(
                    e -> {
                        //赠送金额
                        e.setGiftAmount(e.getTransactionAmount());
                        //支付金额
                        e.setTransactionAmount(new BigDecimal("0.00"));
                        //交易后余额
                        e.setPostTradingBalance(e.getPostTradingBalance());
                        return e;
                    }
            ).collect(Collectors.toList());

            // Types 7, 9 and 10 get the same swap as 4 and 8, so their amount is shown as a gift.
            List<StoredStreamListForMerchant> gifts2 = list.stream().filter(e -> e.getType().byteValue() == 7 || e.getType().byteValue() == 9 || e.getType().byteValue() == 10).map(
                    e -> {
                        //赠送金额
                        e.setGiftAmount(e.getTransactionAmount());
                        //支付金额
                        e.setTransactionAmount(new BigDecimal("0.00"));
                        //交易后余额
                        e.setPostTradingBalance(e.getPostTradingBalance());
                        return e;
                    }
            ).collect(Collectors.toList());

            // Only rows whose type is 1, 2, 3, 4, 7, 8, 9 or 10 reach lists. Each such row is the
            // same object as in list, changed in place.
            lists.addAll(storeds);
            lists.addAll(consumers);
            lists.addAll(refunds);
            lists.addAll(gifts1);
            lists.addAll(gifts2);

            // Grouping by type broke the row order, so one order is restored here: by id, largest
            // first. For example, ids 5 (type 1), 7 (type 2) and 6 (type 4) come out as 7, 6, 5.
            lists.sort(Comparator.comparing(StoredStreamListForMerchant::getId).reversed());
        }

        if (!CollectionUtils.isEmpty(lists)){
            // All store users of the merchant are loaded once per call and matched in memory,
            // rather than queried per row.
            InStoreUserExample inStoreUserExample = new InStoreUserExample();
            InStoreUserExample.Criteria criteria = inStoreUserExample.createCriteria();
            criteria.andMerchantIdEqualTo(condition.getMerchantId());
            List<InStoreUser> users = inStoreUserMapper.selectByExample(inStoreUserExample);

            // The collected result is discarded. The lambda works only through its side effect of
            // setting storeUserName on each element of lists.
            lists.stream().map(
                    e -> {
                        if (!CollectionUtils.isEmpty(users)){
                            // Scans every user for every row. If several users matched one id, the
                            // last match would win.
                            users.stream().forEach(
                                    x -> {
                                        if (x.getId().equals(e.getStoreUserId())){
                                            e.setStoreUserName(x.getRealname());
                                        }
                                    }
                            );
                        }
                        // Rows with no matching store user, or one whose realname is empty, fall
                        // back to the row's contact value.
                        if (StringUtils.isEmpty(e.getStoreUserName())){
                            e.setStoreUserName(e.getContact());
                        }
                        return e;
                    }
            ).collect(Collectors.toList());
        }

        // Page metadata comes from the raw mapper list, not from lists, which is a plain
        // ArrayList.
        PageInfo<StoredStreamListForMerchant> pageInfo = new PageInfo<>(list);

        // DTOs are built from the regrouped and sorted rows, with their operator names filled in.
        List<StoredDetailListForMerchantDTO> detailListForMerchantDTOs = getStoredDetailListForMerchantDTOS(lists);
        return new PagingResult<>(
                pageInfo.getPageSize(),
                pageInfo.getPageNum(),
                count,
                detailListForMerchantDTOs
        );
    }

    /**
     * 查询商户储值明细列表（全部）
     * @param condition 商户储值明细列表查询条件
     * @return 商户储值明细列表
     */
    public List<StoredDetailListForMerchantDTO> searchStoredListMerchantAll(QueryStoredListForMerchantCondition condition) {
        Assert.notNull(condition.getMerchantId(),"商户id不能为空！");

        // Returns every matching row without paging, using the same DTO conversion as the paged
        // variants.
        List<StoredStreamListForMerchant> list = storedStreamDalMapper.queryStoredDetailListForMerchantAll(condition);
        List<StoredDetailListForMerchantDTO> detailListForMerchantDTOs = getStoredDetailListForMerchantDTOS(list);
        return detailListForMerchantDTOs;
    }

    /**
     * Shared converter for all three merchant-detail methods. It copies thirteen fields
     * positionally into the DTO constructor, then adds display text where the source codes are
     * present.
     */
    private List<StoredDetailListForMerchantDTO> getStoredDetailListForMerchantDTOS(List<StoredStreamListForMerchant> list) {
        List<StoredDetailListForMerchantDTO> detailListForMerchantDTOs = new ArrayList<>();
        list.forEach(storedStreamListForMerchant -> {
            StoredDetailListForMerchantDTO stored = new StoredDetailListForMerchantDTO(
                    storedStreamListForMerchant.getId(),
                    storedStreamListForMerchant.getStoredNum(),
                    storedStreamListForMerchant.getDateTime(),
                    storedStreamListForMerchant.getMobile(),
                    storedStreamListForMerchant.getType(),
                    storedStreamListForMerchant.getTransactionAmount(),
                    storedStreamListForMerchant.getGiftAmount(),
                    storedStreamListForMerchant.getAvailableBalance(),
                    storedStreamListForMerchant.getPostTradingBalance(),
                    storedStreamListForMerchant.getPayType(),
                    storedStreamListForMerchant.getStoreUserName(),
                    storedStreamListForMerchant.getPayTerminal(),
                    storedStreamListForMerchant.getPayEntry());
            // The type text is set only for a non-null type code; otherwise typeText is left
            // unset.
            if (storedStreamListForMerchant.getType() != null){
                stored.setTypeText(MbrStoredType.getStoredType(storedStreamListForMerchant.getType()).name);
            }
            // The pay-type text is taken from the pay entry code, not the pay type. It is set only
            // when both codes are non-null.
            if (storedStreamListForMerchant.getPayType() != null && storedStreamListForMerchant.getPayEntry() != null){
                stored.setPayTypeText(PayEntryEnum.of(storedStreamListForMerchant.getPayEntry().intValue()).name);
            }
            // The terminal text is looked up by the terminal code's int value.
            if (storedStreamListForMerchant.getPayTerminal() != null){
                stored.setPayTerminalText(PayTerminalEnum.of(storedStreamListForMerchant.getPayTerminal().intValue()).name);
            }
            detailListForMerchantDTOs.add(stored);
        });
        return detailListForMerchantDTOs;
    }

    /**
     * 查询商户所有会员储值明细列表（分页）
     * @param condition 商户所有会员储值明细列表查询条件
     * @return 商户所有会员储值明细列表
     */
    public PagingResult<MerchantStoredStreamListDTO> searchStoredStreamListForMerchant(QueryMerchantStoredListCondition condition){
        Assert.notNull(condition.getMerchantId(),"商户id不能为空！");
        // MyBatis RowBounds applies the condition's offset and limit to this query.
        RowBounds rowBounds = new RowBounds(condition.offset(), condition.limit());
        // The mapper receives both the condition and the row bounds. The total is then read from
        // PageInfo, not from a separate count.
        List<MerchantStoredStreamList> list = storedStreamDalMapper.queryMerchantStoredStreamList(condition,rowBounds);
        PageInfo<MerchantStoredStreamList> pageInfo = new PageInfo<>(list);

        List<MerchantStoredStreamListDTO> dtos = new ArrayList<>();
        list.forEach(merchantStoredStreamList -> {
            // Unlike the shared converter, this DTO carries no mobile, terminal or pay entry
            // field, and gets no terminal text.
            MerchantStoredStreamListDTO stored = new MerchantStoredStreamListDTO(
                    merchantStoredStreamList.getId(),
                    merchantStoredStreamList.getStoredNum(),
                    merchantStoredStreamList.getDateTime(),
                    merchantStoredStreamList.getType(),
                    merchantStoredStreamList.getTransactionAmount(),
                    merchantStoredStreamList.getGiftAmount(),
                    merchantStoredStreamList.getAvailableBalance(),
                    merchantStoredStreamList.getPostTradingBalance(),
                    merchantStoredStreamList.getStoreUserName(),
                    merchantStoredStreamList.getPayType()
                    );
            if (merchantStoredStreamList.getType() != null){
                stored.setTypeText(MbrStoredType.getStoredType(merchantStoredStreamList.getType()).name);
            }
            // As in the shared converter, the pay-type text comes from PayEntryEnum and needs both
            // codes to be non-null.
            if (merchantStoredStreamList.getPayType() != null && merchantStoredStreamList.getPayEntry() != null){
                stored.setPayTypeText(PayEntryEnum.of(merchantStoredStreamList.getPayEntry().intValue()).name);
            }
            dtos.add(stored);
        });
        // The total here is pageInfo.getTotal(), unlike searchStoredListMerchant, which uses its
        // own count query.
        return new PagingResult<>(
                pageInfo.getPageSize(),
                pageInfo.getPageNum(),
                pageInfo.getTotal(),
                dtos
                );


    }

    /**
     * 查询储值记录详情
     * @param id 储值明细ID
     * @param memberId 会员ID，只查该会员的储值明细
     * @return 储值详情
     */
    public StoredStreamInfoForH5DTO searchStoredStreamInfoForH5(Long id, Long memberId) {
        // Only the record id is asserted. memberId is passed through to the mapper, which narrows
        // the lookup to that member.
        Assert.notNull(id,"储值明细id不能为空");
        StoredStreamInfoForH5 storedStreamInfoForH5 = storedStreamDalMapper.queryStoredStreamInfoForH5(id, memberId);
        StoredStreamInfoForH5DTO detailInfoForH5DTO = new StoredStreamInfoForH5DTO();
        // Copies matching properties into the DTO, then runs the callback to add the three display
        // texts.
        CJBeanUtils.convertBean(storedStreamInfoForH5,detailInfoForH5DTO,(source, target) -> {
            if (source.getType() != null){
                target.setTypeText(MbrStoredType.getStoredType(source.getType()).name);
            }
            if (source.getPayType() != null){
                // This method sets the pay-type text from PayType and, separately, the pay-entry
                // text. The list methods instead derive the pay-type text from the entry.
                target.setPayTypeText(PayType.getPayType(source.getPayType()).name);
            }
            if (source.getPayEntry() != null){
                target.setPayEntryText(PayEntryEnum.of(source.getPayEntry().intValue()).name);
            }
        });
        return detailInfoForH5DTO;
    }

    /**
     * PC储值记录列表
     * @param condition 查询条件
     * @return 储值记录列表（分页）
     */
    public PagingResult<StoredDetailForListDTO> queryStoredStreamForList(StoredDetailForListCondition condition) {
        Assert.notNull(condition.getMerchantId(), "商户id不能为空！");
        // Paging uses RowBounds from the condition, as in searchStoredStreamListForMerchant.
        RowBounds rowBounds = new RowBounds(condition.offset(), condition.limit());
        List<StoredStreamForList> list = storedStreamDalMapper.queryStoredDetailForList(condition, rowBounds);
        PageInfo<StoredStreamForList> pageInfo = new PageInfo<>(list);
        // Each row is copied by property into a new StoredDetailForListDTO, and the callback fills
        // the derived fields.
        List<StoredDetailForListDTO> listDTOS = CJBeanUtils.convertCollection(list, StoredDetailForListDTO.class, (source, target) -> {
            if (source.getType() != null) {
                // 设置储值记录类型
                target.setTypeText(MbrStoredType.getStoredType(source.getType()).name);
            }
            if (source.getPayEntry() != null) {
                // 设置支付渠道
                target.setPayEntryText(PayEntryEnum.of(source.getPayEntry().intValue()).name);
            }
            // Rows with no store id show the merchant user name in the store-name column.
            if (source.getStoreId() == null) {
                target.setStoreName(source.getMerchantUserName());
            }
        });
       // Size, page number and total all come from PageInfo over the bounded list.
       return new PagingResult<>(pageInfo.getPageSize(),pageInfo.getPageNum(),pageInfo.getTotal(),listDTOS);
    }

    /**
     * 查询某个会员当前储值额
     * @param condition 查询条件
     * @return 会员储值额
     */
    public StoredValueAmountDTO queryStoredValueByMemberIdAndMerchant(StoredValueAmountCondition condition) {
        Assert.notNull(condition.getMerchantId(), "商户id不能为空");
        // The mapper's single row is copied by property. The DTO is otherwise returned with
        // default field values.
        StoredValueAmount storedValueAmount = storedStreamDalMapper.queryStoredValueByMemberIdAndMerchant(condition);
        StoredValueAmountDTO storedValueAmountDTO = new StoredValueAmountDTO();
        CJBeanUtils.convertBean(storedValueAmount, storedValueAmountDTO);
        return storedValueAmountDTO;
    }


    /**
     * 查询商户储值金额
     * @param condition 储值金额查询条件
     * @return 商户储值金额
     */
    public StoredAmountDTO searchStoredAmount(QueryStoredCondition condition){
        Assert.notNull(condition.getMerchantId(),"商户id不能为空");

        // Worked example: stored 100, consumed 30, refunded 10, gift 20. This gives
        // hisStoredAmount 120.00, usedHisAmount 20.00 and resuletAmount 100 − 30 + 10 + 20 =
        // 100.00. Each non-null input is rounded half up to two places, so 12.345 becomes 12.35.
        StoredAmountDTO dto = new StoredAmountDTO();

        //查询历史储值金额（不包含赠送）
        BigDecimal hisStoredAmount = storedStreamDalMapper.queryHisStoredAmount(condition);
        //查询历史消费金额
        BigDecimal hisConsumeAmount = storedStreamDalMapper.queryHisConsumeAmount(condition);
        //查询历史退款金额
        BigDecimal hisRefundAmount = storedStreamDalMapper.queryHisRefundAmount(condition);
        //查询赠送金额
        BigDecimal hisGiftAmount = storedStreamDalMapper.queryHisGiftAmount(condition);

        //实际支付金额（历史储值金额）
        dto.setActualAmount(hisStoredAmount == null ? new BigDecimal(0) : hisStoredAmount.setScale(2,BigDecimal.ROUND_HALF_UP));
        //赠送金额（累计）
        dto.setGiftAmount(hisGiftAmount == null ? new BigDecimal(0) : hisGiftAmount.setScale(2,BigDecimal.ROUND_HALF_UP));
        //已使用金额（累计消耗）
        dto.setUsedAmount(hisConsumeAmount == null ? new BigDecimal(0) : hisConsumeAmount.setScale(2,BigDecimal.ROUND_HALF_UP));
        //退还金额
        dto.setRefundAmount(hisRefundAmount == null ? new BigDecimal(0) : hisRefundAmount.setScale(2,BigDecimal.ROUND_HALF_UP));
        //历史储值金额（含赠送）
        dto.setHisStoredAmount(hisStoredAmount == null
                ? new BigDecimal(0)
                : hisStoredAmount.add(hisGiftAmount == null ? new BigDecimal(0) : hisGiftAmount).setScale(2,BigDecimal.ROUND_HALF_UP));
        //已使用金额（扣除退款）
        dto.setUsedHisAmount(hisConsumeAmount == null
                ? new BigDecimal(0)
                : hisConsumeAmount.subtract(hisRefundAmount == null ? new BigDecimal(0) : hisRefundAmount).setScale(2,BigDecimal.ROUND_HALF_UP));
        //未使用金额(有效)
        dto.setResuletAmount(hisStoredAmount == null
                ? new BigDecimal(0)
                : hisStoredAmount.subtract(hisConsumeAmount == null ? new BigDecimal(0) : hisConsumeAmount)
                .add(hisRefundAmount == null ? new BigDecimal(0) : hisRefundAmount)
                .add(hisGiftAmount == null ? new BigDecimal(0) : hisGiftAmount).setScale(2,BigDecimal.ROUND_HALF_UP));

        // Each aggregate that comes back null is treated as 0 with scale 0, not 0.00. A null
        // stored amount also makes hisStoredAmount and resuletAmount zero whatever the gift sum
        // is, and a null consume amount zeroes usedHisAmount.
        return dto;
    }

    public StoredStreamDTO queryByMbrOrderIdAndType(Long mbrOrderId, MbrStoredType type) {
        // The mapper receives the enum's numeric value rather than the enum itself.
        return storedStreamDalMapper.selectByMbrOrderIdAndType(mbrOrderId, type.value);
    }

    /**
     * Rewrites the caller's condition in place. A store user id whose user has type 1 becomes the
     * list of merchant user ids of every user in that user's store. Other types leave the
     * condition unchanged.
     */
    private void covertMerchantUserId(QueryStoredListForMerchantCondition condition){
        if (null != condition.getStoreUserId()){
            // The id is looked up by primary key. Its type decides whether the filter is widened
            // to a whole store.
            InStoreUser inStoreUser = inStoreUserMapper.selectByPrimaryKey(condition.getStoreUserId());
            //判断id类型，若id是门店id，需要找到门店下所有的员工id进行筛选
            if (inStoreUser.getType() == 1){
                //查到门店下所有的门店员工id
                InStoreUserExample inStoreUserExample = new InStoreUserExample();
                InStoreUserExample.Criteria criteria = inStoreUserExample.createCriteria();
                // Matches on the looked-up user's store id, so the user itself is among the
                // results.
                criteria.andStoreIdEqualTo(inStoreUser.getStoreId());
                List<InStoreUser> inStoreUsers = inStoreUserMapper.selectByExample(inStoreUserExample);
                List<Long> storeUserIds = inStoreUsers.stream().map(InStoreUser::getId).collect(Collectors.toList());

                //根据门店员工id查找商户员工id
                InMerchantUserExample inMerchantUserExample = new InMerchantUserExample();
                InMerchantUserExample.Criteria innerCriteria = inMerchantUserExample.createCriteria();
                // Merchant users are found by their store user id, so one store user may map to
                // zero or several merchant users.
                innerCriteria.andStoreUserIdIn(storeUserIds);
                List<InMerchantUser> inMerchantUsers = inMerchantUserMapper.selectByExample(inMerchantUserExample);
                List<Long> merchantUserIds = inMerchantUsers.stream().map(InMerchantUser::getId).collect(Collectors.toList());
                // The condition now carries merchant user ids, which the later count and list
                // queries filter by.
                condition.setMerchantUserId(merchantUserIds);
            }
        }
    }

}
