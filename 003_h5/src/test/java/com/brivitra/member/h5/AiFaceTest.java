/*
 * Runs the H5 face enrolment endpoints end to end through MockMvc. Each test first creates and
 * signs in a member, then uploads image or video bytes as a multipart file, and checks both the
 * JSON reply and the face columns written to the database. Empty file content drives the failure
 * replies. Helpers read member.face_id and mbr_user_mapping.ai_face_img, so the assertions check
 * stored state, not just replies.
 */
package com.brivitra.member.h5;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.request.MockMultipartHttpServletRequestBuilder;

/**
 * A member enrols and updates the face for face pay, through the AI face service's
 * stand-in (collection, video, final version and live check).
 */
class AiFaceTest extends H5TestSupport {

    /**
     * The same browser-like User-Agent is sent on both the entry call and the login call of one
     * sign-in.
     */
    private static final String UA = "Mozilla/5.0";

    /**
     * Reads the SMS code that send-code stores, so login can go ahead without a real message.
     */
    @Autowired
    private StringRedisTemplate redisTemplate;

    @Test
    void collectionTakesTwoPicturesThenUpdates() throws Exception {
        // For a fresh member, preInputFace reports an empty list of faces without features.
        MockHttpSession member = login(1L, "13900000001");
        mvc.perform(post("/h5/preInputFace").session(member))
                .andExpect(jsonPath("$.data.un_feature_face.length()").value(0));
        // Collection needs two pictures. The first, with a feature code, leaves it open; a second
        // sent without aiFeatureFace is refused; resending it with one completes collection.
        mvc.perform(upload("/h5/inputFace", member, "collect-1a").param("aiFeatureFace", "f1"))
                .andExpect(jsonPath("$.data.collection_over").value(false));
        mvc.perform(upload("/h5/inputFace", member, "collect-1b"))
                .andExpect(jsonPath("$.err_msg").value("无法正确识别特征码"));
        mvc.perform(upload("/h5/inputFace", member, "collect-1b").param("aiFeatureFace", "f2"))
                .andExpect(jsonPath("$.data.collection_over").value(true));
        // Completing collection writes member.face_id; later steps compare against this value.
        String faceId = faceId(1L);
        assertThat(faceId).isNotBlank();
        mvc.perform(post("/h5/preInputFace").session(member))
                .andExpect(jsonPath("$.data.un_feature_face[0].face_id").value(faceId));
        // An update keeps the same face id and rewrites only the image.
        mvc.perform(upload("/h5/updateInputFace", member, "collect-1c").param("aiFeatureFace", "f3"))
                .andExpect(jsonPath("$.data.face_id").value(faceId));
        // The stored image URL points at the HOSTS server, so its port is read at run time rather
        // than fixed.
        assertThat(faceImage(1L)).startsWith("http://127.0.0.1:" + HOSTS.getAddress().getPort() + "/face/image/");
    }

    @Test
    void videoEnrolsAndUpdatesTheFace() throws Exception {
        MockHttpSession member = login(1L, "13900000001");
        // An empty video is refused with err_code 2008.
        mvc.perform(upload("/h5/video/input", member, ""))
                .andExpect(jsonPath("$.err_code").value("2008"));
        mvc.perform(upload("/h5/video/input", member, "video-1"))
                .andExpect(jsonPath("$.success").value(true));
        // The id and image are saved before the update, to show the update keeps the id and
        // replaces the image.
        String faceId = faceId(1L);
        String before = faceImage(1L);
        mvc.perform(upload("/h5/video/update", member, "video-1b"))
                .andExpect(jsonPath("$.data.face_id").value(faceId));
        assertThat(faceImage(1L)).isNotEqualTo(before);
    }

    @Test
    void finalVersionCallsTheServiceOnlyForAMerchantNotValid() throws Exception {
        MockHttpSession member = login(1L, "13900000001");
        // With no mbr_merchant_valid row for merchant 1, the final-version input calls the service
        // and returns a face id.
        mvc.perform(upload("/h5/ai/input", member, "final-1"))
                .andExpect(jsonPath("$.data.face_id").exists());
        String faceId = faceId(1L);
        mvc.perform(upload("/h5/ai/update", member, "final-1b"))
                .andExpect(jsonPath("$.data.face_id").value(faceId));
        MockHttpSession other = login(2L, "13900000002");
        // Marking merchant 1 with status 1 makes the next input skip the service: the reply has
        // only a face image, and member 2's face_id stays NULL.
        jdbc().update("INSERT INTO mbr_merchant_valid (merchant_id, status) VALUES (1, 1)");
        mvc.perform(upload("/h5/ai/input", other, "final-2"))
                .andExpect(jsonPath("$.data.face_id").doesNotExist())
                .andExpect(jsonPath("$.data.face_image").exists());
        assertThat(faceId(2L)).isNull();
    }

