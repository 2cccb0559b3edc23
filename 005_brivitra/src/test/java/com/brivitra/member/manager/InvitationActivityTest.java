/*
 * Drives the invitation-activity routes through MockMvc as the merchant's boss. It checks saving,
 * refusal of overlapping or past periods, updating, deleting and ending an activity early, the
 * scheduled daily task, and the data statistics. Activities are built as JSON strings by activity
 * and posted through save and web with the boss's cookie. The tests address activities by the ids
 * 1 and 2 in the order they were saved in that test. The daily task is run directly through
 * DailyTasks after the stored dates are moved back a day.
 */
package com.brivitra.member.manager;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.stream.Stream;

import javax.servlet.http.Cookie;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.scheduling.config.ScheduledTaskHolder;
import org.springframework.test.web.servlet.ResultActions;

/**
 * The merchant runs invitation ("invite a friend") activities on the web: one at a time,
 * started at once when it begins today (later ones by the daily task), changed or deleted only
 * before it starts, ended early or by the daily task after its last day, and its figures
 * (invitations and page views counted by the H5 program, invited new members).
 */
class InvitationActivityTest extends ManagerTestSupport {

    /**
     * Gives access to the context's scheduled tasks, so the daily task can be run on demand
     * instead of waiting for its cron time.
     */
    @Autowired
    private ScheduledTaskHolder scheduledTasks;

    /**
     * Replaced before each test, so every request in a test carries the session granted for that
     * test.
     */
    private Cookie boss;

    @BeforeEach
    void signIn() {
        // No codes are granted, and these routes are expected to answer the boss without any.
        boss = webSession();
    }

    @Test
    void merchantPlansChangesAndEndsActivities() throws Exception {
        // This is the program's idea of today, not the machine's, so an activity starting on it is
        // neither refused as past nor left waiting.
        String today = today();
        save(activity(null, today, LocalDate.parse(today).plusDays(30).toString(), "")).andExpect(jsonPath("$.success").value(true));
        save(activity(null, "2099-02-01", "2099-02-28", "")).andExpect(jsonPath("$.success").value(true));
        // The period overlaps the second activity by nine days, so the save is refused as a
        // duplicate period.
        save(activity(null, "2099-02-20", "2099-03-10", "")).andExpect(jsonPath("$.err_msg").value("此时间段已存在活动，请勿重复"));
        // The period is already over, so the save is refused even though it overlaps nothing.
        save(activity(null, "2020-01-01", "2020-01-31", "")).andExpect(jsonPath("$.err_msg").value("活动时间不能小于当前时间"));
        // Status 1 lists only the activity starting today, which shows that the save started it at
        // once while id 2 still waits.
        mvc.perform(get("/api/mbr/invitation/activity/query-list").param("status", "1").cookie(boss))
                .andExpect(jsonPath("$.data.total").value(1)).andExpect(jsonPath("$.data.items[0].id").value(1));
        // The waiting activity still has the inviter reward of 100 that a new-activity body
        // carries.
        mvc.perform(get("/api/mbr/invitation/activity/query-list").param("status", "0").cookie(boss))
                .andExpect(jsonPath("$.data.items[0].inviterReward.giftContent").value("100"));

        // Passing reward-rule ids makes activity() send 200 for the inviter, and the end moves a
        // month later. The ids 3 and 4 are taken to be activity 2's two reward rules.
        web("/api/mbr/invitation/activity/update", activity(2L, "2099-02-01", "2099-03-31", "\"id\":3,")).andExpect(jsonPath("$.success").value(true));
        // The title carries the id suffix because activity() appends the id when one is given.
        mvc.perform(get("/api/mbr/invitation/activity/get-details/2").cookie(boss))
                .andExpect(jsonPath("$.data.title").value("邀请有礼2")).andExpect(jsonPath("$.data.inviterReward.giftContent").value("200"));
        // Activity 2 has not started, so it cannot be ended early.
        web("/api/mbr/invitation/activity/pre-ended", "{\"id\":2}").andExpect(jsonPath("$.err_msg").value("当前活动状态不允许此操作"));
        // Activity 1 is running, so it cannot be deleted, while activity 2 has not started and can
        // be.
        web("/api/mbr/invitation/activity/del/1", "").andExpect(jsonPath("$.err_msg").value("进行中或已结束的活动不允许删除"));
        web("/api/mbr/invitation/activity/del/2", "").andExpect(jsonPath("$.success").value(true));
        // Ending early answers true in data, not only in success.
        web("/api/mbr/invitation/activity/pre-ended", "{\"id\":1}").andExpect(jsonPath("$.data").value(true));
        // With 2 deleted and 1 ended, one activity remains, now in status 2.
        mvc.perform(get("/api/mbr/invitation/activity/query-list").cookie(boss))
                .andExpect(jsonPath("$.data.total").value(1)).andExpect(jsonPath("$.data.items[0].status").value(2));
    }

    @Test
    void dailyTaskStartsAndEndsActivities() throws Exception {
        String today = today();
        // A one-day activity of today, started at once by the save.
        save(activity(null, today, today, "")).andExpect(jsonPath("$.success").value(true));
        String tomorrow = LocalDate.parse(today).plusDays(1).toString();
        // This one starts tomorrow, so it waits in status 0 until the task runs.
        save(activity(null, tomorrow, LocalDate.parse(today).plusDays(5).toString(), "")).andExpect(jsonPath("$.success").value(true));
        mvc.perform(get("/api/mbr/invitation/activity/get-details/2").cookie(boss)).andExpect(jsonPath("$.data.status").value(0));
        // Every activity moves back one day, so id 1's last day becomes yesterday and id 2's first
        // day becomes today, which is the case the task must act on.
        new JdbcTemplate(dataSource).update("UPDATE mbr_invitation_activity SET start_time = start_time - INTERVAL 1 DAY, end_time = end_time - INTERVAL 1 DAY");

        DailyTasks.run(scheduledTasks, "updateInvitationActivityTask");

        // The task ends activity 1 (status 2) and starts activity 2 (status 1) in the same run.
        mvc.perform(get("/api/mbr/invitation/activity/get-details/1").cookie(boss)).andExpect(jsonPath("$.data.status").value(2));
        mvc.perform(get("/api/mbr/invitation/activity/get-details/2").cookie(boss)).andExpect(jsonPath("$.data.status").value(1));
    }

