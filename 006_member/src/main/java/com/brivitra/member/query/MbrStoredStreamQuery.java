/*
 * Reads member stored-value transaction records and returns them as lists, pages, single details
 * or totals. All public methods but the last first check their key input with Spring's Assert.
 * Each then calls the one injected StoredStreamDalMapper and turns the rows into DTOs, filling
 * readable text for type, pay entry, pay type or terminal codes from enum lookups. Paged methods
 * either pass a MyBatis RowBounds built from the condition or run a separate count query, and read
 * page size and number through PageHelper's PageInfo. searchStoredAmount combines four aggregate
 * sums into derived totals. The class keeps no state besides the mapper.
 */
package com.brivitra.member.query;

import com.brivitra.commons.CJBeanUtils;
import com.brivitra.commons.page.PagingResult;
import com.brivitra.domain.shared.model.PayEntry;
import com.brivitra.domain.shared.model.PayTerminal;
import com.brivitra.domain.shared.model.PayType;
import com.brivitra.member.query.condition.QueryMerchantStoredListCondition;
import com.brivitra.member.query.condition.QueryStoredCondition;
import com.brivitra.member.query.condition.QueryStoredListForMerchantCondition;
import com.brivitra.member.query.condition.QueryStoredStreamListCondition;
import com.brivitra.member.query.condition.StoredDetailForListCondition;
import com.brivitra.member.query.condition.StoredValueAmountCondition;
import com.brivitra.member.query.dal.mapper.StoredStreamDalMapper;
import com.brivitra.member.query.dal.model.MerchantStoredStreamList;
import com.brivitra.member.query.dal.model.StoredStreamForList;
import com.brivitra.member.query.dal.model.StoredStreamInfoForH5;
import com.brivitra.member.query.dal.model.StoredStreamListForH5;
import com.brivitra.member.query.dal.model.StoredStreamListForMerchant;
import com.brivitra.member.query.dal.model.StoredValueAmount;
import com.brivitra.member.query.dto.MerchantStoredStreamListDTO;
import com.brivitra.member.query.dto.StoredAmountDTO;
import com.brivitra.member.query.dto.StoredDetailForListDTO;
import com.brivitra.member.query.dto.StoredDetailListForMerchantDTO;
import com.brivitra.member.query.dto.StoredStreamDTO;
import com.brivitra.member.query.dto.StoredStreamInfoForH5DTO;
import com.brivitra.member.query.dto.StoredValueAmountDTO;
import com.brivitra.member.share.stored.model.MbrStoredType;
import com.github.pagehelper.PageInfo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.ibatis.session.RowBounds;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.Assert;

/**
 * Description: 会员卡储值明细查询Query
 *
 */
@Component
public class MbrStoredStreamQuery {

    /**
     * Every query in this class goes through this mapper, so it is the only dependency.
     */
    @Autowired
    private StoredStreamDalMapper storedStreamDalMapper;

    public List<StoredStreamListForH5> searchStoredStreamListForH5(QueryStoredStreamListCondition condition){
        // Assert.notNull throws IllegalArgumentException with this message before any query runs,
        // so a missing merchant id never reaches the mapper.
        Assert.notNull(condition.getMerchantId(),"商户id不能为空！");
        // Rows are returned exactly as the mapper gives them, with no DTO conversion or enum text.
        List<StoredStreamListForH5> list= storedStreamDalMapper.queryStoredStreamListForH5(condition);
        return list;
    }

    public PagingResult<StoredDetailListForMerchantDTO> searchStoredListMerchant(QueryStoredListForMerchantCondition condition){
        Assert.notNull(condition.getMerchantId(),"商户id不能为空！");
        // The total row count comes from this separate count query, not from PageInfo. A null
        // count would fail at intValue() when the result is built.
        Integer countStoredStreamListForMerchant = storedStreamDalMapper.countStoredStreamListForMerchant( condition);
        List<StoredStreamListForMerchant> list = storedStreamDalMapper.queryStoredStreamListForMerchant(condition);
        // PageInfo is used only to read the page size and page number for the result.
        PageInfo<StoredStreamListForMerchant> pageInfo = new PageInfo<>(list);
        List<StoredDetailListForMerchantDTO> detailListForMerchantDTOs = getStoredDetailListForMerchantDTOS(list);

        return new PagingResult<>(pageInfo.getPageSize(),pageInfo.getPageNum(),countStoredStreamListForMerchant.intValue(),detailListForMerchantDTOs);
    }

