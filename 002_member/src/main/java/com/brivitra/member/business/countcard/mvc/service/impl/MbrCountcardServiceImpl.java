/*
 * Manages count cards for merchants: creating, editing, listing, enabling, disabling and deleting
 * them, and redeeming service uses from cards that members hold. Each card row is linked to the
 * goods and service SKUs it covers and, when not valid at all stores, to its allowed stores. Each
 * card is also mirrored as one goods row and one SKU row that carry its name, price and status,
 * and their ids are stored back on the card. Redemption works on a member's held card, not the
 * card definition. It checks the held card against a JSON copy of the card details, reduces
 * remaining counts per SKU, logs each use and marks the card used once nothing remains.
 */
package com.brivitra.member.business.countcard.mvc.service.impl;

import com.alibaba.fastjson.JSON;
import com.brivitra.commons.exception.BaseException;
import com.brivitra.member.business.basic.dal.mapper.MbrConfigDalMapper;
import com.brivitra.member.business.basic.dao.model.InMbrConfig;
import com.brivitra.member.business.basic.dao.model.InMbrConfigExample;
import com.brivitra.member.business.basic.ddd.domain.model.msg.MbrUsedMsg;
import com.brivitra.member.business.basic.ddd.domain.service.MemberMsgDomainService;
import com.brivitra.member.business.common.Const;
import com.brivitra.member.business.common.component.MbrUrlComponent;
import com.brivitra.member.business.common.enums.MbrCountcardStatusEnum;
import com.brivitra.member.business.common.enums.ProTypeEnum;
import com.brivitra.member.business.countcard.dal.mapper.MbrCountCardDalMapper;
import com.brivitra.member.business.countcard.dal.mapper.MbrCountCardUseSkuDalMapper;
import com.brivitra.member.business.countcard.dal.mapper.MbrHasCountCardDalMapper;
import com.brivitra.member.business.countcard.dal.mapper.MbrHasCountCardSkuDalMapper;
import com.brivitra.member.business.countcard.dao.mapper.InMbrCountCardUseStoreMapper;
import com.brivitra.member.business.countcard.dao.mapper.InMbrHasCountCardVerifyMapper;
import com.brivitra.member.business.countcard.dao.model.InMbrCountCard;
import com.brivitra.member.business.countcard.dao.model.InMbrCountCardExample;
import com.brivitra.member.business.countcard.dao.model.InMbrCountCardUseSku;
import com.brivitra.member.business.countcard.dao.model.InMbrCountCardUseStore;
import com.brivitra.member.business.countcard.dao.model.InMbrCountCardUseStoreExample;
import com.brivitra.member.business.countcard.dao.model.InMbrHasCountCard;
import com.brivitra.member.business.countcard.dao.model.InMbrHasCountCardSku;
import com.brivitra.member.business.countcard.dao.model.InMbrHasCountCardSkuExample;
import com.brivitra.member.business.countcard.dao.model.InMbrHasCountCardVerify;
import com.brivitra.member.business.countcard.dao.model.InMbrHasCountCardVerifyExample;
import com.brivitra.member.business.countcard.enums.CountcardStoreTypeEnum;
import com.brivitra.member.business.countcard.mvc.service.MbrCountcardService;
import com.brivitra.member.business.countcard.mvc.service.command.CountcardDiscountCommand;
import com.brivitra.member.business.countcard.mvc.service.command.CountcardProSkuCommand;
import com.brivitra.member.business.countcard.mvc.service.command.CountcardVerifyCommand;
import com.brivitra.member.business.countcard.mvc.service.command.ModifyCountcardCommand;
import com.brivitra.member.business.countcard.mvc.service.condition.FindCountcardListCondition;
import com.brivitra.member.business.countcard.mvc.service.condition.FindCountcardVerifyListCondition;
import com.brivitra.member.business.countcard.mvc.service.condition.FindStoreListCondition;
import com.brivitra.member.business.countcard.mvc.service.condition.FindVerifyListCondition;
import com.brivitra.member.business.countcard.mvc.service.dto.CountcardDetailDTO;
import com.brivitra.member.business.countcard.mvc.service.dto.CountcardListDTO;
import com.brivitra.member.business.countcard.mvc.service.dto.CountcardProSkuDTO;
import com.brivitra.member.business.countcard.mvc.service.dto.CountcardStoreListDTO;
import com.brivitra.member.business.countcard.mvc.service.dto.CountcardVerifyListDTO;
import com.brivitra.member.business.countcard.mvc.service.dto.CountcardVerifyProDTO;
import com.brivitra.member.business.countcard.mvc.service.dto.CountcardVerifyResultDTO;
import com.brivitra.member.business.countcard.mvc.service.dto.VerifyListDTO;
import com.brivitra.member.business.pro.dal.mapper.ProGoodsDalMapper;
import com.brivitra.member.business.pro.dao.mapper.InProGoodsSkuMapper;
import com.brivitra.member.business.pro.dao.model.InProGoods;
import com.brivitra.member.business.pro.dao.model.InProGoodsSku;
import com.brivitra.member.business.pro.dao.model.InProGoodsSkuExample;
import com.brivitra.member.business.stored.ddd.domain.exception.MemberPaymentException;
import com.brivitra.microservice.common.PageResponse;
import com.github.pagehelper.Page;
import com.github.pagehelper.PageHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;

