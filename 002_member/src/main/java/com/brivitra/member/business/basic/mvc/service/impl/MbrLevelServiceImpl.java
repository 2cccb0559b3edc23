/*
 * Manages a merchant's member levels, each with a promotion rule row, an equities (discount) row
 * and an optional gift package row. Inserts and updates first run shared checks before writing.
 * These are the reserved-name check, duplicate name and recharge-threshold checks against both the
 * database and the batch itself, a cap on level count for inserts, and existence checks for gift
 * coupons and SKUs. Writes run in transactions that roll back on RuntimeException, so a
 * BaseException thrown while handling the third command undoes rows already written for the first
 * two. Reads build detail DTOs from the level row, its package, its member count and the
 * merchant's equities remark.
 */
package com.brivitra.member.business.basic.mvc.service.impl;

import com.alibaba.fastjson.JSON;
import com.brivitra.commons.exception.BaseException;
import com.brivitra.member.business.basic.dal.mapper.MbrConfigDalMapper;
import com.brivitra.member.business.basic.dal.mapper.MbrLevelDalMapper;
import com.brivitra.member.business.basic.dal.mapper.MbrLevelPackageDalMapper;
import com.brivitra.member.business.basic.dal.mapper.MbrLevelRuleDalMapper;
import com.brivitra.member.business.basic.dao.mapper.InMbrLevelEquitiesMapper;
import com.brivitra.member.business.basic.dao.mapper.InMbrLevelRuleMapper;
import com.brivitra.member.business.basic.dao.model.InMbrLevel;
import com.brivitra.member.business.basic.dao.model.InMbrLevelEquities;
import com.brivitra.member.business.basic.dao.model.InMbrLevelEquitiesExample;
import com.brivitra.member.business.basic.dao.model.InMbrLevelExample;
import com.brivitra.member.business.basic.dao.model.InMbrLevelPackage;
import com.brivitra.member.business.basic.dao.model.InMbrLevelPackageExample;
import com.brivitra.member.business.basic.dao.model.InMbrLevelRule;
import com.brivitra.member.business.basic.dao.model.InMbrLevelRuleExample;
import com.brivitra.member.business.basic.mvc.service.MbrLevelPackageService;
import com.brivitra.member.business.basic.mvc.service.MbrLevelService;
import com.brivitra.member.business.basic.mvc.service.command.BatchModifyMbrLevelCommand;
import com.brivitra.member.business.basic.mvc.service.command.ModifyMbrLevelCommand;
import com.brivitra.member.business.basic.mvc.service.command.ModifyMbrLevelEquitiesCommand;
import com.brivitra.member.business.basic.mvc.service.command.ModifyMbrLevelPackageCommand;
import com.brivitra.member.business.basic.mvc.service.command.ModifyMbrLevelRuleCommand;
import com.brivitra.member.business.basic.mvc.service.dto.MbrLevelDTO;
import com.brivitra.member.business.basic.mvc.service.dto.MbrLevelDetailDTO;
import com.brivitra.member.business.basic.mvc.service.dto.MbrLevelPackageDTO;
import com.brivitra.member.business.coupon.ddd.dal.mapper.MbrCouponDalMapper;

