/*
 * Runs two daily jobs from Spring's scheduler, both fired by the same cron expression at one
 * second past midnight. The first expires in-use count cards by reading the JSON snapshot each
 * card stores and batch-updating those whose end time has passed. The second hands off to the
 * invitation activity service. The jobs share only the injected beans, and nothing in this class
 * orders one before the other.
 */
package com.brivitra.member.manager.web.web.basic.task;

import com.alibaba.fastjson.JSON;
import com.brivitra.member.business.common.enums.MbrCountcardStatusEnum;
import com.brivitra.member.business.countcard.dal.mapper.MbrHasCountCardDalMapper;
import com.brivitra.member.business.countcard.dao.model.InMbrHasCountCard;
import com.brivitra.member.business.countcard.dao.model.InMbrHasCountCardExample;
import com.brivitra.member.business.countcard.mvc.service.dto.CountcardDetailDTO;
import com.brivitra.member.business.invitation.mvc.service.MbrInvitationActivityService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import lombok.extern.slf4j.Slf4j;
import org.apache.commons.lang3.time.DateUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

/**
 *  Timed Tasks
 */
@Slf4j
@Component
@EnableScheduling
public class ScheduleTask {

    @Autowired
    private MbrHasCountCardDalMapper mbrHasCountCardDalMapper;
    @Autowired
    private MbrInvitationActivityService mbrInvitationActivityService;

    /**
     * Runs every day at 00:00:01 and marks in-use count cards whose end time has passed as expired.
     */
    @Scheduled(cron = "1 0 0 * * ?")
    public void updateCountcardTask() {
        // One instant is captured so that every card in this run is compared against the same
        // moment that the log prints.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date now = new Date();
        log.info("开始执行修改次卡有效期定时任务：{}", sdf.format(now));
        InMbrHasCountCardExample example = new InMbrHasCountCardExample();
        // Only cards in the USING status are loaded, so cards already expired are not examined
        // again.
        example.createCriteria()
                .andStatusEqualTo(MbrCountcardStatusEnum.USING.value);
        List<InMbrHasCountCard> inMbrHasCountCards = mbrHasCountCardDalMapper.selectByExample(example);
        List<Long> ids = new ArrayList<>();
        inMbrHasCountCards.stream()
                .forEach(e->{
                    String countCardImage = e.getCountCardImage();
                    // The end time is not read from a column; it comes from the card's stored JSON
                    // snapshot, parsed into the same detail DTO the count card service returns.
                    CountcardDetailDTO countcardDetail = JSON.parseObject(countCardImage, CountcardDetailDTO.class);
                    // A snapshot without an end time is treated as open-ended and the card stays
                    // in use.
                    if (null != countcardDetail.getEndTime()) {
                        // Truncating at MILLISECOND keeps full precision, so only strictly earlier
                        // end times count: 23:59:59 the previous day is below a run at 00:00:01
                        // and expires, while an end time equal to now does not.
                        int truncatedCompareTo = DateUtils.truncatedCompareTo(countcardDetail.getEndTime(), now, Calendar.MILLISECOND);
                        if (truncatedCompareTo < 0) {
                            ids.add(e.getId());
                        }
                    }
                });
        // The batch update is skipped when nothing expired, so no call is made with an empty id
        // list.
        if (ids.size() > 0) {
            mbrHasCountCardDalMapper.batchUpdateStatus(ids, MbrCountcardStatusEnum.EXPIRED.value);
        }
        log.info("定时任务修改了 {} 张过期次卡的状态", ids.size());
    }

    /**
     * Runs every day at 00:00:01: invitation activities whose first day has come start, those whose
     * last day was yesterday end.
     */
    @Scheduled(cron = "1 0 0 * * ?")
    public void updateInvitationActivityTask() {
        mbrInvitationActivityService.scanAndUpdateActivityStatus();
    }
}