@Service
public class MbrCountcardServiceImpl implements MbrCountcardService {

    private static final Logger log = LoggerFactory.getLogger(MbrCountcardServiceImpl.class);

    /**
     * Serves card-row CRUD and also the custom queries that delete link rows and list stores and
     * redeemable cards.
     */
    @Autowired
    private MbrCountCardDalMapper mbrCountCardDalMapper;
    @Autowired
    private MbrCountCardUseSkuDalMapper mbrCountCardUseSkuDalMapper;
    /**
     * Store links are written and read through the generated mapper; the DAL mapper removes them
     * with delStoreById.
     */
    @Autowired
    private InMbrCountCardUseStoreMapper inMbrCountCardUseStoreMapper;
    @Autowired
    private MbrHasCountCardDalMapper mbrHasCountCardDalMapper;
    @Autowired
    private MbrHasCountCardSkuDalMapper mbrHasCountCardSkuDalMapper;
    /**
     * Writes one redemption record per redeemed SKU and serves the redemption history query.
     */
    @Autowired
    private InMbrHasCountCardVerifyMapper inMbrHasCountCardVerifyMapper;
    @Autowired
    private ProGoodsDalMapper proGoodsDalMapper;
    @Autowired
    private InProGoodsSkuMapper inProGoodsSkuMapper;
    @Autowired
    private MbrConfigDalMapper mbrConfigDalMapper;
    @Autowired
    protected MemberMsgDomainService memberMsgDomainService;
    /**
     * Builds the card detail link attached to the redemption message; it is called only when the
     * message supplier is invoked.
     */
    @Autowired
    private MbrUrlComponent mbrUrlComponent;

    /*
     * 次卡列表
     * 
     * @param condition
     * @return java.util.List<com.brivitra.member.business.countcard.mvc.service.dto.CountcardListDTO>
     */
    @Override
    public List<CountcardListDTO> findList(FindCountcardListCondition condition) {
        // Merchant id is always a filter; name and status are added only when the condition
        // supplies them, so null means "any".
        InMbrCountCardExample example = new InMbrCountCardExample();
        InMbrCountCardExample.Criteria criteria = example.createCriteria();
        criteria.andMerchantIdEqualTo(condition.getMerchantId());
        // Wrapping the name in % makes it a substring match, so "spa" matches "Summer spa pass".
        Optional.ofNullable(condition.getName())
                .ifPresent(e -> criteria.andNameLike("%" + e + "%"));
        Optional.ofNullable(condition.getStatus())
                .ifPresent(e -> criteria.andStatusEqualTo(e));
        // Newest cards come first; the column is named through the mcc alias.
        example.setOrderByClause("mcc.create_time desc");
        List<InMbrCountCard> inMbrCountCards = mbrCountCardDalMapper.selectByExample(example);
        // Each row is copied by matching property names, so DTO fields with no matching card
        // property stay unset.
        List<CountcardListDTO> list = inMbrCountCards.stream().map(e -> {
            CountcardListDTO countcardListDTO = new CountcardListDTO();
            BeanUtils.copyProperties(e, countcardListDTO);
            return countcardListDTO;
        }).collect(Collectors.toList());
        return list;
    }

