/*
 * Serves merchant-side queries over stored-value records: two paged lists and one single-record
 * detail, all read through one injected mapper. Each list method turns the condition's offset and
 * limit into MyBatis RowBounds, fetches rows, and wraps them in a PageInfo for page size, number
 * and total. It then maps every row into a DTO and fills display text from enum lookups. The
 * B-side list also re-derives each row's remaining balance with two extra mapper queries per row.
 * The detail method copies one record into a DTO and fills labels and a store-user fallback in a
 * callback.
 */
package com.brivitra.member.query;

import com.brivitra.commons.CJBeanUtils;
import com.brivitra.commons.page.PagingResult;
import com.brivitra.domain.shared.model.PayEntry;
import com.brivitra.domain.shared.model.PayTerminal;
import com.brivitra.member.query.condition.AvailableBalanceCondition;
import com.brivitra.member.query.condition.QueryClientStoredListCondition;
import com.brivitra.member.query.condition.QueryStoredListForClientCondition;
import com.brivitra.member.query.dal.mapper.StoredStreamDalMapper;
import com.brivitra.member.query.dal.model.AvailableBalance;
import com.brivitra.member.query.dal.model.ClientStoredStreamList;
import com.brivitra.member.query.dal.model.StoredStreamInfoForClient;
import com.brivitra.member.query.dal.model.StoredStreamListForClient;
import com.brivitra.member.query.dto.ClientStoredStreamListDTO;
import com.brivitra.member.query.dto.StoredStreamInfoForClientDTO;
import com.brivitra.member.query.dto.StoredStreamListForClientDTO;
import com.brivitra.member.share.member.model.MbrSourceTerminal;
import com.brivitra.member.share.stored.model.MbrStoredType;
import com.github.pagehelper.PageInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.ibatis.session.RowBounds;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.Assert;

/**
 * 付费会员储值明细查询
 */
@Component
public class MbrStoredStreamClientQuery {

	  /**
	   * The sole data source, final and set once by the constructor, so the component keeps no
	   * other state between calls.
	   */
	  private final StoredStreamDalMapper storedStreamDalMapper;

	    @Autowired
	    public MbrStoredStreamClientQuery(StoredStreamDalMapper storedStreamDalMapper) {
	        this.storedStreamDalMapper = storedStreamDalMapper;
	    }

	  /**
     * 商户端，b端储值明细查询分页列表
     */
    public PagingResult<StoredStreamListForClientDTO> searchStoredStreamListForClient(QueryStoredListForClientCondition condition) {
        // Only the merchant id is checked; other condition fields pass to the mapper as given, and
        // a null condition fails here with NullPointerException before the assert can run.
        Assert.notNull(condition.getMerchantId(), "商户id不能为空！");
        // Offset and limit come from the condition, and the mapper applies them as a row window on
        // the query.
        RowBounds rowBounds = new RowBounds(condition.offset(), condition.limit());
        List<StoredStreamListForClient> list = storedStreamDalMapper.queryStoredStreamListForClient(condition, rowBounds);
        // PageInfo is built from the same list that is mapped below, so the returned total and
        // page numbers describe this query.
        PageInfo<StoredStreamListForClient> pageInfo = new PageInfo<>(list);
        List<StoredStreamListForClientDTO> detailListDTOs = new ArrayList<>();
        list.forEach(storedStreamListForClient -> {
            StoredStreamListForClientDTO listForClientDTO =
                    new StoredStreamListForClientDTO(

                    storedStreamListForClient.getId(),
                    storedStreamListForClient.getStoredNum(),
                    storedStreamListForClient.getDateTime(),
                    storedStreamListForClient.getMemberCardNum(),
                    storedStreamListForClient.getMobile(),
                    storedStreamListForClient.getType(),
                    storedStreamListForClient.getTransactionAmount(),
                    storedStreamListForClient.getGiftAmount(),
                    storedStreamListForClient.getAvailableBalance(),
                    storedStreamListForClient.getPayTerminal()

            );
            //订单退款后剩余余额
           AvailableBalanceCondition con = new AvailableBalanceCondition();
            // Lookup keys are the refund number, the row's stored number used as order number, and
            // the type.
            con.setRefundNum(storedStreamListForClient.getOrderRefundNum());
            con.setOrderNum(storedStreamListForClient.getStoredNum());
            con.setType(storedStreamListForClient.getType());
            // One query per row; a null result leaves the balance the constructor set from the
            // row.
            AvailableBalance balance = storedStreamDalMapper.queryByOrderNum(con);
            if (balance != null) {
                listForClientDTO.setAvailableBalance(balance.getAvailableBalance());
            }

            //按明细id查询剩余余额，有结果时覆盖
            AvailableBalance availableBalance = storedStreamDalMapper.queryAvailableBalance(storedStreamListForClient.getId());
            // A non-null result found by detail id replaces any balance found by order number.
            if (availableBalance != null){
                listForClientDTO.setAvailableBalance(availableBalance.getAvailableBalance());
            }
            if ( storedStreamListForClient.getType() != null ){
                // Type text comes from the stored-type enum; the null check guards only the row's
                // own type.
                listForClientDTO.setTypeText(MbrStoredType.getStoredType(storedStreamListForClient.getType()).name);
            }
            if ( storedStreamListForClient.getPayTerminal() != null) {
                // The terminal code is narrowed to a byte before lookup in the shared PayTerminal
                // table; the C-side list uses MbrSourceTerminal instead.
                listForClientDTO.setPayTerminalText(PayTerminal.getPayTerminalByCode(storedStreamListForClient.getPayTerminal().byteValue()).name);
            }
            // Writes run in order, so the last non-null wins: when the row carries its own
            // balance, it replaces both looked-up values at scale 2. For example, lookups of 30
            // and 20 with a row value of 10 give 10.00.
            if ( storedStreamListForClient.getAvailableBalance() != null ) {
                listForClientDTO.setAvailableBalance(storedStreamListForClient.getAvailableBalance().setScale(2));
            }
            if ( storedStreamListForClient.getGiftAmount() != null ) {
                listForClientDTO.setGiftAmount(storedStreamListForClient.getGiftAmount().setScale(2));
            }
            if ( storedStreamListForClient.getTransactionAmount() != null ) {
                listForClientDTO.setTransactionAmount(storedStreamListForClient.getTransactionAmount().setScale(2));
            }
            detailListDTOs.add(listForClientDTO);
        });
        // Page size and number come from pageInfo, then the total, then the mapped DTOs in query
        // order.
        return new PagingResult<>(pageInfo.getPageSize(),pageInfo.getPageNum(),pageInfo.getTotal(),detailListDTOs);
    }