    @Test
    void figuresCountTheActivitysInvitationsViewsAndNewMembers() throws Exception {
        save(activity(null, today(), "2099-12-31", "")).andExpect(jsonPath("$.success").value(true));
        JdbcTemplate jdbc = new JdbcTemplate(dataSource);
        Timestamp now = new Timestamp(System.currentTimeMillis());
        // Members 1 to 3 get mobiles built from the id, for example id 2 gives 13900021001.
        for (long id = 1; id <= 3; id++) {
            jdbc.update("INSERT INTO member (id, merchant_id, name, mobile, enable) VALUES (?, 1, ?, ?, 1)", id, "会员" + id, "139000" + id + "1001");
        }
        // These rows are counted as one invitation (type 1) and three views (type 2). Member 1 has
        // two of the views and member 2 has one.
        jdbc.update("INSERT INTO mbr_invitation_activity_analysis (merchant_id, invitation_activity_id, recommend_mbr_id, type, create_time)"
                + " VALUES (1, 1, 1, 1, ?), (1, 1, 1, 2, ?), (1, 1, 1, 2, ?), (1, 1, 2, 2, ?)", now, now, now, now);
        // Member 1 invited member 3, the activity's one new member.
        jdbc.update("INSERT INTO mbr_invitation_activity_flow (merchant_id, invitation_activity_id, recommend_mbr_id, invited_mbr_id, create_time)"
                + " VALUES (1, 1, 1, 3, ?)", now);
        // All rows carry the current time, so the chart's last point holds all 3 views.
        mvc.perform(get("/api/mbr/invitation/activity/data-statistics").param("activityId", "1").cookie(boss))
                .andExpect(jsonPath("$.data.counts.invitationCount").value(1)).andExpect(jsonPath("$.data.counts.viewCount").value(3))
                .andExpect(jsonPath("$.data.counts.newMemberCount").value(1))
                .andExpect(jsonPath("$.data.chartData.statisticData[-1].viewCount").value(3));
        // Filtering by member 2's name leaves its single view and no invited member.
        mvc.perform(get("/api/mbr/invitation/activity/data-statistics").param("activityId", "1").param("content", "会员2").cookie(boss))
                .andExpect(jsonPath("$.data.counts.viewCount").value(1)).andExpect(jsonPath("$.data.counts.newMemberCount").value(0));
        // A content value matching no member's mobile or name is refused.
        mvc.perform(get("/api/mbr/invitation/activity/data-statistics").param("activityId", "1").param("content", "13999999999").cookie(boss))
                .andExpect(jsonPath("$.err_msg").value("未找到手机号或名称对应的会员信息"));
    }

    /**
     * The day the program counts as today, as the web form sends it: the form's days are read at
     * GMT+8 and compared in the program's own zone.
     */
    private static String today() {
        // Picks the one of today or tomorrow whose midnight at GMT+8 falls on today in the system
        // zone. For example, with a UTC system zone, tomorrow's GMT+8 midnight is 16:00 UTC today,
        // so tomorrow is sent. If neither day matches, an AssertionError is thrown.
        LocalDate today = LocalDate.now();
        return Stream.of(today, today.plusDays(1))
                .filter(day -> day.atStartOfDay(ZoneId.of("GMT+8")).withZoneSameInstant(ZoneId.systemDefault()).toLocalDate().equals(today))
                .findFirst().orElseThrow(AssertionError::new).toString();
    }

    /** An activity rewarding the inviter with 100 points (200 with the reward ids, on update) and the invitee with a 5.00 red packet. */
    private static String activity(Long id, String start, String end, String inviterRuleId) {
        // Reward ids are sent only when updating, and the invitee's rule id 4 always goes with the
        // inviter's.
        String inviteeRuleId = inviterRuleId.isEmpty() ? "" : "\"id\":4,";
        // A new activity's body has no id and its title has no suffix. The inviter's gift content
        // is 100 without rule ids and 200 with them.
        return "{" + (id == null ? "" : "\"id\":" + id + ",") + "\"title\":\"邀请有礼" + (id == null ? "" : id) + "\",\"startTime\":\"" + start
                + "\",\"endTime\":\"" + end + "\",\"gainRuleType\":1,\"inviterReward\":{" + inviterRuleId + "\"type\":1,\"rewardType\":2,\"giftContent\":\""
                + (inviterRuleId.isEmpty() ? "100" : "200") + "\"},\"inviteeReward\":{" + inviteeRuleId + "\"type\":2,\"rewardType\":1,\"giftContent\":\"5.00\"}}";
    }

    private ResultActions save(String body) throws Exception {
        // Every save goes to the same route; the answer's success or err_msg tells accepted from
        // refused.
        return web("/api/mbr/invitation/activity/save", body);
    }

    private ResultActions web(String url, String body) throws Exception {
        // Also used for delete and early end, where the body may be empty but the JSON content
        // type is still sent.
        return mvc.perform(post(url).cookie(boss).contentType(MediaType.APPLICATION_JSON).content(body));
    }
}
