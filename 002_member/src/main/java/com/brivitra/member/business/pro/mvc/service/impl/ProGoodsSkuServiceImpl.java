/*
 * Serves SKU queries. Four of the lookups pass their arguments straight through to the SKU
 * data-access mapper. The condition search first expands the requested category ids into their
 * full subtrees using the inherited findChildCategory, and writes them back into the condition. It
 * then runs the SKU query and attaches two kinds of discount to the SKUs in place. Member-level
 * discounts go to SKUs of type 1, and count-card level discounts go to count-card SKUs, both
 * matched by product id.
 */
package com.brivitra.member.business.pro.mvc.service.impl;

import com.brivitra.member.business.basic.dao.mapper.InMbrLevelProDiscountMapper;
import com.brivitra.member.business.basic.dao.model.InMbrLevelProDiscount;
import com.brivitra.member.business.basic.dao.model.InMbrLevelProDiscountExample;
import com.brivitra.member.business.common.enums.ProTypeEnum;
import com.brivitra.member.business.countcard.dal.mapper.MbrCountCardDalMapper;
import com.brivitra.member.business.countcard.dao.model.InMbrCountCard;
import com.brivitra.member.business.countcard.dao.model.InMbrCountCardExample;
import com.brivitra.member.business.pro.dal.mapper.ProGoodsSkuDalMapper;
import com.brivitra.member.business.pro.dao.mapper.InProGoodsCategoryMapper;
import com.brivitra.member.business.pro.dao.model.InProGoodsCategory;
import com.brivitra.member.business.pro.mvc.condition.ProGoodsSkuCondition;
import com.brivitra.member.business.pro.mvc.dto.LevelProDiscount;
import com.brivitra.member.business.pro.mvc.dto.ProGoodsCategoryDTO;
import com.brivitra.member.business.pro.mvc.dto.ProGoodsSkuDTO;
import com.brivitra.member.business.pro.mvc.dto.ProGoodsSkuDetailDTO;
import com.brivitra.member.business.pro.mvc.dto.ProGoodsSkuListDTO;
import com.brivitra.member.business.pro.mvc.service.ProGoodsSkuService;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class ProGoodsSkuServiceImpl extends GoodsAbstract implements ProGoodsSkuService {

    @Autowired
    private ProGoodsSkuDalMapper proGoodsSkuDalMapper;

    @Autowired
    private InProGoodsCategoryMapper inProGoodsCategoryMapper;

    @Autowired
    private InMbrLevelProDiscountMapper inMbrLevelProDiscountMapper;

    @Autowired
    private MbrCountCardDalMapper mbrCountCardDalMapper;

    @Override
    public List<ProGoodsSkuDTO> findList(List<Long> proSkuIds) {
        // Handling of an empty or null id list is left to the mapper.
        return proGoodsSkuDalMapper.findList(proSkuIds);
    }

    @Override
    public List<ProGoodsSkuDTO> findListByCountCardId(Long mbrCountCardId){
        return proGoodsSkuDalMapper.findListByCountCardId(mbrCountCardId);
    }

    @Override
    public List<ProGoodsSkuDTO> findListByComboId(Long comboId){
        return proGoodsSkuDalMapper.findListByComboId(comboId);
    }

    @Override
    public List<ProGoodsSkuDetailDTO> findDetailListBySkuIds(List<Long> proSkuIds) {
        return proGoodsSkuDalMapper.findDetailList(proSkuIds);
    }

    @Override
    public List<ProGoodsSkuListDTO> findGoodsSkuList(ProGoodsSkuCondition condition){

        //先去查询出来父类目下所有的子类目，再把这些子类目通过in()方法来关联sku表中的proId查询对应的商品
        if(null != condition.getCategoryIds() && !condition.getCategoryIds().isEmpty()){

            List<ProGoodsCategoryDTO> categoryDtoAll = new ArrayList<>();
            for (Long item : condition.getCategoryIds()){
                List<ProGoodsCategoryDTO> categoryDtos = new ArrayList<>();
                // Ids with no category row are dropped. For example, requesting [1, 9] where 9
                // does not exist and 1 has children 2 and 3 yields [1, 2, 3]. If none of the ids
                // exist, categoryIds becomes an empty list.
                InProGoodsCategory category = inProGoodsCategoryMapper.selectByPrimaryKey(item);

                if(null != category){
                    ProGoodsCategoryDTO proGoodsCategoryDto = new ProGoodsCategoryDTO();
                    BeanUtils.copyProperties(category, proGoodsCategoryDto);

                    // The root is added before its descendants, so each requested category is
                    // itself included in the search.
                    proGoodsCategoryDto.setLeaf(category.getIsLeaf());
                    categoryDtos.add(proGoodsCategoryDto);

                    findChildCategory(item, categoryDtos);

                    categoryDtoAll.addAll(categoryDtos);
                }
            }

            // Deduplication relies on ProGoodsCategoryDTO.equals. Overlapping roots, such as
            // requesting 1 and its descendant 2, produce separate DTO objects for category 2,
            // which merge only if that equality compares field values.
            categoryDtoAll = categoryDtoAll.stream().distinct().collect(Collectors.toList());
            List<Long> traverseCategoryIds = categoryDtoAll.stream().map(ProGoodsCategoryDTO::getId).collect(Collectors.toList());

            condition.setCategoryIds(traverseCategoryIds);
        }

        // isEmpty is called on the result, so the mapper must return a list, never null.
        List<ProGoodsSkuListDTO> dtos = proGoodsSkuDalMapper.findGoodsSkuList(condition);

        if(!dtos.isEmpty()){
            // Several SKUs of the same product repeat its proId here. The list feeds the IN
            // filters of both discount queries.
            List<Long> proIds = dtos.stream().map(ProGoodsSkuListDTO::getProId).collect(Collectors.toList());

            //set会员等级折扣
            setLevelProDiscount(dtos, proIds);

            //set限次卡等级折扣
            setCountcardLevelDiscount(dtos, proIds);
        }
        return dtos;
    }

    /**
     * 会员等级折扣关联
     *
     * @param dtos
     * @param proIds
     */
    private void  setLevelProDiscount(List<ProGoodsSkuListDTO> dtos, List<Long> proIds){
        // One query loads the discounts for every product, and matching then happens in memory, so
        // the cost grows with SKUs times discount rows.
        InMbrLevelProDiscountExample autoMbrLevelProDiscountExample = new InMbrLevelProDiscountExample();
        InMbrLevelProDiscountExample.Criteria criteria = autoMbrLevelProDiscountExample.createCriteria();
        criteria.andProIdIn(proIds);
        List<InMbrLevelProDiscount> autoMbrLevelProDiscounts = inMbrLevelProDiscountMapper.selectByExample(autoMbrLevelProDiscountExample);

        // If no discount rows exist at all, no SKU has setLevelProDiscounts called.
        if(!autoMbrLevelProDiscounts.isEmpty()){
            // map and collect are used only for their side effects. The collected list is
            // discarded, and the elements of dtos are updated in place.
            dtos.stream().map(x ->{
                List<LevelProDiscount> levelProDiscounts = new ArrayList<>();
                autoMbrLevelProDiscounts.stream().forEach(y ->{
                    // Only type 1 SKUs receive rows. Other SKUs still get an empty list assigned.
                    if(x.getProId().equals(y.getProId()) && x.getType().intValue() == 1){

                        LevelProDiscount levelProDiscount = new LevelProDiscount();
                        BeanUtils.copyProperties(y,levelProDiscount);

                        levelProDiscounts.add(levelProDiscount);
                    }
                });

                x.setLevelProDiscounts(levelProDiscounts);
                return x;

            }).collect(Collectors.toList());
        }
    }

    /**
     * 限次卡等级折扣关联
     *
     * @param dtos
     * @param proIds
     */
    private void setCountcardLevelDiscount(List<ProGoodsSkuListDTO> dtos, List<Long> proIds){

        InMbrCountCardExample example = new InMbrCountCardExample();
        // Count cards are looked up by the same product ids as the member-level discounts.
        example.createCriteria().andProIdIn(proIds);
        List<InMbrCountCard> mbrCountCards =  mbrCountCardDalMapper.selectByExample(example);

        // With no matching count cards, every SKU keeps whatever countcardLevelDiscount it already
        // had.
        if(CollectionUtils.isEmpty(dtos) || CollectionUtils.isEmpty(mbrCountCards)){
            return;
        }

        // As with the member-level discounts, the collected list is discarded, and each SKU is
        // modified in place.
        dtos.stream().map(sku -> {
            mbrCountCards.forEach(countCard ->{
                if(sku.getProId().equals(countCard.getProId()) && sku.getType().intValue() == ProTypeEnum.COUNT_CARD.value){
                    sku.setCountcardLevelDiscount(countCard.getLevelDiscount());
                    // This return leaves only the current lambda call, and forEach moves on to the
                    // next card. When several cards share a proId, the last matching card's
                    // discount is the one kept.
                    return;
                }
            });
            return sku;

        }).collect(Collectors.toList());

    }
}