    @Test
    void liveCheckEnrolsThenUpdatesTheFace() throws Exception {
        MockHttpSession member = login(1L, "13900000001");
        // A blink check on an empty video fails with the live-check error message.
        mvc.perform(upload("/h5/bioassayFace", member, "").param("videoType", "BLINK"))
                .andExpect(jsonPath("$.err_msg").value("活体检测失败"));
        mvc.perform(upload("/h5/bioassayFace", member, "live-1").param("videoType", "BLINK"))
                .andExpect(jsonPath("$.success").value(true));
        String faceId = faceId(1L);
        assertThat(faceId).isNotBlank();
        // A second check with a different motion updates rather than enrols, so face_id keeps the
        // value from the first check.
        mvc.perform(upload("/h5/bioassayFace", member, "live-1b").param("videoType", "SHAKE_HEAD"))
                .andExpect(jsonPath("$.success").value(true));
        assertThat(faceId(1L)).isEqualTo(faceId);
    }

    /** A member of merchant 1, signed in on the H5 with an SMS code. */
    private MockHttpSession login(Long id, String mobile) throws Exception {
        // Login needs an existing member of merchant 1 with this mobile, plus an account row
        // starting at zero score and balance.
        jdbc().update("INSERT INTO member (id, merchant_id, name, mobile, sex, mbr_level_id, enable, agreement) VALUES (?, 1, ?, ?, 0, 0, 1, 1)", id, "会员" + id, mobile);
        jdbc().update("INSERT INTO mbr_account (member_id, available_score, available_balance) VALUES (?, 0, 0)", id);
        MockHttpSession session = new MockHttpSession();
        // Entry for merchant 1, send-code and login all share one MockHttpSession, so state set by
        // the entry carries into the later calls.
        mvc.perform(get("/h5/entry/mbr3").param("merchantId", "1").header("User-Agent", UA).session(session));
        mvc.perform(post("/h5/member/send-code").session(session).contentType(MediaType.APPLICATION_JSON).content("{\"mobile\":\"" + mobile + "\"}"));
        // If send-code stored nothing, the concatenation sends the text "null" as the code, and
        // the success check below fails.
        String code = redisTemplate.opsForValue().get("sms:mobile:" + mobile);
        mvc.perform(post("/h5/login").session(session).header("User-Agent", UA).contentType(MediaType.APPLICATION_JSON)
                        .content("{\"mobile\":\"" + mobile + "\",\"verifyCode\":\"" + code + "\"}"))
                .andExpect(jsonPath("$.success").value(true));
        return session;
    }

    private MockMultipartHttpServletRequestBuilder upload(String url, MockHttpSession session, String content) {
        // One part named file, called face.jpg with type image/jpeg, whose bytes are the given
        // text in UTF-8. The cast is needed because session() returns the base builder type.
        return (MockMultipartHttpServletRequestBuilder) multipart(url)
                .file(new MockMultipartFile("file", "face.jpg", "image/jpeg", content.getBytes(StandardCharsets.UTF_8)))
                .session(session);
    }

    private String faceId(Long memberId) {
        // Throws if the member row is missing, but returns null when face_id is NULL; the
        // merchant-valid test relies on that.
        return jdbc().queryForObject("SELECT face_id FROM member WHERE id = ?", String.class, memberId);
    }

    private String faceImage(Long memberId) {
        // Expects exactly one mapping row per member; none or several make queryForObject throw.
        return jdbc().queryForObject("SELECT ai_face_img FROM mbr_user_mapping WHERE member_id = ?", String.class, memberId);
    }

    private JdbcTemplate jdbc() {
        // A new template on the shared dataSource for each call; it keeps no state between calls.
        return new JdbcTemplate(dataSource);
    }
}