    /*
     * 新增次卡
     * 
     * @param command
     */
    @Transactional(rollbackFor = RuntimeException.class)
    @Override
    public void insert(ModifyCountcardCommand command) {
        // One timestamp is shared by the card, its link rows and the goods row so they all carry
        // the same creation time.
        Date now = new Date();
        //名字重复校验
        countcardNameDuplicated(command);

        //插入次卡信息
        InMbrCountCard inMbrCountCard = new InMbrCountCard();
        // Command fields with matching names, such as name, price and status, are copied onto the
        // new card row.
        BeanUtils.copyProperties(command, inMbrCountCard);
        inMbrCountCard.setCreateTime(now);
        inMbrCountCard.setUpdateTime(now);
        // The card is inserted first so its generated id is available for the link rows written
        // below.
        mbrCountCardDalMapper.insertSelective(inMbrCountCard);
        Long mbrCountCardId = inMbrCountCard.getId();
        //保存次卡与商户商品&服务关系
        saveCountcardProSkus(command.getCountcardProSkuCommands(), mbrCountCardId, now);
        //保存部分门店次卡关系
        saveCountcardStore(mbrCountCardId, command.getIsAllStore(), command.getStoreIds(), now);

        //次卡商品sku插入
        Integer countcardStatus = 0;
        // A missing status defaults to 0 for the mirrored goods and SKU rows; the card row itself
        // keeps whatever the command copied.
        if(null != command.getStatus()){
            countcardStatus = command.getStatus().intValue();
        }
        InProGoods inProGoods = new InProGoods();
        inProGoods.setName(command.getName());
        inProGoods.setPrice(command.getPrice());
        inProGoods.setStatus(countcardStatus);
        inProGoods.setImageUrl(command.getImageUrl());
        inProGoods.setCreateTime(now);
        inProGoods.setUpdateTime(now);
        inProGoods.setType(ProTypeEnum.COUNT_CARD.value);
        inProGoods.setMerNum(command.getMerNum());
        // Terminal and the SKU goods type below are fixed values written for every count card
        // goods entry.
        inProGoods.setTerminal(2);
        proGoodsDalMapper.insertSelective(inProGoods);

        // sku
        InProGoodsSku inProGoodsSku = new InProGoodsSku();
        // The SKU needs the goods row's generated id, so the goods insert must come first.
        inProGoodsSku.setProId(inProGoods.getId());
        inProGoodsSku.setSkuName(command.getName());
        inProGoodsSku.setPrice(command.getPrice());
        inProGoodsSku.setStatus(countcardStatus);
        inProGoodsSku.setGoodsType(1);
        inProGoodsSku.setMerNum(command.getMerNum());
        inProGoodsSkuMapper.insertSelective(inProGoodsSku);

        // The card is updated last to store the ids of its mirrored goods and SKU rows, which
        // later status and field syncs read back.
        inMbrCountCard.setProId(inProGoods.getId());
        inMbrCountCard.setSkuId(inProGoodsSku.getId());
        mbrCountCardDalMapper.updateByPrimaryKeySelective(inMbrCountCard);
    }
    /*
     * 次卡名称验证
     * 
     * @param command
     */
    private void countcardNameDuplicated(ModifyCountcardCommand command) {
        // Matches other cards of the same merchant with exactly the same name.
        InMbrCountCardExample example = new InMbrCountCardExample();
        InMbrCountCardExample.Criteria criteria = example.createCriteria();
        criteria.andMerchantIdEqualTo(command.getMerchantId()).andNameEqualTo(command.getName());
        // On update the card's own id is excluded, so saving a card under its current name passes;
        // on insert the id is null and any same-name card blocks creation.
        Optional.ofNullable(command.getId()).ifPresent(countCardId -> criteria.andIdNotEqualTo(countCardId));
        if (mbrCountCardDalMapper.countByExample(example) > 0) {
            throw new BaseException("","次卡名称重复");
        }
    }

    /*
     * 根据次卡id停用或启用 次卡
     * 
     * @param id
     * @param status
     */
    @Transactional(rollbackFor = RuntimeException.class)
    @Override
    public void modifyCountcardStatusById(Long id,Byte status) {
        // Only id and status are set, so the selective update changes nothing but the status
        // column.
        InMbrCountCard inMbrCountCard = new InMbrCountCard();
        inMbrCountCard.setId(id);
        inMbrCountCard.setStatus(status);
        // Status must be non-null here, because the sync below calls intValue on it.
        mbrCountCardDalMapper.updateByPrimaryKeySelective(inMbrCountCard);
        //同步次卡商品及sku状态
        modifyProAndSkuStatusById(id,status);
    }

    /*
     * 修改次卡
     * 
     * @param command
     */
    @Transactional(rollbackFor = RuntimeException.class)
    @Override
    public void update(ModifyCountcardCommand command) {
        Date now = new Date();
        //名字重复校验
        countcardNameDuplicated(command);
        
        // The command must carry the card id; it drives the selective update and the link
        // rebuilds.
        Long mbrCountCardId = command.getId();
        //修改次卡信息
        InMbrCountCard inMbrCountCard = new InMbrCountCard();
        // The update is selective, so null command fields keep their stored values and the
        // creation time is never overwritten.
        BeanUtils.copyProperties(command, inMbrCountCard);
        inMbrCountCard.setUpdateTime(now);
        mbrCountCardDalMapper.updateByPrimaryKeySelective(inMbrCountCard);
        //修改绑定本次次卡商品&服务——先删除原先数据，再重新插入
        mbrCountCardDalMapper.delProSkuById(mbrCountCardId);
        // SKU links are replaced rather than merged: existing rows for this card were deleted just
        // before, so the new list fully defines the covered SKUs.
        saveCountcardProSkus(command.getCountcardProSkuCommands(), mbrCountCardId, now);
        //修改绑定部分门店——先删除原先数据，再重新插入
        mbrCountCardDalMapper.delStoreById(mbrCountCardId);
        // Store links are rebuilt the same way, so switching to all stores leaves no store rows
        // behind. After this the mirrored goods and SKU rows are synced from the command.
        saveCountcardStore(mbrCountCardId, command.getIsAllStore(), command.getStoreIds(), now);

        //同步商品表
        modifyProAndSkuById(mbrCountCardId, command);
    }

