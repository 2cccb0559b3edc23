/*
 * Read-only queries over member stored-value stream records, turning mapper rows into DTOs for
 * merchant screens. The paged list methods build RowBounds from the condition's offset and limit,
 * fetch one page, and take page size, number and total from PageInfo over the result, so no
 * separate count query runs. The merchant-wide list makes two extra balance lookups per row and
 * sets money to two decimals. The member-detail list only adds type and terminal names. A
 * single-record method converts one row, filling display names and falling back to merchant
 * details when no store user is set.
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

import org.apache.ibatis.session.RowBounds;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.Assert;

@Component
public class MbrStoredStreamClientQuery {

    private final StoredStreamDalMapper storedStreamDalMapper;

    @Autowired
    public MbrStoredStreamClientQuery(StoredStreamDalMapper storedStreamDalMapper) {
        this.storedStreamDalMapper = storedStreamDalMapper;
    }

    /**
     * 商户后台获取-储值明细列表
     * @param condition
     * @return
     */
    public PagingResult<StoredStreamListForClientDTO> searchStoredStreamListForClient(QueryStoredListForClientCondition condition) {

        Assert.notNull(condition.getMerchantId(),"商户id不能为空！");

        RowBounds rowBounds = new RowBounds(condition.offset(), condition.limit());


        // The total is read from PageInfo over this list rather than from a count query.
        List<StoredStreamListForClient> list = this.storedStreamDalMapper.queryStoredStreamListForClient(condition, rowBounds);
        //获取储值明细
        PageInfo<StoredStreamListForClient> pageInfo = new PageInfo<>(list);

        List<StoredStreamListForClientDTO> detailListDTOs = new ArrayList<>();

        list.forEach(storedStreamListForClient -> {
            StoredStreamListForClientDTO listForClientDTO = new StoredStreamListForClientDTO(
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
            //排除已退款的金额
            AvailableBalanceCondition con = new AvailableBalanceCondition();
            // This lookup is keyed by the refund number, the stored order number and the type
            // taken from the current row.
            con.setRefundNum(storedStreamListForClient.getOrderRefundNum());
            con.setOrderNum(storedStreamListForClient.getStoredNum());
            con.setType(storedStreamListForClient.getType());
            // When no matching balance row exists, the balance from the row is kept.
            AvailableBalance balance = storedStreamDalMapper.queryByOrderNum(con);
            if(balance!=null){
                listForClientDTO.setAvailableBalance(balance.getAvailableBalance());
            }

            //退款用
            AvailableBalance availableBalance = storedStreamDalMapper.queryAvailableBalance(storedStreamListForClient.getId());
            // This second lookup is by row id; a non-null result replaces whatever balance the
            // first lookup set.
            if(availableBalance!=null){
                listForClientDTO.setAvailableBalance(availableBalance.getAvailableBalance());
            }

            // A null type or a null pay terminal leaves the matching text unset.
            if(storedStreamListForClient.getType()!=null){
                listForClientDTO.setTypeText(MbrStoredType.getStoredType(storedStreamListForClient.getType()).name);
            }

            if(storedStreamListForClient.getPayTerminal()!=null){
                // The terminal number is narrowed to a byte for the PayTerminal lookup.
                listForClientDTO.setPayTerminalText(PayTerminal.getPayTerminalByCode(storedStreamListForClient.getPayTerminal().byteValue()).name);
            }

            // This step runs after both lookups, so when the row itself has a balance, this
            // two-decimal value is the one the DTO ends with. setScale(2) without a rounding mode
            // pads values, for example 5.5 becomes 5.50, but it throws ArithmeticException when it
            // would drop a non-zero digit, as with 5.555. The same rule applies to the gift and
            // transaction amounts below.
            if(storedStreamListForClient.getAvailableBalance()!=null){
                listForClientDTO.setAvailableBalance(storedStreamListForClient.getAvailableBalance().setScale(2));
            }

            if(storedStreamListForClient.getGiftAmount()!=null){
                listForClientDTO.setGiftAmount(storedStreamListForClient.getGiftAmount().setScale(2));
            }

            if(storedStreamListForClient.getTransactionAmount()!=null){
                listForClientDTO.setTransactionAmount(storedStreamListForClient.getTransactionAmount().setScale(2));
            }


            detailListDTOs.add(listForClientDTO);
        });

        // The page size, page number and total all come from PageInfo.
        return new PagingResult<>(pageInfo.getPageSize(), pageInfo.getPageNum(), pageInfo.getTotal(), detailListDTOs);
    }

    /**
     * 会员详情-储值明细
     * @param condition
     * @return
     */
    public PagingResult<ClientStoredStreamListDTO> queryClientStoredStreamList(QueryClientStoredListCondition condition) {
        // Both the member id and the merchant id are required.
        Assert.notNull(condition.getMemberId(),"会员id不能为空");
        Assert.notNull(condition.getMerchantId(),"商户id不能为空");

        RowBounds rowBounds = new RowBounds(condition.offset(), condition.limit());

        // Unlike the merchant-wide list, these rows keep their fetched balance and amounts, with
        // no extra lookups and no rescaling.
        List<ClientStoredStreamList> list =  this.storedStreamDalMapper.queryClientStoredStreamList(condition,rowBounds);

        PageInfo<ClientStoredStreamList> pageInfo = new PageInfo<>(list);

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

            if(clientStoredStreamList.getType()!=null){
                dto.setTypeText(MbrStoredType.getStoredType(clientStoredStreamList.getType()).name);
            }

            // Here the terminal text comes from MbrSourceTerminal using the raw value, not from
            // PayTerminal as in the merchant-wide list.
            if(clientStoredStreamList.getPayTerminal()!=null){
                dto.setPayTerminalText(MbrSourceTerminal.getSourceTerminal(clientStoredStreamList.getPayTerminal()).name);
            }

            dtoList.add(dto);
        });


        return new PagingResult<>(pageInfo.getPageSize(), pageInfo.getPageNum(), pageInfo.getTotal(), dtoList);
    }

    public StoredStreamInfoForClientDTO searchStoredStreamInfoForClient(Long id) {

        Assert.notNull(id,"储值明细id不能为空");

        StoredStreamInfoForClient storedStreamInfoForClient = this.storedStreamDalMapper.queryStoredStreamInfoForClient(id);

        StoredStreamInfoForClientDTO storedStreamInfoForClientDTO = new StoredStreamInfoForClientDTO();

        // convertBean copies the row into the DTO, then the callback fills the display names for
        // type, pay type and pay terminal, each only when it is non-null.
        CJBeanUtils.convertBean(storedStreamInfoForClient,storedStreamInfoForClientDTO,(source,target)->{
            if(source.getType()!=null){
                target.setTypeText(MbrStoredType.getStoredType(source.getType()).name);
            }

            if(source.getPayType()!=null){
                // The pay type is narrowed to a byte and widened back to int for the PayEntry
                // lookup.
                target.setPayTypeText(PayEntry.getPayEntry((int) source.getPayType().byteValue()).name);
            }

            if(source.getPayTerminal()!=null){
                target.setPayTerminalText(PayTerminal.getPayTerminalByCode(source.getPayTerminal().byteValue()).name);
            }

            // When storeUser is null, the DTO's store user and store name are taken from the
            // merchant user and merchant name; otherwise they keep their converted values.
            if(source.getStoreUser() == null){
                target.setStoreUser(source.getMerchantUser());
                target.setStoreName(source.getMerchantName());
            }
        });

        return storedStreamInfoForClientDTO;
    }

}
