/*
 * Answers client-side queries over stored-value transaction records. Both list queries build a
 * MyBatis RowBounds from the condition's offset and limit, pass it with the condition to
 * StoredStreamDalMapper, and build the PagingResult from a PageInfo over the mapper's raw list.
 * Numeric type, pay-type and pay-terminal codes are turned into names through MbrStoredType,
 * PayEntryEnum and PayTerminal, and a code is looked up only when it is not null. The detail query
 * falls back to merchant fields when a record has no store user.
 */
package com.brivitra.member.business.stored.ddd.query;

import com.brivitra.commons.CJBeanUtils;
import com.brivitra.commons.page.PagingResult;
import com.brivitra.domain.shared.model.PayTerminal;
import com.brivitra.member.business.common.enums.PayEntryEnum;
import com.brivitra.member.business.stored.ddd.dal.condition.QueryClientStoredListCondition;
import com.brivitra.member.business.stored.ddd.dal.condition.QueryStoredListForClientCondition;
import com.brivitra.member.business.stored.ddd.dal.dto.ClientStoredStreamList;
import com.brivitra.member.business.stored.ddd.dal.dto.StoredStreamInfoForClient;
import com.brivitra.member.business.stored.ddd.dal.dto.StoredStreamListForClient;
import com.brivitra.member.business.stored.ddd.dal.mapper.StoredStreamDalMapper;
import com.brivitra.member.business.stored.ddd.domain.model.MbrStoredType;
import com.brivitra.member.business.stored.ddd.query.dto.ClientStoredStreamListDTO;
import com.brivitra.member.business.stored.ddd.query.dto.StoredStreamInfoForClientDTO;
import com.brivitra.member.business.stored.ddd.query.dto.StoredStreamListForClientDTO;
import com.github.pagehelper.PageInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.ibatis.session.RowBounds;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.Assert;
import org.springframework.util.CollectionUtils;

@Component
public class MbrStoredStreamClientQuery {


    /**
     * Set once through the constructor and shared by all three queries.
     */
    private final StoredStreamDalMapper storedStreamDalMapper;

    @Autowired
    public MbrStoredStreamClientQuery(StoredStreamDalMapper storedStreamDalMapper) {
        this.storedStreamDalMapper = storedStreamDalMapper;
    }

    public PagingResult<StoredStreamListForClientDTO> searchStoredStreamListForClient(QueryStoredListForClientCondition condition){

        Assert.notNull(condition.getMerchantId(),"商户id不能为空！");
        // Paging is given as offset and row count from the condition, not as a page number.
        RowBounds rowBounds = new RowBounds(condition.offset(), condition.limit());
        // Stays an empty list when the mapper returns nothing, so the page still carries a
        // non-null item list.
        List<StoredStreamListForClientDTO> detailListDTOs = Collections.emptyList();

        List<StoredStreamListForClient> list = storedStreamDalMapper.queryStoredStreamListForClient(condition,rowBounds);
        if (!CollectionUtils.isEmpty(list)) {
            detailListDTOs = list.stream().map(StoredStreamListForClientDTO::from).collect(Collectors.toList());
        }
        // The page size, number and total come from the raw list. PageHelper fills them in when
        // the list is one of its Page objects; for a plain list they describe only the rows
        // returned.
        PageInfo<StoredStreamListForClient> pageInfo = new PageInfo<>(list);
        return new PagingResult<>(pageInfo.getPageSize(), pageInfo.getPageNum(), pageInfo.getTotal(), detailListDTOs);

    }

    /**
     * Both the member id and the merchant id are required and are checked before any query.
     */
    public PagingResult<ClientStoredStreamListDTO> queryClientStoredStreamList(QueryClientStoredListCondition condition){

        Assert.notNull(condition.getMemberId(),"会员id不能为空");
        Assert.notNull(condition.getMerchantId(),"商户id不能为空");

        RowBounds rowBounds = new RowBounds(condition.offset(), condition.limit());

        List<ClientStoredStreamList> list = storedStreamDalMapper.queryClientStoredStreamList(condition,rowBounds);
        PageInfo<ClientStoredStreamList> pageInfo = new PageInfo<>(list);
        List<ClientStoredStreamListDTO> dtoList = new ArrayList<>();

        list.forEach(clientStoredStreamList -> {

            // The ten constructor arguments are passed in the order the DTO constructor declares
            // them, so that order must not change.
            ClientStoredStreamListDTO dto = new ClientStoredStreamListDTO(clientStoredStreamList.getId(),clientStoredStreamList.getStoredNum(),clientStoredStreamList.getDateTime(),clientStoredStreamList.getMemberCardNum(),clientStoredStreamList.getMobile(),clientStoredStreamList.getType(),clientStoredStreamList.getTransactionAmount(),clientStoredStreamList.getGiftAmount(),clientStoredStreamList.getAvailableBalance(),clientStoredStreamList.getPayTerminal());

            if(clientStoredStreamList.getType() != null){
                dto.setTypeText(MbrStoredType.getStoredType(clientStoredStreamList.getType()).name);
            }
            if(clientStoredStreamList.getPayTerminal() != null){
                // The order's pay terminal, decoded with PayTerminal as in the detail view.
                dto.setPayTerminalText(PayTerminal.getPayTerminalByCode(clientStoredStreamList.getPayTerminal()).name);
            }
            // The store user's name is not among the constructor arguments, so it is copied
            // separately.
            dto.setStoreUserName(clientStoredStreamList.getStoreUserName());
            dtoList.add(dto);
        });



        return new PagingResult<>(pageInfo.getPageSize(), pageInfo.getPageNum(), pageInfo.getTotal(), dtoList);
    }

    /**
     * Loads one stored-value record of the merchant's members by id for display. The id must not be null.
     */
    public StoredStreamInfoForClientDTO searchStoredStreamInfoForClient(Long id, Long merchantId){

        // Only the record id is asserted; merchantId may be null and is passed to the mapper as it
        // is.
        Assert.notNull(id,"储值明细id不能为空");

        StoredStreamInfoForClient storedStreamInfoForClient = storedStreamDalMapper.queryStoredStreamInfoForClient(id, merchantId);

        StoredStreamInfoForClientDTO storedStreamInfoForClientDTO = new StoredStreamInfoForClientDTO();

        // The callback receives the loaded record as source and the new DTO as target, and it adds
        // the display text and the fallbacks.
        CJBeanUtils.convertBean(storedStreamInfoForClient,storedStreamInfoForClientDTO,((source,target) ->{
            if(source.getType() != null){
                target.setTypeText(MbrStoredType.getStoredType(source.getType()).name);
            }
            if(source.getPayType() != null){
                // The pay-type code is narrowed to int before PayEntryEnum.of looks it up.
                target.setPayTypeText(PayEntryEnum.of(source.getPayType().intValue()).name);
            }
            if(source.getPayTerminal() != null){
                // The terminal code is narrowed with byteValue, so a code above 127 wraps, for
                // example 300 becomes 44.
                target.setPayTerminalText(PayTerminal.getPayTerminalByCode(source.getPayTerminal().byteValue()).name);
            }
            // When the record has no store user, the merchant user and merchant name take the
            // place of the store user and store name.
            if(source.getStoreUser() == null){
                target.setStoreUser(source.getMerchantUser());
                target.setStoreName(source.getMerchantName());
            }
        }));


        return storedStreamInfoForClientDTO;
    }

}