    /*
     * 次卡详情
     * 
     * @param id
     * @return com.brivitra.member.business.countcard.mvc.service.dto.CountcardDetailDTO
     */
    @Override
    public CountcardDetailDTO getDetailById(Long id) {
        CountcardDetailDTO countcardDetailDTO = new CountcardDetailDTO();
        // The card is loaded by primary key and its properties copied into the detail DTO.
        InMbrCountCard inMbrCountCard = mbrCountCardDalMapper.selectByPrimaryKey(id);
        BeanUtils.copyProperties(inMbrCountCard, countcardDetailDTO);
        //获取次卡商品&服务列表
        List<CountcardProSkuDTO> countcardProSkuDTOS = mbrCountCardUseSkuDalMapper.selectCountcardProSkus(id);
        // The list of covered goods and service SKUs comes from a join query keyed by the card id.
        countcardDetailDTO.setProList(countcardProSkuDTOS);
        //获取部分门店id集合
        if (CountcardStoreTypeEnum.NOT_ALL_STORE.value.equals(countcardDetailDTO.getIsAllStore())) {
            // Store ids are looked up only for cards limited to some stores; otherwise storeIds
            // stays unset, which callers read as all stores.
            InMbrCountCardUseStoreExample example = new InMbrCountCardUseStoreExample();
            example.createCriteria().andMbrCountCardIdEqualTo(id);
            List<InMbrCountCardUseStore> inMbrCountCardUseStores = inMbrCountCardUseStoreMapper.selectByExample(example);
            // With no store links found, storeIds is left unset rather than set to an empty list.
            if(inMbrCountCardUseStores.size() > 0) {
                List<Long> storeIds = inMbrCountCardUseStores.stream().map(s -> s.getStoreId()).collect(Collectors.toList());
                countcardDetailDTO.setStoreIds(storeIds);
            }
        }

        return countcardDetailDTO;
    }

    /*
     * 次卡详情
     *
     * @param skuId
     * @return com.brivitra.member.business.countcard.mvc.service.dto.CountcardDetailDTO
     */
    @Override
    public CountcardDetailDTO getDetailBySkuId(Long skuId) {
        // Stays null only until a match is found; an empty result throws instead of returning
        // null.
        CountcardDetailDTO countcardDetailDTO = null;
        InMbrCountCardExample countCardExample = new InMbrCountCardExample();
        countCardExample.createCriteria().andSkuIdEqualTo(skuId);
        // A SKU id is expected to map to one card; if several match, only the first row returned
        // is used.
        List<InMbrCountCard> inMbrCountCards = mbrCountCardDalMapper.selectByExample(countCardExample);
        if(inMbrCountCards.size() > 0){
            countcardDetailDTO = new CountcardDetailDTO();
            InMbrCountCard inMbrCountCard = inMbrCountCards.get(0);
            // From here the detail is built exactly as in getDetailById, using the found card's
            // id.
            BeanUtils.copyProperties(inMbrCountCard, countcardDetailDTO);
            //获取次卡商品&服务列表
            List<CountcardProSkuDTO> countcardProSkuDTOS = mbrCountCardUseSkuDalMapper.selectCountcardProSkus(inMbrCountCard.getId());
            countcardDetailDTO.setProList(countcardProSkuDTOS);
            //获取部分门店id集合
            if (CountcardStoreTypeEnum.NOT_ALL_STORE.value.equals(countcardDetailDTO.getIsAllStore())) {
                InMbrCountCardUseStoreExample example = new InMbrCountCardUseStoreExample();
                example.createCriteria().andMbrCountCardIdEqualTo(inMbrCountCard.getId());
                List<InMbrCountCardUseStore> inMbrCountCardUseStores = inMbrCountCardUseStoreMapper.selectByExample(example);
                if(inMbrCountCardUseStores.size() > 0) {
                    List<Long> storeIds = inMbrCountCardUseStores.stream().map(s -> s.getStoreId()).collect(Collectors.toList());
                    countcardDetailDTO.setStoreIds(storeIds);
                }
            }
        }else{
            // A SKU with no card raises a business exception instead of returning an empty detail.
            throw new BaseException("","次卡不存在");
        }

        return countcardDetailDTO;
    }

