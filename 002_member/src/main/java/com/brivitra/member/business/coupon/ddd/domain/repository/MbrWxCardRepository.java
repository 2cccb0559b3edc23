/*
 * Persists each merchant's Wx card configuration by converting between the InMbrWxCard row and the
 * MbrWxCard domain object. Lookups by primary key, by merchant or by Wx card id all end in
 * convertToDomain. Save and update go through convertToIn and the selective mapper calls, and
 * deleteFromId removes a row by key. Show-equity lists, the interface switch and the Wx status are
 * stored as codes and turned back into enums when read.
 */
package com.brivitra.member.business.coupon.ddd.domain.repository;

import com.brivitra.dddbase.Repository;
import com.brivitra.member.business.basic.dao.mapper.InMbrWxCardMapper;
import com.brivitra.member.business.basic.dao.model.InMbrWxCard;
import com.brivitra.member.business.basic.dao.model.InMbrWxCardExample;
import com.brivitra.member.business.basic.ddd.domain.model.MerchantId;
import com.brivitra.member.business.coupon.ddd.domain.model.MbrWxCard;
import com.brivitra.member.business.coupon.ddd.domain.model.MbrWxCardId;
import com.brivitra.member.business.coupon.ddd.domain.model.ShowEquityEnum;
import com.brivitra.member.business.coupon.ddd.domain.model.SwicthEnum;
import com.brivitra.member.business.coupon.ddd.domain.model.WxStatusEnum;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MbrWxCardRepository implements Repository<MbrWxCard, MbrWxCardId> {

    private final InMbrWxCardMapper inMbrWxCardMapper;
    @Autowired
    public MbrWxCardRepository(InMbrWxCardMapper inMbrWxCardMapper) {
        this.inMbrWxCardMapper = inMbrWxCardMapper;
    }

    @Override
    public MbrWxCard fromId(MbrWxCardId mbrWxCardId) {
        InMbrWxCard inMbrWxCard = inMbrWxCardMapper.selectByPrimaryKey(mbrWxCardId.getId());
        return convertToDomain(inMbrWxCard);
    }

    /**
     * Returns the first card for the merchant, or null when the list is null or empty; any further
     * matches are ignored.
     */
    public MbrWxCard fromMerchantId(MerchantId merchantId){
        InMbrWxCardExample example = new InMbrWxCardExample();
        example.createCriteria().andMerchantIdEqualTo(merchantId.getId());

        List<InMbrWxCard> inMbrWxCardList = inMbrWxCardMapper.selectByExample(example);
        if(inMbrWxCardList!=null && inMbrWxCardList.size()>0){
            return convertToDomain(inMbrWxCardList.get(0));
        }
        return null;

    }

    /**
     * Looks up by the Wx card id string in the same first-match-or-null way.
     */
    public MbrWxCard fromWxCardId(String wxCardId){
        InMbrWxCardExample example = new InMbrWxCardExample();
        example.createCriteria().andWxCardIdEqualTo(wxCardId);
        List<InMbrWxCard> inMbrWxCardList = inMbrWxCardMapper.selectByExample(example);
        if(inMbrWxCardList!=null && inMbrWxCardList.size()>0){
            return convertToDomain(inMbrWxCardList.get(0));
        }
        return null;

    }

    @Override
    public void update(MbrWxCard mbrWxCard) {
        InMbrWxCard inMbrWxCard = convertToIn(mbrWxCard);
        // The selective update leaves columns unchanged wherever convertToIn produced null.
        inMbrWxCardMapper.updateByPrimaryKeySelective(inMbrWxCard);
    }

    @Override
    public void save(MbrWxCard mbrWxCard) {
        InMbrWxCard inMbrWxCard = convertToIn(mbrWxCard);
        inMbrWxCardMapper.insertSelective(inMbrWxCard);
        // The generated key is read back from the row after insert, so the insert mapping must
        // write it there.
        mbrWxCard.setId(new MbrWxCardId(inMbrWxCard.getId()));
    }

    public void deleteFromId(MbrWxCardId mbrWxCardId){
        // Deletes by primary key only; a null id fails on getId before any query runs.
        inMbrWxCardMapper.deleteByPrimaryKey(mbrWxCardId.getId());
    }

    private MbrWxCard convertToDomain(InMbrWxCard inMbrWxCard){
        MbrWxCard mbrWxCard =
                new MbrWxCard(new MerchantId(inMbrWxCard.getMerchantId()),
                        inMbrWxCard.getShowEquityList()==null?null:ShowEquityEnum.fromCodeList(inMbrWxCard.getShowEquityList()),
                        inMbrWxCard.getOperationInstruction(),
                        inMbrWxCard==null?null:SwicthEnum.fromCode(inMbrWxCard.getInterfaceSwitch()),
                        inMbrWxCard.getInterfaceName(),
                        inMbrWxCard.getInterfaceGuide(),
                        inMbrWxCard.getInterfaceUrl(),
                        inMbrWxCard.getWxCardId(),
                        inMbrWxCard.getWxRefuseReason(),
                        inMbrWxCard.getWxStatus()==null?null:WxStatusEnum.fromCode(inMbrWxCard.getWxStatus()),
                        inMbrWxCard.getWxAuditTime(),
                        inMbrWxCard.getCreateTime(),
                        inMbrWxCard.getUpdateTime());
        // The id is set after construction because the constructor takes none.
        mbrWxCard.setId(new MbrWxCardId(inMbrWxCard.getId()));

        return mbrWxCard;
    }

    private InMbrWxCard convertToIn(MbrWxCard mbrWxCard){
        InMbrWxCard  inMbrWxCard = new InMbrWxCard();
        // A new card has no id, giving a null key so the database assigns one on insert.
        inMbrWxCard.setId(mbrWxCard.getId()==null?null:mbrWxCard.getId().getId());
        // The merchant id is read without a null guard, so every card must carry one before save
        // or update.
        inMbrWxCard.setMerchantId(mbrWxCard.getMerchantId().getId());
        inMbrWxCard.setShowEquityList(ShowEquityEnum.toJsonList(mbrWxCard.getShowEquityList()));
        inMbrWxCard.setOperationInstruction(mbrWxCard.getOperationInstruction());
        // Enum fields are stored as their code, with null kept as null so a selective update
        // leaves that column as it was.
        inMbrWxCard.setInterfaceSwitch(mbrWxCard.getInterfaceSwitch()==null?null:mbrWxCard.getInterfaceSwitch().code);
        inMbrWxCard.setInterfaceName(mbrWxCard.getInterfaceName());
        inMbrWxCard.setInterfaceGuide(mbrWxCard.getInterfaceGuide());
        inMbrWxCard.setInterfaceUrl(mbrWxCard.getInterfaceUrl());
        inMbrWxCard.setWxCardId(mbrWxCard.getWxCardId());
        inMbrWxCard.setWxRefuseReason(mbrWxCard.getWxRefuseReason());
        inMbrWxCard.setWxStatus(mbrWxCard.getWxStatus()==null?null:mbrWxCard.getWxStatus().code);
        inMbrWxCard.setWxAuditTime(mbrWxCard.getWxAuditTime());
        // Create and update times are copied as given; nothing in this mapping stamps the current
        // time.
        inMbrWxCard.setCreateTime(mbrWxCard.getCreateTime());
        inMbrWxCard.setUpdateTime(mbrWxCard.getUpdateTime());

        return inMbrWxCard;
    }
}