    /**
     * This is the unpaged variant of searchStoredListMerchant. It uses a different mapper query
     * but the same row-to-DTO conversion.
     */
    public List<StoredDetailListForMerchantDTO> searchStoredListMerchantAll(QueryStoredListForMerchantCondition condition){
        Assert.notNull(condition.getMerchantId(),"商户id不能为空！");
        List<StoredStreamListForMerchant> list = storedStreamDalMapper.queryStoredDetailListForMerchantAll( condition);
        List<StoredDetailListForMerchantDTO> detailListForMerchantDTOs = getStoredDetailListForMerchantDTOS(list);

        return detailListForMerchantDTOs;
    }

    /**
     * 获取商家端储值明细列表DTO集合
     * 
     * @param list
     * @return
     */
    private List<StoredDetailListForMerchantDTO> getStoredDetailListForMerchantDTOS( List<StoredStreamListForMerchant> list ) {
        // Builds one DTO per row in the same order as the input, so an empty input gives an empty
        // list.
        List<StoredDetailListForMerchantDTO> detailListForMerchantDTOs=new ArrayList<>();
        list.forEach(storedStreamListForMerchant -> {
            StoredDetailListForMerchantDTO dto = new StoredDetailListForMerchantDTO(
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
            // The type text is looked up only when a type code is present, and the field is left
            // unset otherwise.
            if (storedStreamListForMerchant.getType() != null) {
                dto.setTypeText(MbrStoredType.getStoredType(storedStreamListForMerchant.getType()).name);
            }
            // The pay type text is taken from the pay entry code. Pay type only has to be non-null
            // for the text to be set, so a row with an entry but no pay type gets no text.
            if (storedStreamListForMerchant.getPayType() != null && storedStreamListForMerchant.getPayEntry() != null) {
                dto.setPayTypeText(PayEntry.getPayEntry(storedStreamListForMerchant.getPayEntry().intValue()).name);
            }
            if (storedStreamListForMerchant.getPayTerminal() != null) {
                // byteValue narrows the terminal code to a byte before the lookup by code.
                dto.setPayTerminalText(PayTerminal.getPayTerminalByCode(storedStreamListForMerchant.getPayTerminal().byteValue()).name);
            }
            detailListForMerchantDTOs.add(dto);
        });
        return detailListForMerchantDTOs;
    }
    /**
     * 分页查询商户储值明细列表
     * @param condition
     * @return
     */
    public PagingResult<MerchantStoredStreamListDTO> searchStoredStreamListForMerchant(QueryMerchantStoredListCondition condition){
        Assert.notNull(condition.getMerchantId(),"商户id不能为空！");

        // MyBatis skips offset rows and returns at most limit rows. For example, an offset of 20
        // and a limit of 10 selects the 21st to 30th rows.
        RowBounds rowBounds = new RowBounds(condition.offset(), condition.limit());
        List<MerchantStoredStreamList> list = storedStreamDalMapper.queryMerchantStoredStreamList( condition,rowBounds);
        // Unlike searchStoredListMerchant, there is no separate count here, and the total reported
        // is whatever PageInfo derives from the returned list.
        PageInfo<MerchantStoredStreamList> pageInfo = new PageInfo<>(list);
        List<MerchantStoredStreamListDTO> dtos=new ArrayList<>();
        list.forEach(merchantStoredStreamList->{
            // This DTO carries fewer fields than the merchant list DTO: no mobile, terminal or
            // entry values are passed.
            MerchantStoredStreamListDTO detailListDTO=new MerchantStoredStreamListDTO(
                    merchantStoredStreamList.getId(),
                    merchantStoredStreamList.getStoredNum(),
                    merchantStoredStreamList.getDateTime(),
                    merchantStoredStreamList.getType(),
                    merchantStoredStreamList.getTransactionAmount(),
                    merchantStoredStreamList.getGiftAmount(),
                    merchantStoredStreamList.getAvailableBalance(),
                    merchantStoredStreamList.getPostTradingBalance(),
                    merchantStoredStreamList.getStoreUserName(),
					merchantStoredStreamList.getPayType());
            if (merchantStoredStreamList.getType() != null) {
                detailListDTO.setTypeText(MbrStoredType.getStoredType(merchantStoredStreamList.getType()).name);
            }
			// As in the merchant list helper, the pay type text comes from the pay entry code and
			// is set only when both codes are present.
			if(merchantStoredStreamList.getPayType() != null && merchantStoredStreamList.getPayEntry() != null) {
				detailListDTO.setPayTypeText(PayEntry.getPayEntry(merchantStoredStreamList.getPayEntry().intValue()).name);
			}
            dtos.add(detailListDTO);
        });
        return new PagingResult<>(pageInfo.getPageSize(),pageInfo.getPageNum(),pageInfo.getTotal(),dtos);
    }

    /**
     * 查询储值明细信息
     * @param id
     * @return
     */
    public StoredStreamInfoForH5DTO searchStoredStreamInfoForH5(Long id){
        Assert.notNull(id,"储值明细id不能为空");
        // The detail is fetched by primary key alone, with no merchant check.
        StoredStreamInfoForH5 storedStreamInfoForH5 = storedStreamDalMapper.queryStoredStreamInfoForH5(id);
        StoredStreamInfoForH5DTO detailInfoForH5DTO=new StoredStreamInfoForH5DTO();
        // convertBean copies the row into the new DTO and passes the source and target to the
        // lambda, which fills the three text fields.
        CJBeanUtils.convertBean(storedStreamInfoForH5,detailInfoForH5DTO,(source,target)->{
                if (source.getType() != null) {
                    target.setTypeText(MbrStoredType.getStoredType(source.getType()).name);
                }
                if (source.getPayType()!=null) {
                    // Unlike the list methods, this one resolves pay type and pay entry
                    // separately, each into its own text field.
                    target.setPayTypeText(PayType.getPayType(source.getPayType()).name);
                }
                if (source.getPayEntry()!=null){
                    target.setPayEntryText(PayEntry.getPayEntry(source.getPayEntry().intValue()).name);
                }
            });

        return detailInfoForH5DTO;
    }

    /**
     * 分页查询储值明细列表
     * @param condition
     * @return
     */
    public PagingResult<StoredDetailForListDTO> queryStoredStreamForList(StoredDetailForListCondition condition){
        Assert.notNull(condition.getMerchantId(),"商户id不能为空！");

        RowBounds rowBounds = new RowBounds(condition.offset(), condition.limit());
        List<StoredStreamForList> list = storedStreamDalMapper.queryStoredDetailForList( condition,rowBounds);
        PageInfo<StoredStreamForList> pageInfo = new PageInfo<>(list);
        // convertCollection creates one StoredDetailForListDTO per row and runs the lambda on each
        // pair to add the derived fields.
        List<StoredDetailForListDTO> listDTOS = CJBeanUtils.convertCollection(list, StoredDetailForListDTO.class, (sour, target) -> {
            if (sour.getType() != null) {
                target.setTypeText(MbrStoredType.getStoredType(sour.getType()).name);
            }

            if (sour.getPayEntry()!=null){
                target.setPayEntryText(PayEntry.getPayEntry(sour.getPayEntry().intValue()).name);
            }
            // When the record has no store id, the merchant user's name is shown as the store
            // name.
            if (sour.getStoreId()==null){
                target.setStoreName(sour.getMerchantUserName());
            }
        });

        return new PagingResult<StoredDetailForListDTO>(pageInfo.getPageSize(),pageInfo.getPageNum(),pageInfo.getTotal(),listDTOS);
    }

    /**
     * 查询总的会员储值信息
     * @param condition
     * @return
     */
    public StoredValueAmountDTO queryStoredValueByMemberIdAndMerchant(StoredValueAmountCondition condition){
        Assert.notNull(condition.getMerchantId(),"商户id不能为空");
        StoredValueAmount storedValueAmount = storedStreamDalMapper.queryStoredValueByMemberIdAndMerchant(condition);
        StoredValueAmountDTO storedValueAmountDTO=new StoredValueAmountDTO();
        // This is a plain property copy, with no derived or text fields added.
        CJBeanUtils.convertBean(storedValueAmount,storedValueAmountDTO);
        return storedValueAmountDTO;
    }

    /**
     * 统计会员储值情况
     *
     * @param condition
     * @return
     */
    public StoredAmountDTO searchStoredAmount(QueryStoredCondition condition) {
        Assert.notNull(condition.getMerchantId(), "商户id不能为空");

        StoredAmountDTO dto = new StoredAmountDTO();

        // Four independent aggregate queries are run. Any of them may return null, and every null
        // is treated as zero below.
        BigDecimal hisStoredAmount = storedStreamDalMapper.queryHisStoredAmount(condition);
        BigDecimal hisConsumeAmount = storedStreamDalMapper.queryHisConsumeAmount(condition);
        BigDecimal hisRefundAmount = storedStreamDalMapper.queryHisRefundAmount(condition);
        BigDecimal hisGiftAmount = storedStreamDalMapper.queryHisGiftAmount(condition);

        // A null sum becomes new BigDecimal(0.00), which is zero with scale 0. Non-null sums are
        // rounded half up to two decimals, so 12.345 becomes 12.35.
        dto.setActualAmount(hisStoredAmount == null ? new BigDecimal(0.00) : hisStoredAmount.setScale(2, BigDecimal.ROUND_HALF_UP));
        dto.setGiftAmount(hisGiftAmount == null ? new BigDecimal(0.00) : hisGiftAmount.setScale(2, BigDecimal.ROUND_HALF_UP));
        dto.setUsedAmount(hisConsumeAmount == null ? new BigDecimal(0.00) : hisConsumeAmount.setScale(2, BigDecimal.ROUND_HALF_UP));
        dto.setRefundAmount(hisRefundAmount == null ? new BigDecimal(0.00) : hisRefundAmount.setScale(2, BigDecimal.ROUND_HALF_UP));

        // The historical total is stored plus gift. For example, 100 plus 20 gives 120.00. If the
        // stored sum is null the result is zero even when a gift sum exists.
        dto.setHisStoredAmount(hisStoredAmount == null ? new BigDecimal(0.00) : hisStoredAmount.add(hisGiftAmount == null ? new BigDecimal(0.00) : hisGiftAmount).setScale(2, BigDecimal.ROUND_HALF_UP));
        // The net used amount is consumed minus refunded. For example, 50 minus 10 gives 40.00,
        // and the result is zero when the consumed sum is null.
        dto.setUsedHisAmount(hisConsumeAmount == null ? new BigDecimal(0.00) : hisConsumeAmount.subtract(hisRefundAmount == null ? new BigDecimal(0.00) : hisRefundAmount).setScale(2, BigDecimal.ROUND_HALF_UP));
        // The remaining balance is stored minus consumed plus refunded plus gift. For example, 100
        // − 50 + 10 + 20 gives 80.00, and the result is zero whenever the stored sum is null.
        dto.setResuletAmount(hisStoredAmount == null ? new BigDecimal(0.00) : hisStoredAmount.subtract(hisConsumeAmount == null ? new BigDecimal(0.00) : hisConsumeAmount).add(hisRefundAmount == null ? new BigDecimal(0.00) : hisRefundAmount).add(hisGiftAmount == null ? new BigDecimal(0.00) : hisGiftAmount).setScale(2, BigDecimal.ROUND_HALF_UP));
        return dto;
    }

    /**
     * 根据mbrOrder查询储值明细
     * @param mbrOrderId
     * @param type
     * @return
     */
    public StoredStreamDTO queryByMbrOrderIdAndType(Long mbrOrderId, MbrStoredType type) {
        // The enum's numeric value is passed to the mapper, so a null type throws
        // NullPointerException. The mapper returns the DTO directly, with no conversion.
        return storedStreamDalMapper.selectByMbrOrderIdAndType(mbrOrderId, type.value);
    }
}