    /*
     * 删除次卡
     *
     * @param id
     */
    @Transactional(rollbackFor = RuntimeException.class)
    @Override
    public void del(Long id) {
        // Runs before the delete because it reads the card row to find the mirrored goods and SKU
        // ids; after deletion those ids could not be found.
        modifyProAndSkuStatusById(id, Const.DISABLE);
        // The goods and SKU rows are not deleted but left disabled, while the card and its SKU and
        // store links are removed.
        mbrCountCardDalMapper.deleteByPrimaryKey(id);
        mbrCountCardDalMapper.delProSkuById(id);
        mbrCountCardDalMapper.delStoreById(id);
    }


    /*
     * 根据商户分页获取次卡信息
     * 
     * @param condition
     * @return com.brivitra.microservice.common.PageResponse<com.brivitra.member.business.countcard.mvc.service.dto.CountcardVerifyListDTO>
     */
    @Override
    public PageResponse<CountcardVerifyListDTO> findCountcardVerifyList(FindCountcardVerifyListCondition condition) {
        // PageHelper applies paging to the next query run on this thread, so the mapper call must
        // follow directly; passing true also runs a count query for the total.
        Page<CountcardVerifyListDTO> page = PageHelper.startPage(condition.getPageNO(), condition.getPageSize(), true);
        List<CountcardVerifyListDTO> countcardVerifyListDTOs = mbrCountCardDalMapper.findCountcardVerifyList(condition);
        // The total is the full match count from the count query, not the size of this page.
        PageResponse<CountcardVerifyListDTO> pageResponse = new PageResponse<>(page.getTotal(), countcardVerifyListDTOs);
        return pageResponse;
    }
    
    /*
     * 根据次卡id获取适用门店
     * 
     * @param condition
     * @return java.util.List<com.brivitra.member.business.countcard.mvc.service.dto.CountcardStoreListDTO>
     */
    @Override
    public List<CountcardStoreListDTO> findStoreListByCountcard(FindStoreListCondition condition) {
        // The card must exist; its store mode decides which store list is returned.
        InMbrCountCard inMbrCountCard = mbrCountCardDalMapper.selectByPrimaryKey(condition.getId());
        List<CountcardStoreListDTO> list = new ArrayList<>();
        // Cards limited to some stores list only their linked stores; any other value lists every
        // store of the merchant, filtered by store name in both cases.
        if(CountcardStoreTypeEnum.NOT_ALL_STORE.value.equals(inMbrCountCard.getIsAllStore())){
            list = mbrCountCardDalMapper.findStoreListByCountcard(condition.getId(), condition.getStoreName());
        }else{
            list = mbrCountCardDalMapper.findStoreListByMerchant(condition.getMerchantId(), condition.getStoreName());
        }
        return list;
    }