    /**
     * 商户端，c端会员付费会员储值明细列表查询
     */
    public PagingResult<ClientStoredStreamListDTO> queryClientStoredStreamList(QueryClientStoredListCondition condition) {
        // Both member and merchant ids must be present, otherwise Assert throws
        // IllegalArgumentException carrying the message.
        Assert.notNull(condition.getMemberId(), "会员id不能为空");
        Assert.notNull(condition.getMerchantId(), "商户id不能为空");

        RowBounds rowBounds = new RowBounds(condition.offset(), condition.limit());
        List<ClientStoredStreamList> list = storedStreamDalMapper.queryClientStoredStreamList(condition, rowBounds);
        PageInfo<ClientStoredStreamList> pageInfo = new PageInfo<>(list);
        //存储返回的列表项
        List<ClientStoredStreamListDTO> dtoList = new ArrayList<>();
        list.forEach(clientStoredStreamList -> {
            ClientStoredStreamListDTO dto = new ClientStoredStreamListDTO(
                    clientStoredStreamList.getId(),
                    clientStoredStreamList.getStoredNum(),
                    clientStoredStreamList.getDateTime(),
                    clientStoredStreamList.getMemberCardNum(),
                    clientStoredStreamList.getMobile(),
                    clientStoredStreamList.getType(),
                    clientStoredStreamList.getTransactionAmount(),
                    clientStoredStreamList.getGiftAmount(),
                    clientStoredStreamList.getAvailableBalance(),
                    clientStoredStreamList.getPayTerminal()
            );
            //获取储值类型文本
            if (clientStoredStreamList.getType() != null) {
                dto.setTypeText(MbrStoredType.getStoredType(clientStoredStreamList.getType()).name);
            }
            //获取支付来源文本
            if (clientStoredStreamList.getPayTerminal() != null) {
                // Unlike the B-side list, terminal text here comes from MbrSourceTerminal using
                // the full value, not a byte-narrowed PayTerminal code.
                dto.setPayTerminalText(MbrSourceTerminal.getSourceTerminal(clientStoredStreamList.getPayTerminal()).name);
            }
            // Blank means null, empty or whitespace only; only then is a fixed label chosen
            // instead of the row's name.
            if (StringUtils.isBlank(clientStoredStreamList.getStoreUserName())) {
                // A null terminal maps to 0, so unboxing cannot throw; 0 and any value other than
                // 1 fall to the default branch.
                switch (clientStoredStreamList.getPayTerminal() == null ? 0 : clientStoredStreamList.getPayTerminal()) {
                    // Terminal 1 gets its own fixed label, while terminal 3 or a null terminal
                    // gets the default label.
                    case 1:
                        dto.setStoreUserName("商户主账号");
                        break;
                    default:
                        dto.setStoreUserName("商户主账户");
                        break;
                }
            } else {
                // A non-blank name from the row is kept as is.
                dto.setStoreUserName(clientStoredStreamList.getStoreUserName());
            }
            dtoList.add(dto);
        });
        return new PagingResult<>(pageInfo.getPageSize(), pageInfo.getPageNum(), pageInfo.getTotal(), dtoList);
    }


    /**
     * 商户端，储值明细详情
     */
    public StoredStreamInfoForClientDTO searchStoredStreamInfoForClient(Long id) {
        // Only the id is checked; the record returned by the mapper goes to the converter without
        // a null check.
        Assert.notNull(id, "储值明细id不能为空");
        StoredStreamInfoForClient storedStreamInfoForClient = storedStreamDalMapper.queryStoredStreamInfoForClient(id);
        StoredStreamInfoForClientDTO storedStreamInfoForClientDTO = new StoredStreamInfoForClientDTO();
        // The callback receives the fetched record and the new DTO, and fills the text labels from
        // the source's codes.
        CJBeanUtils.convertBean(storedStreamInfoForClient,storedStreamInfoForClientDTO,(source,target) -> {
            if ( source.getType() != null ){
                target.setTypeText(MbrStoredType.getStoredType(source.getType()).name);
            }
            if ( source.getPayType() != null ){
                // Pay type and terminal codes are narrowed to byte before lookup in PayEntry and
                // PayTerminal.
                target.setPayTypeText(PayEntry.getPayEntry(source.getPayType().byteValue()).name);
            }
            if ( source.getPayTerminal() != null ) {
                target.setPayTerminalText(PayTerminal.getPayTerminalByCode(source.getPayTerminal().byteValue()).name);
            }
            // With no store user, the merchant user and merchant name stand in, so the detail
            // shows the merchant as the operator.
            if ( source.getStoreUser() == null) {
                target.setStoreUser(source.getMerchantUser());
                target.setStoreName(source.getMerchantName());
            }
        });
        // The DTO is created before conversion, so the method returns that instance rather than
        // null.
        return storedStreamInfoForClientDTO;
    }
}