import java.math.BigDecimal;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class MbrLevelServiceImpl implements MbrLevelService {

    private static final Logger log = LoggerFactory.getLogger(MbrLevelServiceImpl.class);

    /**
     * Cap on a merchant's levels: with 18 valid levels already stored, a batch of 3 gives 21 and
     * the whole batch is refused.
     */
    private final int maxLevelQuantity = 20;

    @Autowired
    private MbrLevelDalMapper mbrLevelDalMapper;

    @Autowired
    private MbrLevelPackageService mbrLevelPackageService;

    @Autowired
    private InMbrLevelRuleMapper mbrLevelRuleMapper;

    @Autowired
    private MbrLevelRuleDalMapper mbrLevelRuleDalMapper;

    @Autowired
    private InMbrLevelEquitiesMapper mbrLevelEquitiesMapper;

    @Autowired
    private MbrLevelPackageDalMapper mbrLevelPackageDalMapper;

    @Autowired
    private MbrCouponDalMapper mbrCouponDalMapper;

    @Autowired
    private MbrConfigDalMapper mbrConfigDalMapper;

    @Override
    public List<MbrLevelDTO> findList(Long merchantId) {
        return mbrLevelDalMapper.findList(merchantId);
    }

    @Override
    public MbrLevelDetailDTO getDetail(Long mbrLevelId) {
        // A missing level yields null rather than an exception. Otherwise the fields are copied
        // one by one and filled out by three more lookups: the package through the package
        // service, the number of members on the level, and the equities remark, which is stored
        // once per merchant rather than per level.
        MbrLevelDTO mbrLevelDTO = mbrLevelDalMapper.getDetail(mbrLevelId);
        if (mbrLevelDTO == null) {
            return null;
        }
        MbrLevelDetailDTO detail = new MbrLevelDetailDTO();
        detail.setId(mbrLevelDTO.getId());
        detail.setName(mbrLevelDTO.getName());
        detail.setDescriptian(mbrLevelDTO.getDescriptian());
        detail.setEquities(mbrLevelDTO.getEquities());
        detail.setImageUrl(mbrLevelDTO.getImageUrl());
        detail.setMerchantId(mbrLevelDTO.getMerchantId());
        detail.setRule(mbrLevelDTO.getRule());
        detail.setSort(mbrLevelDTO.getSort());
        MbrLevelPackageDTO mbrLevelPackageDTO = mbrLevelPackageService.getByLevelId(mbrLevelDTO.getId());
        detail.setLevelPackage(mbrLevelPackageDTO);
        detail.setMemberQuantity(mbrLevelDalMapper.selectMbrQuantity(mbrLevelDTO.getId()));
        detail.setMbrLevelEquitiesRemark(mbrConfigDalMapper.getMbrLevelEquitiesRemark(mbrLevelDTO.getMerchantId()));
        return detail;
    }

    /**
     * A null name passes, because updates treat a null name as keeping the stored one.
     */
    private void checkLevelName(String levelName) {
        Optional.ofNullable(levelName).ifPresent(e -> {
            if ("默认等级".equals(e)) {
                throw new BaseException("", e + " 为系统等级");
            }
        });
    }

    @Override
    @Transactional(rollbackFor = RuntimeException.class)
    public void batchInsert(BatchModifyMbrLevelCommand batchCommand) {
        List<ModifyMbrLevelCommand> commands = batchCommand.getCommands();
        // A null or empty command list is refused before any database access.
        if (CollectionUtils.isEmpty(commands)) {
            throw new BaseException("", "会员等级数据为空");
        }
        Long merchantId = batchCommand.getMerchantId();
        String mbrLevelEquitiesRemark = batchCommand.getMbrLevelEquitiesRemark();
        //同一商户的会员等级名不能重复
        levelNameDuplicateUnderTheSameMerchant(commands, merchantId);
        //对会员等级数量进行校验，不得超过设置级别最大数
        Long levelQuantity = mbrLevelDalMapper.selectValidLevelQuantity(merchantId);
        // The cap counts levels the mapper reports as valid plus every command in this batch.
        if (levelQuantity + commands.size() > maxLevelQuantity) {
            throw new BaseException("", "会员等级数量超过" + maxLevelQuantity);
        }
        //插入会员等级信息
        for (ModifyMbrLevelCommand command : commands) {
            // The id is read back from the entity after insertSelective, so the mapper must write
            // the generated key into it; that id then links the rule, equities and package rows to
            // this level.
            InMbrLevel mbrLevel = new InMbrLevel();

            // This per-command name check runs only after the batch-wide duplicate checks have
            // passed, so a reserved name can still abort the loop midway and roll back earlier
            // inserts.
            checkLevelName(command.getName());
            mbrLevel.setName(command.getName());
            mbrLevel.setImageUrl(command.getImageUrl());
            mbrLevel.setSort(command.getSort());
            mbrLevel.setMerchantId(merchantId);
            mbrLevel.setDescriptian(command.getDescriptian());
            mbrLevelDalMapper.insertSelective(mbrLevel);
            // 获取到会员等级id
            Long mbrLevelId = mbrLevel.getId();
            // 会员等级晋级条件的配置
            ModifyMbrLevelRuleCommand ruleCommand = command.getRuleCommand();
            // A rule row and an equities row are written for each new level without null checks,
            // so each insert command must carry both sub-commands; only the package is optional.
            InMbrLevelRule rule = new InMbrLevelRule();
            rule.setMbrLevelId(mbrLevelId);
            rule.setOneRechargeAmount(ruleCommand.getOneRechargeAmount());
            rule.setDescription(ruleCommand.getDescription());
            mbrLevelRuleMapper.insertSelective(rule);
            // 会员等级权益配置
            ModifyMbrLevelEquitiesCommand equitiesCommand = command.getEquitiesCommand();
            InMbrLevelEquities equities = new InMbrLevelEquities();
            equities.setMbrLevelId(mbrLevelId);
            equities.setDiscount(equitiesCommand.getDiscount());
            mbrLevelEquitiesMapper.insertSelective(equities);
            // 会员等级礼包配置
            ModifyMbrLevelPackageCommand packageCommand = command.getPackageCommand();
            // Without a package command the level simply gets no package row; with one, its coupon
            // and SKU lists are validated before the row is inserted.
            if (packageCommand != null) {
                InMbrLevelPackage levelPackage = new InMbrLevelPackage();
                levelPackage.setMbrLevelId(mbrLevelId);
                levelPackage.setGiftAmount(packageCommand.getGiftAmount());
                levelPackage.setGiftScore(packageCommand.getGiftScore());
                levelPackage.setGiftCoupon(packageCommand.getGiftCoupon());
                levelPackage.setGiftSku(packageCommand.getGiftSku());
                //礼包内容校验
                checkLevelPackage(levelPackage, merchantId);
                mbrLevelPackageDalMapper.insertSelective(levelPackage);
            }
        }
        // The remark is merchant-wide; a blank or null remark leaves the stored one as it is
        // rather than clearing it.
        if (StringUtils.isNotBlank(mbrLevelEquitiesRemark)) {
            mbrConfigDalMapper.setMbrLevelEquitiesRemark(merchantId, mbrLevelEquitiesRemark);
        }
    }

    @Override
    @Transactional(rollbackFor = RuntimeException.class)
    public void batchUpdate(BatchModifyMbrLevelCommand batchCommand) {
        List<ModifyMbrLevelCommand> commands = batchCommand.getCommands();
        Long merchantId = batchCommand.getMerchantId();
        String mbrLevelEquitiesRemark = batchCommand.getMbrLevelEquitiesRemark();
        //检查所有需要修改的会员等级存在且有效
        List<Long> ids = commands.stream().map(ModifyMbrLevelCommand::getId).collect(Collectors.toList());
        boolean allExistAndValid = mbrLevelDalMapper.isAllExist(ids);
        if (!allExistAndValid)
            throw new BaseException("", "不存在或无效的会员等级,ids:" + JSON.toJSONString(ids));
        for (Long id : ids) {
            MbrLevelDTO existLevel = mbrLevelDalMapper.getDetail(id);
            if (existLevel == null || !Objects.equals(existLevel.getMerchantId(), merchantId)) {
                throw new BaseException("", "不存在或无效的会员等级,ids:" + JSON.toJSONString(ids));
            }
        }
        //同一商户的会员等级名不能重复
        levelNameDuplicateUnderTheSameMerchant(commands, merchantId);
        //修改会员等级信息
        for (ModifyMbrLevelCommand command : commands) {
            // Updates are partial: only non-null command fields are copied onto a fresh entity,
            // and the selective update writes just those, so null means keep the current value.
            InMbrLevel mbrLevel = new InMbrLevel();
            mbrLevel.setId(command.getId());

            checkLevelName(command.getName());
            //修改会员等级主表记录
            Optional.ofNullable(command.getName()).ifPresent(mbrLevel::setName);
            Optional.ofNullable(command.getImageUrl()).ifPresent(mbrLevel::setImageUrl);
            Optional.ofNullable(command.getDescriptian()).ifPresent(mbrLevel::setDescriptian);
            Optional.ofNullable(command.getSort()).ifPresent(mbrLevel::setSort);
            mbrLevelDalMapper.updateByPrimaryKeySelective(mbrLevel);
            // 修改会员等级晋级条件的配置
            Optional.ofNullable(command.getRuleCommand()).ifPresent(rule -> {
                // The rule row is matched on both its own id and this level's id, so a rule id
                // that belongs to another level matches no row and nothing changes.
                InMbrLevelRule newRule = new InMbrLevelRule();
                newRule.setId(rule.getId());
                Optional.ofNullable(rule.getOneRechargeAmount()).ifPresent(newRule::setOneRechargeAmount);
                Optional.ofNullable(rule.getDescription()).ifPresent(newRule::setDescription);
                // only the level's own rule row
                InMbrLevelRuleExample ruleExample = new InMbrLevelRuleExample();
                ruleExample.createCriteria().andIdEqualTo(rule.getId()).andMbrLevelIdEqualTo(command.getId());
                mbrLevelRuleMapper.updateByExampleSelective(newRule, ruleExample);
            });
            // 修改会员等级权益配置
            Optional.ofNullable(command.getEquitiesCommand()).ifPresent(equities -> {
                // Same pattern as the rule: the row must match its id and this level's id, and a
                // null discount keeps the stored discount.
                InMbrLevelEquities newEquities = new InMbrLevelEquities();
                newEquities.setId(equities.getId());
                Optional.ofNullable(equities.getDiscount()).ifPresent(newEquities::setDiscount);
                InMbrLevelEquitiesExample equitiesExample = new InMbrLevelEquitiesExample();
                equitiesExample.createCriteria().andIdEqualTo(equities.getId()).andMbrLevelIdEqualTo(command.getId());
                mbrLevelEquitiesMapper.updateByExampleSelective(newEquities, equitiesExample);
            });
            // 修改会员等级礼包配置
            Optional.ofNullable(command.getPackageCommand()).ifPresent(levelPackage -> {
                // Validation here sees only the fields supplied in this command, so a stored
                // coupon or SKU list left unchanged is not checked again. If no package row
                // matches id and level, nothing is updated and none is created.
                InMbrLevelPackage newLevelPackage = new InMbrLevelPackage();
                newLevelPackage.setId(levelPackage.getId());
                Optional.ofNullable(levelPackage.getGiftAmount()).ifPresent(newLevelPackage::setGiftAmount);
                Optional.ofNullable(levelPackage.getGiftScore()).ifPresent(newLevelPackage::setGiftScore);
                Optional.ofNullable(levelPackage.getGiftCoupon()).ifPresent(newLevelPackage::setGiftCoupon);
                Optional.ofNullable(levelPackage.getGiftSku()).ifPresent(newLevelPackage::setGiftSku);
                //礼包内容校验
                checkLevelPackage(newLevelPackage, merchantId);
                InMbrLevelPackageExample packageExample = new InMbrLevelPackageExample();
                packageExample.createCriteria().andIdEqualTo(levelPackage.getId()).andMbrLevelIdEqualTo(command.getId());
                mbrLevelPackageDalMapper.updateByExampleSelective(newLevelPackage, packageExample);
            });
        }

        if (StringUtils.isNotBlank(mbrLevelEquitiesRemark)) {
            mbrConfigDalMapper.setMbrLevelEquitiesRemark(merchantId, mbrLevelEquitiesRemark);
        }

    }

    /**
     * 检查会员等级礼包内容是否合法
     *
     * @param levelPackage
     * @param merchantId
     */
    private void checkLevelPackage(InMbrLevelPackage levelPackage, Long merchantId) {
        //校验礼包中优惠券是否合法
        String giftCoupon = levelPackage.getGiftCoupon();
        // Coupons arrive as one comma-separated string; StringUtils.split drops empty tokens, so
        // "a,,b" gives two ids, and all of them must exist for this merchant.
        if (StringUtils.isNotBlank(giftCoupon)) {
            List<String> couponIds = Stream.of(StringUtils.split(giftCoupon, ",")).map(String::valueOf).collect(Collectors.toList());
            boolean allExist = mbrCouponDalMapper.isAllExist(couponIds, merchantId);
            if (!allExist) {
                throw new BaseException("", "有无效的优惠券,couponNumbers:" + giftCoupon);
            }
        }
        //校验礼包中sku是否合法
        String giftSku = levelPackage.getGiftSku();
        if (StringUtils.isNotBlank(giftSku)) {
            // SKU ids go through Long.valueOf, so a non-numeric token throws
            // NumberFormatException, a RuntimeException that also rolls back the caller's
            // transaction; the SKU check takes no merchant id.
            List<Long> skuIds = Stream.of(StringUtils.split(giftSku, ",")).mapToLong(Long::valueOf).boxed().collect(Collectors.toList());
            boolean allExist = mbrLevelPackageDalMapper.skuIsAllExist(skuIds);
            if (!allExist) {
                throw new BaseException("", "有无效的商品skuId,ids:" + giftSku);
            }
        }

    }

    @Override
    @Transactional(rollbackFor = RuntimeException.class)
    public void del(Long mbrLevelId) {
        // 如果会员等级下有会员,则不能进行删除
        Long mbrCount = mbrLevelDalMapper.selectMbrQuantity(mbrLevelId);
        // Deletion is refused while any member still holds the level. Otherwise the level and its
        // rule, equities, package and per-level discount rows are removed in one transaction, so a
        // failure in a later delete undoes the earlier ones.
        if (mbrCount > 0) {
            throw new BaseException("", "等级下有会员,不能删除");
        }

        //删除等级相关的所有内容，包括基本信息 晋级规则 会员权益 会员礼包
        mbrLevelDalMapper.del(mbrLevelId);
        mbrLevelDalMapper.delRule(mbrLevelId);
        mbrLevelDalMapper.delEquities(mbrLevelId);
        mbrLevelDalMapper.delPackage(mbrLevelId);
        mbrLevelDalMapper.delProDiscount(mbrLevelId);
    }

    @Override
    public List<MbrLevelDetailDTO> findDetailList(Long merchantId) {
        // The remark is read once and shared by every DTO in the list.
        String levelEquitiesRemark = mbrConfigDalMapper.getMbrLevelEquitiesRemark(merchantId);

        List<MbrLevelDetailDTO> mbrLevelDetailDTOs = mbrLevelDalMapper.findList(merchantId)
                .stream()
                .map(e -> {
                    MbrLevelDetailDTO mbrLevelDetailDTO = new MbrLevelDetailDTO();
                    // Properties are copied by matching names, and the package is looked up once
                    // per level; unlike getDetail, the member quantity is not filled in here.
                    BeanUtils.copyProperties(e, mbrLevelDetailDTO);
                    MbrLevelPackageDTO mbrLevelPackageDTO = mbrLevelPackageService.getByLevelId(mbrLevelDetailDTO.getId());
                    mbrLevelDetailDTO.setLevelPackage(mbrLevelPackageDTO);
                    mbrLevelDetailDTO.setMbrLevelEquitiesRemark(levelEquitiesRemark);
                    return mbrLevelDetailDTO;
                }).collect(Collectors.toList());
        return mbrLevelDetailDTOs;
    }

    @Override
    public String getEquitiesRemark(Long merchantId) {
        // A null merchant returns null without a query.
        if (merchantId == null) {
            return null;
        }
        return mbrConfigDalMapper.getMbrLevelEquitiesRemark(merchantId);
    }

    /**
     * For each command, the named-level check counts the merchant's existing levels with exactly
     * that name, leaving out the command's own id on updates so a level may keep its name.
     * Commands without a name skip this query.
     */
    private void levelNameDuplicateUnderTheSameMerchant(List<ModifyMbrLevelCommand> commands, Long merchantId) {
        Set<String> levelNameSet = new HashSet<>();
        Set<BigDecimal> oneRechargeAmountSet = new HashSet<>();
        commands.forEach(val -> {
            InMbrLevelExample mbrLevelExample = new InMbrLevelExample();
            InMbrLevelExample.Criteria criteria = mbrLevelExample.createCriteria();
            criteria.andMerchantIdEqualTo(merchantId);
            if (val.getName() != null) {
                criteria.andNameEqualTo(val.getName());
            }
            if (val.getId() != null) {
                criteria.andIdNotEqualTo(val.getId());
            }
            if (val.getName() != null && mbrLevelDalMapper.countByExample(mbrLevelExample) > 0) {
                throw new BaseException("", "会员等级名称重复");
            }
            InMbrLevelRuleExample inMbrLevelRuleExample = new InMbrLevelRuleExample();
            // The mapper is asked whether the merchant already has a rule with this one-time
            // recharge amount; the rule id is passed along and is null on inserts.
            if (val.getRuleCommand() != null && mbrLevelRuleDalMapper.countMerchantLevelRule(merchantId, val.getRuleCommand().getOneRechargeAmount(), val.getRuleCommand().getId()) > 0) {
                throw new BaseException("", "会员等级规则重复");
            }
            if (val.getName() != null) {
                // Names are lowercased for the batch set, so "Gold" and "gold" in one batch count
                // as duplicates.
                levelNameSet.add(val.getName().toLowerCase());
            }
            if (val.getRuleCommand() != null) {
                oneRechargeAmountSet.add(val.getRuleCommand().getOneRechargeAmount());
            }
        });
        // Duplicates inside the batch are found by size: three named commands yielding a set of
        // two names give counts 3 and 2, and the batch is rejected. Commands without a name or
        // rule are left out of both sides of their comparison.
        if (commands.stream().filter(c -> c.getName() != null).count() != levelNameSet.size()) {
            throw new BaseException("", "会员等级名称重复");
        }
        if (commands.stream().filter(c -> c.getRuleCommand() != null).count() != oneRechargeAmountSet.size()) {
            throw new BaseException("", "会员等级规则重复");
        }
    }
}