    /*
     * 次卡核销
     * 
     * @param command
     */
    @Transactional
    @Override
    public CountcardVerifyResultDTO verify(CountcardVerifyCommand command) {
        // Redeems one or more SKUs from a member's held card in one transaction; BaseException and
        // MemberPaymentException are thrown from a lambda, so both are unchecked and any of them
        // rolls back every count already reduced.
        CountcardVerifyResultDTO countcardVerifyResultDTO = new CountcardVerifyResultDTO();
        //执行核销操作
        Long storeId = command.getStoreId();
        // The id names a held card, whose status tracks use and expiry.
        InMbrHasCountCard inMbrHasCountCard = mbrHasCountCardDalMapper.selectByPrimaryKey(command.getMbrHasCountCardId());
        if (null == inMbrHasCountCard) {
            throw new BaseException("","未找到核销对应的会员次卡信息");
        }
        // Used and expired cards are rejected before any date or count checks.
        if (MbrCountcardStatusEnum.USED.value.equals(inMbrHasCountCard.getStatus())) {
            throw new BaseException("","会员次卡已使用完");
        }
        if (MbrCountcardStatusEnum.EXPIRED.value.equals(inMbrHasCountCard.getStatus())) {
            throw new BaseException("","会员次卡过期");
        }
        // Validity dates, store limits and the card name are read from the JSON copy stored on the
        // held card, not from the current card row.
        CountcardDetailDTO countcardDetailDTO = JSON.parseObject(inMbrHasCountCard.getCountCardImage(), CountcardDetailDTO.class);
        //校验次卡使用有效期
        Date now = new Date();
        // Valid when start <= now <= end, both ends inclusive: with start 09:00, end 18:00 and now
        // 18:00, both comparisons are <= 0 and the check passes.
        int startComparison = DateUtils.truncatedCompareTo(countcardDetailDTO.getStartTime(), now, Calendar.MILLISECOND);
        int endComparison = DateUtils.truncatedCompareTo(now, countcardDetailDTO.getEndTime(), Calendar.MILLISECOND);
        if (startComparison > 0 || endComparison > 0) {
            throw new BaseException("","次卡不在使用有效期内");
        }
        //门店校验
        if (null != storeId && CountcardStoreTypeEnum.NOT_ALL_STORE.value.equals(countcardDetailDTO.getIsAllStore())) {
            // The store check runs only when a store id is given and the copy limits stores; with
            // no store id, for example a main-account redemption, it is skipped.
            List<Long> storeIds = countcardDetailDTO.getStoreIds();
            if (!storeIds.contains(storeId)) {
                throw new BaseException("","该次卡无法在当前门店使用");
            }
        }

        // This list is returned unchanged in the result.
        List<CountcardVerifyProDTO> verifyProList = command.getVerifyProList();
        // 获取同一次卡下所有skuId
        InMbrHasCountCardSkuExample example = new InMbrHasCountCardSkuExample();
        example.createCriteria().andMbrHasCountCardIdEqualTo(command.getMbrHasCountCardId());
        // The held card's SKUs are keyed by SKU id for lookup; toMap throws IllegalStateException
        // if two rows share a SKU id.
        Map<Long, InMbrHasCountCardSku> skuMap = mbrHasCountCardSkuDalMapper.selectByExample(example).stream().collect(Collectors.toMap(InMbrHasCountCardSku::getProSkuId, Function.identity()));
        // 核销服务次数
        verifyProList.stream().forEach(e -> {
            // Items are processed in order and the first failure stops the rest; earlier items are
            // undone by the transaction rollback.
            InMbrHasCountCardSku inMbrHasCountCardSku = skuMap.get(e.getProSkuId());
            // A requested SKU that the card does not cover fails the whole redemption.
            if(null == inMbrHasCountCardSku){
                throw new BaseException("","该次卡中无["+e.getProSkuName()+"] 服务，核销失败");
            }else if(inMbrHasCountCardSku.getRemainCount()< e.getConsumeCount()){
                throw new MemberPaymentException("","该次卡中无["+e.getProSkuName()+"] 服务次数不足");
            }
            // The decrement is passed the opNum read with the row; the returned row count must be
            // at least 1 or the redemption fails.
            Long num = mbrHasCountCardSkuDalMapper.verifyProSku(inMbrHasCountCardSku.getId(), e.getConsumeCount(), inMbrHasCountCardSku.getOpNum());
            //核销结果判断
            if(num<1){
                throw  new MemberPaymentException("","核销失败");
            }

            //核销记录
            InMbrHasCountCardVerify verifyRecord = new InMbrHasCountCardVerify();
            // Command fields such as member, merchant, store and held card ids are copied onto the
            // record by matching names.
            BeanUtils.copyProperties(command, verifyRecord);
            verifyRecord.setConsumerCount(e.getConsumeCount());
            // Computed from the count read before the decrement: with 5 remaining and 2 consumed
            // the record stores 3.
            verifyRecord.setRemainCount(inMbrHasCountCardSku.getRemainCount() - e.getConsumeCount());
            verifyRecord.setProSkuId(e.getProSkuId());
            verifyRecord.setProSkuName(e.getProSkuName());
            verifyRecord.setCreateTime(now);
            verifyRecord.setUpdateTime(now);
            inMbrHasCountCardVerifyMapper.insertSelective(verifyRecord);
        });
        //更新总使用次数
        Integer totalRemainCount = mbrHasCountCardSkuDalMapper.getRemainCountByMbrHasCountCardId(command.getMbrHasCountCardId());
        // After all decrements the remaining counts across the held card's SKUs are summed; when
        // that sum reaches 0 the card is marked used so later redemptions are rejected early.
        if (totalRemainCount == 0) {
            InMbrHasCountCard mbrHasCountCard = new InMbrHasCountCard();
            mbrHasCountCard.setId(command.getMbrHasCountCardId());
            mbrHasCountCard.setStatus(MbrCountcardStatusEnum.USED.value);
            mbrHasCountCardDalMapper.updateByPrimaryKeySelective(mbrHasCountCard);
        }
        // Name and time come from the JSON copy and the shared timestamp, so the result matches
        // the redemption records.
        countcardVerifyResultDTO.setName(countcardDetailDTO.getName());
        countcardVerifyResultDTO.setVerifyTime(now);
        countcardVerifyResultDTO.setVerifyProList(verifyProList);
        //发送微信模板消息
        MbrUsedMsg mbrUsedMsg = new MbrUsedMsg(countcardDetailDTO.getName(),
                now,
                StringUtils.defaultIfBlank(command.getStoreName(), "商户主账号"));
        // The message names the card, the time and the store, falling back to the main-account
        // label when the store name is blank. The link is built lazily through a supplier from
        // merchant and card ids.
        mbrUsedMsg.setUrlSupplier(() -> mbrUrlComponent.getH5CountCardDetailUrl(command.getMerchantId(), command.getMbrCountCardId()));
        // Send failures are caught and only printed, so a message error never rolls back a
        // redemption that already succeeded.
        try {
            memberMsgDomainService.sendWxMsg(command.getMbrId(), command.getMerchantId(), mbrUsedMsg);
        }catch (Exception e){
            e.printStackTrace();
        }
        return countcardVerifyResultDTO;
    }

