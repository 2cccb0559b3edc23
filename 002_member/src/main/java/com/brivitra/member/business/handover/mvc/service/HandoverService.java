/*
 * Contract for shift handover: preview or save a ticket that totals orders since the last
 * handover, and list or fetch saved handover records for a merchant.
 */
package com.brivitra.member.business.handover.mvc.service;

import com.brivitra.member.business.handover.mvc.dao.condition.FindHandoverCondition;
import com.brivitra.member.business.handover.mvc.dao.dto.HandoverDTO;
import com.brivitra.member.business.handover.mvc.dao.dto.HandoverTicketDTO;
import com.brivitra.member.business.stored.ddd.dal.condition.CountOrderCondition;

import java.util.List;

/**
 * 提供交班相关接口
 *
 */
public interface HandoverService {

    /**
     * Computes the ticket from the condition's orders without saving anything; createRecord
     * computes the same totals and also persists them.
     */
    HandoverTicketDTO preCreateTicket(CountOrderCondition countOrderCondition);

    HandoverTicketDTO createRecord(CountOrderCondition countOrderCondition);

    List<HandoverDTO> findHandoverList(FindHandoverCondition findHandoverCondition);

    HandoverTicketDTO findHandoverTicket(Long merchantId, Long ticketId);
}
