/*
 * Records one invitation-activity analysis row per call: the command's properties are copied by
 * name onto a new entity, both timestamps get one shared instant, and the mapper inserts the row.
 */
package com.brivitra.member.business.invitation.mvc.service.impl;

import com.brivitra.member.business.invitation.dao.mapper.InMbrInvitationActivityAnalysisMapper;
import com.brivitra.member.business.invitation.dao.model.InMbrInvitationActivityAnalysis;
import com.brivitra.member.business.invitation.mvc.command.AddActivityCountCommand;
import com.brivitra.member.business.invitation.mvc.service.ActivityCountService;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ActivityCountServiceImpl implements ActivityCountService {

    private static final Logger log = LoggerFactory.getLogger(ActivityCountServiceImpl.class);

    @Autowired
    private InMbrInvitationActivityAnalysisMapper inMbrInvitationActivityAnalysisMapper;

    @Override
    public void add(AddActivityCountCommand addActivityCountCommand) {
        Date now = new Date();
        InMbrInvitationActivityAnalysis inMbrInvitationActivityAnalysis = new InMbrInvitationActivityAnalysis();
        // Spring copies each readable command property onto a writable entity property with the
        // same name and an assignable type; entity properties with no match keep their defaults.
        BeanUtils.copyProperties(addActivityCountCommand, inMbrInvitationActivityAnalysis);
        // The timestamps are set after the copy so they overwrite any same-named command values,
        // and because one Date object is reused, a new row's create and update times are equal.
        inMbrInvitationActivityAnalysis.setCreateTime(now);
        inMbrInvitationActivityAnalysis.setUpdateTime(now);
        inMbrInvitationActivityAnalysisMapper.insertSelective(inMbrInvitationActivityAnalysis);
    }
}