    /*
     * 核销记录
     * 
     * @param condition
     * @return 
     * com.brivitra.microservice.common.PageResponse<com.brivitra.member.business.countcard.mvc.service.dto.VerifyListDTO>
     */
    @Override
    public PageResponse<VerifyListDTO> findVerifyList(FindVerifyListCondition condition) {
        // Paging must be started before the query below; the page object supplies only the total,
        // since the rows are mapped to new DTOs.
        Page<VerifyListDTO> page = PageHelper.startPage(condition.getPageNO(), condition.getPageSize(), true);
        InMbrHasCountCardVerifyExample example = new InMbrHasCountCardVerifyExample();
        InMbrHasCountCardVerifyExample.Criteria criteria = example.createCriteria();
        // Merchant id is required; member, held card and SKU filters are added only when present.
        criteria.andMerchantIdEqualTo(condition.getMerchantId());
        Optional.ofNullable(condition.getMbrId()).ifPresent(e -> criteria.andMbrIdEqualTo(e));
        Optional.ofNullable(condition.getMbrHasCountcardId()).ifPresent(e -> criteria.andMbrHasCountCardIdEqualTo(e));
        Optional.ofNullable(condition.getProSkuId()).ifPresent(e -> criteria.andProSkuIdEqualTo(e));
        example.setOrderByClause("mhccv.create_time desc");
        List<InMbrHasCountCardVerify>  inMbrHasCountCardVerifys =inMbrHasCountCardVerifyMapper.selectByExample(example);
       
        List<VerifyListDTO> verifyListDTOs = inMbrHasCountCardVerifys.stream().map(e -> {
            VerifyListDTO verifyListDTO = new VerifyListDTO();
            BeanUtils.copyProperties(e, verifyListDTO);
            // Empty store or operator names show as the main-account label, meaning the redemption
            // was not tied to a store user.
            verifyListDTO.setStoreName(StringUtils.isEmpty(e.getStoreName())? "商户主账号":e.getStoreName());
            verifyListDTO.setOperator(StringUtils.isEmpty(e.getUserName())? "商户主账号":e.getUserName());
            // The record's creation time is shown as the use time.
            verifyListDTO.setUseTime(e.getCreateTime());

            return  verifyListDTO;
        }).collect(Collectors.toList());
        PageResponse<VerifyListDTO> pageResponse = new PageResponse<>(page.getTotal(), verifyListDTOs);
        return pageResponse;
        
    }

    /*
     * 商户小程序设置次卡是否享受会员折扣
     * 
     * @param command
     */
    @Override
    public void discountSwitch(CountcardDiscountCommand command) {
        // The whole command is passed to the mapper, which writes the discount switch for the
        // merchant.
        mbrConfigDalMapper.changeCountcardSwitch(command);
    }

    /*
     * 获取商户小程序 次卡是否享受会员折扣
     * 
     * @param merchantId
     * @return java.lang.Byte
     */
    @Override
    public Byte getDiscountState(Long merchantId) {
        InMbrConfigExample example = new InMbrConfigExample();
        example.createCriteria().andMerchantIdEqualTo(merchantId);
        // A merchant is expected to have one config row; only the first is read.
        List<InMbrConfig> list = mbrConfigDalMapper.selectByExample(example);
        // A missing config row raises a business exception instead of returning null.
        if (list.isEmpty()) {
            throw new BaseException("", "配置不存在");
        }
        InMbrConfig inMbrConfig = list.get(0);
        return inMbrConfig.getCountcardEnjoyDiscount();
    }

    /*
     * 保存次卡商户商品&技师服务
     * 
     * @param countcardProSkuCommands
     * @param mbrCountCardId
     * @param now
     */
    private void saveCountcardProSkus(List<CountcardProSkuCommand> countcardProSkuCommands, Long mbrCountCardId, Date now) {
        //根据商品服务id获取基础信息
        List<Long> skuIds = new ArrayList<>();
        // Maps each SKU id to its per-card use limit; if a SKU id repeats, the later limit wins.
        Map<Long, Integer> skuLimitCountMap = new HashMap<>();
        countcardProSkuCommands.stream().forEach(s -> {
            skuIds.add(s.getProSkuId());
            skuLimitCountMap.put(s.getProSkuId(), s.getLimitCount());
        });
        // Base SKU rows are loaded so each link can also store the SKU's goods id.
        InProGoodsSkuExample inProGoodsSkuExample = new InProGoodsSkuExample();
        inProGoodsSkuExample.createCriteria().andIdIn(skuIds);
        List<InProGoodsSku> inProGoodsSkus = inProGoodsSkuMapper.selectByExample(inProGoodsSkuExample);
        // One link row is written per SKU found; requested ids with no SKU row are silently left
        // out.
        inProGoodsSkus.stream().forEach(e -> {
            InMbrCountCardUseSku inMbrCountCardUseSku = new InMbrCountCardUseSku();
            inMbrCountCardUseSku.setMbrCountCardId(mbrCountCardId);
            inMbrCountCardUseSku.setProId(e.getProId());
            inMbrCountCardUseSku.setProSkuId(e.getId());
            // The limit is looked up by the loaded SKU's id, which matches the requested id
            // because the query selected on it.
            inMbrCountCardUseSku.setLimitCount(skuLimitCountMap.get(e.getId()));
            inMbrCountCardUseSku.setCreateTime(now);
            inMbrCountCardUseSku.setUpdateTime(now);
            mbrCountCardUseSkuDalMapper.insertSelective(inMbrCountCardUseSku);
        });
    }

