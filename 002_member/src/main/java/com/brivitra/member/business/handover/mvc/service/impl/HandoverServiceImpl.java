/*
 * Builds shift-handover tickets by totalling a merchant user's paid orders since that user's last
 * handover, saves finished handovers as records, and reads them back as lists or single tickets.
 * countOrder is the shared core: it takes the start time from the newest earlier record, or from a
 * fixed start constant when there is none, then reuses one CountOrderCondition for the consume,
 * recharge and refund queries, changing its fields between calls. preCreateTicket returns that
 * result unsaved, while createRecord adds a card amount and stores the ticket as a JSON snapshot
 * in the record's content column. findHandoverList and findHandoverTicket parse that snapshot
 * back, and the list also adds store and store user names looked up from the partner platform
 * tables.
 */
package com.brivitra.member.business.handover.mvc.service.impl;

import com.alibaba.fastjson.JSON;
import com.brivitra.commons.exception.BaseException;
import com.brivitra.member.business.basic.ddd.dal.dto.MerchantInfo;
import com.brivitra.member.business.basic.ddd.dal.mapper.MerchantInfoDalMapper;
import com.brivitra.member.business.handover.mvc.dao.condition.FindHandoverCondition;
import com.brivitra.member.business.handover.mvc.dao.dto.HandoverDTO;
import com.brivitra.member.business.handover.mvc.dao.dto.HandoverTicketDTO;
import com.brivitra.member.business.handover.mvc.dao.mapper.InHandOverRecordMapper;
import com.brivitra.member.business.handover.mvc.dao.model.InHandOverRecord;
import com.brivitra.member.business.handover.mvc.dao.model.InHandOverRecordExample;
import com.brivitra.member.business.handover.mvc.service.HandoverService;
import com.brivitra.member.business.stored.dal.mapper.MbrOrder2DalMapper;
import com.brivitra.member.business.stored.ddd.dal.condition.CountOrderCondition;
import com.brivitra.member.business.stored.ddd.dal.dto.CountOrderDTO;
import com.brivitra.member.business.stored.ddd.domain.model.MbrOrderStatus;
import com.brivitra.member.business.stored.ddd.domain.model.MbrOrderType;
import com.brivitra.partner.platform.dao.InStoreMapper;
import com.brivitra.partner.platform.dao.InStoreUserMapper;
import com.brivitra.partner.platform.model.InStore;
import com.brivitra.partner.platform.model.InStoreExample;
import com.brivitra.partner.platform.model.InStoreUser;
import com.brivitra.partner.platform.model.InStoreUserExample;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class HandoverServiceImpl implements HandoverService {

    /**
     * Supplies the merchant contact name, which serves as the handover person when no store user
     * matches a record.
     */
    @Autowired
    private MerchantInfoDalMapper merchantInfoDalMapper;

    /**
     * Runs the aggregate order queries: grouped consume and recharge totals, the card amount and
     * the refund total.
     */
    @Autowired
    private MbrOrder2DalMapper    mbrOrder2DalMapper;

    /**
     * Reads and writes the handover records whose off-work times mark where each shift starts.
     */
    @Autowired
    private InHandOverRecordMapper recordMapper;

    @Autowired
    private InStoreUserMapper inStoreUserMapper;

    @Autowired
    private InStoreMapper storeMapper;

    /**
     * Fixed start time for a merchant user with no earlier handover record, parsed with
     * DATE_FORMAT_S.
     */
    private final static String ON_WORK_TIME = "2019-05-01 00:00:00";

    private final static String DATE_FORMAT_S = "yyyy-MM-dd HH:mm:ss";

    /**
     * Filters by merchant and by each optional condition field that is non-null, then maps every
     * record to a DTO carrying resolved names and the paid amount taken from its stored JSON.
     */
    @Override
    public List<HandoverDTO> findHandoverList(FindHandoverCondition findHandoverCondition) {
        List<HandoverDTO> handoverDTOS = new ArrayList<>();

        InHandOverRecordExample example = new InHandOverRecordExample();
        InHandOverRecordExample.Criteria criteria = example.createCriteria();

        criteria.andMerchantIdEqualTo(findHandoverCondition.getMerchantId());
        if (null != findHandoverCondition.getStoreUserId()) {
            criteria.andStoreUserIdEqualTo(findHandoverCondition.getStoreUserId());
        }
        if (findHandoverCondition.getStoreId() != null) {
            criteria.andStoreIdEqualTo(findHandoverCondition.getStoreId());
        }
        if (findHandoverCondition.getStartTime() != null) {
            criteria.andCreateTimeGreaterThanOrEqualTo(findHandoverCondition.getStartTime());
        }
        if (findHandoverCondition.getEndTime() != null) {
            criteria.andCreateTimeLessThanOrEqualTo(findHandoverCondition.getEndTime());
        }

        // Raw SQL ordering fragment that refers to the alias ihor, so the result lists the newest
        // records first.
        example.setOrderByClause("ihor.create_time desc");
        List<InHandOverRecord> inHandOverRecords = recordMapper.selectByExample(example);
        // 商户信息，用于缺省的交班人名称
        MerchantInfo merchantInfo = merchantInfoDalMapper.queryMerchantInfo(findHandoverCondition.getMerchantId());

        if (!CollectionUtils.isEmpty(inHandOverRecords)) {

            // Store users and stores are each fetched once for the whole page, not per record, and
            // matched in memory below.
            List<InStoreUser> inStoreUsers = findStoreUsers(findHandoverCondition.getMerchantId(), inHandOverRecords);
            List<InStore> stores = findStores(findHandoverCondition.getMerchantId(), inHandOverRecords);

            handoverDTOS = inHandOverRecords.stream().map(e -> {
                final HandoverDTO handoverDTO = new HandoverDTO();

                BeanUtils.copyProperties(e, handoverDTO);
                handoverDTO.setStartTime(e.getWorkTime());
                handoverDTO.setEndTime(e.getOffWorkTime());
                // A lambda's return leaves only that element's call, so the scan continues over
                // every user; a matching id sets the name.
                inStoreUsers.stream().forEach(y -> {
                    if (y.getId().equals(e.getStoreUserId())) {
                        handoverDTO.setStoreUserName(y.getRealname());
                        return;
                    }
                });

                // A record with no matching store user is shown under the merchant contact's name.
                if (StringUtils.isEmpty(handoverDTO.getStoreUserName())) {
                    handoverDTO.setStoreUserName(merchantInfo.getContact());
                }

                stores.forEach(store -> {
                    if (store.getId().equals(e.getStoreId())) {
                        handoverDTO.setStoreName(store.getStoreName());
                        return;
                    }
                });

                // With no matching store the record is labelled as the merchant's main account.
                if (StringUtils.isEmpty(handoverDTO.getStoreName())) {
                    handoverDTO.setStoreName("商户主账号");
                }

                // Only the paid amount comes from the JSON snapshot; the other fields were copied
                // from the record's columns above.
                HandoverTicketDTO handoverTicketDTO =JSON.parseObject(e.getContent(), HandoverTicketDTO.class);
                handoverDTO.setPaidAmount(handoverTicketDTO.getPaidAmount());
                return handoverDTO;
            }).collect(Collectors.toList());

        }

        return handoverDTOS;
    }

    /**
     * Queries the users by the distinct store user ids, limited to this merchant; the only caller
     * passes a non-empty record list.
     */
    private List<InStoreUser> findStoreUsers(Long merchantId, List<InHandOverRecord> inHandOverRecords) {
        List<Long> storeUsers = inHandOverRecords.stream().map(InHandOverRecord::getStoreUserId).distinct()
            .collect(Collectors.toList());
        InStoreUserExample inStoreUserExample = new InStoreUserExample();
        InStoreUserExample.Criteria criteriaStoreUser = inStoreUserExample.createCriteria();
        criteriaStoreUser.andMerchantIdEqualTo(merchantId);
        criteriaStoreUser.andIdIn(storeUsers);

        return inStoreUserMapper.selectByExample(inStoreUserExample);
    }

    private List<InStore> findStores(Long merchantId, List<InHandOverRecord> handOverRecords) {
        // Returns an empty list for a null merchant or no records, so the caller's loop simply
        // finds no store names.
        if (merchantId == null || CollectionUtils.isEmpty(handOverRecords)) {
            return new ArrayList<>();
        }

        List<Long> storeIds = handOverRecords.stream().map(InHandOverRecord::getStoreId).distinct().collect(Collectors.toList());
        InStoreExample storeExample = new InStoreExample();
        storeExample.createCriteria().andMerchantIdEqualTo(merchantId).andIdIn(storeIds);

        return storeMapper.selectByExample(storeExample);

    }

    /**
     * Matches on both merchant and id, so a ticket id from another merchant finds nothing and
     * raises the exception below.
     */
    @Override
    public HandoverTicketDTO findHandoverTicket(Long merchantId, Long ticketId) {
        InHandOverRecordExample example = new InHandOverRecordExample();
        example.createCriteria().andMerchantIdEqualTo(merchantId).andIdEqualTo(ticketId);
        List<InHandOverRecord> inHandOverRecords = recordMapper.selectByExample(example);

        if (!CollectionUtils.isEmpty(inHandOverRecords)) {
            String content = inHandOverRecords.get(0).getContent();

            HandoverTicketDTO handoverTicketDTO = JSON.parseObject(content, HandoverTicketDTO.class);
            // The stored snapshot was written before the insert assigned the id, so the id is
            // taken from the record row.
            handoverTicketDTO.setId(inHandOverRecords.get(0).getId());
            // Overwrites the snapshot's card amount with the record's column value.
            handoverTicketDTO.setCountCardAmount(inHandOverRecords.get(0).getCountCardAmount());
            return handoverTicketDTO;
        }

        throw new BaseException("没有这样的一张小票~");
    }

    @Override
    public HandoverTicketDTO preCreateTicket(CountOrderCondition countOrderCondition) {
        return countOrder(countOrderCondition);
    }

    @Override
    public HandoverTicketDTO createRecord(CountOrderCondition countOrderCondition) {
        HandoverTicketDTO handoverTicketDTO = countOrder(countOrderCondition);

        // countOrder leaves the type set to recharge, so it is set back to consume here; the start
        // and end times it set still apply to the card query.
        countOrderCondition.setType(MbrOrderType.CONSUME.value);
        countOrderCondition.setStatus(MbrOrderStatus.PAID.value);
        BigDecimal countCardAmount = mbrOrder2DalMapper.countCardAmount(countOrderCondition);

        InHandOverRecord inHandOverRecord = new InHandOverRecord();
        inHandOverRecord.setWorkTime(handoverTicketDTO.getStartTime());
        // This off-work time becomes the next shift's start, because countOrder reads the off-work
        // time of the record with the highest id.
        inHandOverRecord.setOffWorkTime(new Date());
        inHandOverRecord.setMerchantId(countOrderCondition.getMerchantId());
        inHandOverRecord.setStoreUserId(countOrderCondition.getStoreUserId());
        inHandOverRecord.setStoreId(countOrderCondition.getStoreId());
        inHandOverRecord.setMerchantUserId(countOrderCondition.getMerchantUserId());
        inHandOverRecord.setConsumerAmount(handoverTicketDTO.getPaidAmount());
        inHandOverRecord.setDiscountAmount(handoverTicketDTO.getDiscountAmount());
        inHandOverRecord.setRechargeAmount(handoverTicketDTO.getRechargeAmount());
        inHandOverRecord.setTotalOrderAmount(handoverTicketDTO.getTotalAmount());
        inHandOverRecord.setCountCardAmount(countCardAmount);
        // Set before serializing, so the JSON content includes the card amount as well as the
        // column.
        handoverTicketDTO.setCountCardAmount(countCardAmount);
        inHandOverRecord.setContent(JSON.toJSONString(handoverTicketDTO));
        recordMapper.insertSelective(inHandOverRecord);

        // The id is known only after insert, so stored content lacks it; findHandoverTicket
        // takes it from the record.
        handoverTicketDTO.setId(inHandOverRecord.getId());
        return handoverTicketDTO;
    }

    /**
     * Fills the condition in place: start and end times, then type and status, then the type
     * again, so callers see these values afterwards.
     */
    private HandoverTicketDTO countOrder(CountOrderCondition countOrderCondition) {
        final HandoverTicketDTO handoverTicketDTO = new HandoverTicketDTO();

        BigDecimal totalAmount = BigDecimal.ZERO;
        BigDecimal discountAmount = BigDecimal.ZERO;
        BigDecimal paidAmount = BigDecimal.ZERO;
        Long totalCount = 0L;
        BigDecimal rechargeAmount = BigDecimal.ZERO;

        Map<Integer, Map<Long, BigDecimal>> entryCountMap = new HashMap<>();

        Date onWorkTime;

        InHandOverRecordExample example = new InHandOverRecordExample();
        // Earlier records are matched by merchant user and merchant only, not by store.
        example.createCriteria().andMerchantUserIdEqualTo(countOrderCondition.getMerchantUserId()).andMerchantIdEqualTo(countOrderCondition.getMerchantId());
        List<InHandOverRecord> inHandOverRecords = recordMapper.selectByExample(example);

        // 无交班记录时从固定起始时间统计，否则从最近一次交班的下班时间开始
        if (CollectionUtils.isEmpty(inHandOverRecords)) {
            Date parse = null;
            try {
                // The constant fits the pattern; if parsing threw, onWorkTime would stay null.
                parse = DateUtils.parseDate(ON_WORK_TIME, DATE_FORMAT_S);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            onWorkTime = parse;
        } else {
            // The highest id is taken as the latest handover, and its off-work time starts this
            // shift.
            final Optional<InHandOverRecord> inHandOverRecord = inHandOverRecords.stream().max(Comparator.comparingLong(InHandOverRecord::getId));
            onWorkTime = inHandOverRecord.get().getOffWorkTime();
        }

        countOrderCondition.setStartTime(onWorkTime);
        countOrderCondition.setEndTime(new Date());

        countOrderCondition.setType(MbrOrderType.CONSUME.value);
        countOrderCondition.setStatus(MbrOrderStatus.PAID.value);
        List<CountOrderDTO> countOrderDTOs = mbrOrder2DalMapper.countOrder(countOrderCondition);
        if (!countOrderDTOs.isEmpty()) {

            totalCount = countOrderDTOs.stream().mapToLong(CountOrderDTO::getCount).sum();

            // Sums are rounded to two places half-up, for example 12.345 + 0.5 = 12.845, which
            // becomes 12.85.
            discountAmount = countOrderDTOs.stream().map(p -> p.getDiscountAmount()).reduce(
                    BigDecimal.ZERO, BigDecimal::add
            ).setScale(2, BigDecimal.ROUND_HALF_UP);

            totalAmount = countOrderDTOs.stream().map(p -> p.getOrderTotalAmount()).reduce(
                    BigDecimal.ZERO, BigDecimal::add
            ).setScale(2, BigDecimal.ROUND_HALF_UP);

            paidAmount = countOrderDTOs.stream().map(p -> p.getPaidAmount()).reduce(
                    BigDecimal.ZERO, BigDecimal::add
            ).setScale(2, BigDecimal.ROUND_HALF_UP);

            // Groups rows by pay entry; if two rows share an entry, the later row wins the merge.
            Map<Integer, CountOrderDTO> map = countOrderDTOs.stream()
                    .collect(Collectors.toMap(CountOrderDTO::getEntry, Function.identity(),
                            (key1, key2) -> key2, HashMap::new));

            if (!map.isEmpty()) {
                map.forEach((k, v) -> {
                    HashMap<Long, BigDecimal> hashMap = new HashMap<>();
                    // Each entry maps to a one-element map from order count to paid amount, so a
                    // row with entry 1, count 3 and paid 45.00 gives {1={3=45.00}}.
                    hashMap.put(v.getCount(), v.getPaidAmount());
                    entryCountMap.put(k, hashMap);
                });
            }
        }


        // Only the type changes; the status stays paid and the same time window applies.
        countOrderCondition.setType(MbrOrderType.RECHARGE.value);
        List<CountOrderDTO> rechargeCount = mbrOrder2DalMapper.countOrder(countOrderCondition);
        if (!CollectionUtils.isEmpty(rechargeCount)) {

            // The recharge figure is the sum of order total amounts, rounded the same way.
            rechargeAmount = rechargeCount.stream().map(p -> p.getOrderTotalAmount()).reduce(
                    BigDecimal.ZERO, BigDecimal::add
            ).setScale(2, BigDecimal.ROUND_HALF_UP);
        }

        // Runs with the same condition object, whose type is still the recharge value.
        final CountOrderDTO refundCount = mbrOrder2DalMapper.countRefundAmount(countOrderCondition);

        // The end time is a fresh Date, read separately from the one used as the query's end time.
        handoverTicketDTO.setStartTime(onWorkTime)
                .setEndTime(new Date())
                .setTotalCount(totalCount)
                .setDiscountAmount(discountAmount)
                .setPaidAmount(paidAmount)
                .setTotalAmount(totalAmount)
                .setPayEntry(entryCountMap)
                .setRechargeAmount(rechargeAmount)
                .setRefundAmount(refundCount.getRefundAmount())
                .setRefundCount(refundCount.getCount());

        return handoverTicketDTO;
    }
}