    /*
     * 保存次卡门店信息
     * 
     * @param mbrCountCardId
     * @param isAllStore
     * @param storeIds
     * @param now
     */
    private void saveCountcardStore(Long mbrCountCardId, Byte isAllStore, List<Long> storeIds, Date now) {
        // Store rows are written only for cards limited to some stores; storeIds must then be
        // non-null, and in all-store mode it is ignored.
        if(CountcardStoreTypeEnum.NOT_ALL_STORE.value.equals(isAllStore)){
            storeIds.stream().forEach(s -> {
                InMbrCountCardUseStore inMbrCountCardUseStore = new InMbrCountCardUseStore();
                inMbrCountCardUseStore.setMbrCountCardId(mbrCountCardId);
                inMbrCountCardUseStore.setStoreId(s);
                inMbrCountCardUseStore.setCreateTime(now);
                inMbrCountCardUseStore.setUpdateTime(now);
                inMbrCountCardUseStoreMapper.insertSelective(inMbrCountCardUseStore);
            });
        }
    }

    /**
     * 通过次卡id 启用或停用 次卡商品
     * @param id
     * @param status
     */
    private  void modifyProAndSkuStatusById(Long id,Byte status){
        //通过id获取对应的次卡商品ID
        InMbrCountCard mbrCountCard = mbrCountCardDalMapper.selectByPrimaryKey(id);
        // The card must exist and already carry its mirrored goods and SKU ids; Spring's Assert
        // throws IllegalArgumentException when either is null.
        Assert.notNull(mbrCountCard.getProId(),"商户id不存在");
        Assert.notNull(mbrCountCard.getSkuId(),"商户Sku id不存在");
        // Goods and SKU get the same status as the card, and only status is set so nothing else
        // changes.
        InProGoods pro = new InProGoods();
        pro.setId(mbrCountCard.getProId());
        pro.setStatus(status.intValue());
        proGoodsDalMapper.updateByPrimaryKeySelective(pro);

        InProGoodsSku sku = new InProGoodsSku();
        sku.setId(mbrCountCard.getSkuId());
        sku.setStatus(status.intValue());
        inProGoodsSkuMapper.updateByPrimaryKeySelective(sku);
    }

    /**
     * 通过次卡id，更新次卡商品信息
     * @param id
     * @param command
     */
    private  void modifyProAndSkuById(Long id,ModifyCountcardCommand command){
        // Reloads the card after its own update to find the mirrored goods and SKU ids.
        InMbrCountCard mbrCountCard = mbrCountCardDalMapper.selectByPrimaryKey(id);
        Assert.notNull(mbrCountCard.getProId(),"商户id不存在");
        Assert.notNull(mbrCountCard.getSkuId(),"商户Sku id不存在");
        InProGoods pro = new InProGoods();
        pro.setId(mbrCountCard.getProId());
        InProGoodsSku sku = new InProGoodsSku();
        sku.setId(mbrCountCard.getSkuId());

        // Only fields present in the command are set, and the updates are selective, so absent
        // values leave the goods and SKU rows unchanged; a command with only a price changes just
        // both prices.
        Optional.ofNullable(command.getStatus()).ifPresent(e -> {
            pro.setStatus(e.intValue());
            sku.setStatus(e.intValue());
        });

        Optional.ofNullable(command.getPrice()).ifPresent(e -> {
            pro.setPrice(e);
            sku.setPrice(e);
        });

        Optional.ofNullable(command.getName()).ifPresent(e -> {
            pro.setName(e);
            sku.setSkuName(e);
        });

        // The image is mirrored onto the goods row only; the SKU row has no image set here.
        Optional.ofNullable(command.getImageUrl()).ifPresent(e -> {
            pro.setImageUrl(e);
        });

        // Both rows are always written, even if the command carried none of these fields and only
        // the ids are set.
        proGoodsDalMapper.updateByPrimaryKeySelective(pro);
        inProGoodsSkuMapper.updateByPrimaryKeySelective(sku);
    }
}
