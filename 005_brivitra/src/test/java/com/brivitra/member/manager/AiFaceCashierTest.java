/*
 * Drives the member face endpoints through MockMvc with a cashier token. Pictures are enrolled
 * singly or several at once, replaced, and then matched by recognition, which must return the
 * right member or a failure message. Every test starts from the three members that members()
 * inserts, all with mobiles ending in 1001, so each recognition call has the same candidates.
 * Pictures are text payloads from picture(), and the assertions expect a payload to match only the
 * face it was last enrolled or updated with.
 */
package com.brivitra.member.manager;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.brivitra.commons.sms.SMSUtils;
import com.jayway.jsonpath.JsonPath;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.ResultActions;

/**
 * The AI cashier (and the face recognition that face pay starts from) enrols
 * members' faces and recognises a member by face and the last digits of the mobile, through the
 * AI face service's stand-in.
 */
class AiFaceCashierTest extends ManagerTestSupport {

    /**
     * Used both to plant an SMS verification code and to read what recognition caches under the
     * cashier's token.
     */
    @Autowired
    private StringRedisTemplate redisTemplate;

    /**
     * Fresh for each test; call() sends it as the token header on every request.
     */
    private String token;

    @BeforeEach
    void members() {
        JdbcTemplate jdbc = new JdbcTemplate(dataSource);
        // Ids 1 to 3 give mobiles 13900011001, 13900021001 and 13900031001. All end in 1001, the
        // last-digits filter that recognise() sends.
        for (long id = 1; id <= 3; id++) {
            jdbc.update("INSERT INTO member (id, merchant_id, name, mobile, sex, mbr_level_id, enable, agreement) VALUES (?, 1, ?, ?, 0, 0, 1, 1)",
                    id, "会员" + id, "139000" + id + "1001");
            // Each member also gets a zero-balance account and a type 0 mapping row for merchant
            // 1; that mapping table holds the ai_face_img column read later.
            jdbc.update("INSERT INTO mbr_account (member_id, available_score, available_balance) VALUES (?, 0, 0)", id);
            jdbc.update("INSERT INTO mbr_user_mapping (member_id, merchant_id, type) VALUES (?, 1, 0)", id);
        }
        // The code 59000 has the same form as the merchant_component codes that the cashier login
        // test inserts.
        token = cashierToken(2L, "59000");
    }

    @Test
    void faceEntryThenRegistrationMakesAMemberRecognised() throws Exception {
        // An empty base64Data is refused as incomplete parameters.
        call("/app/member/face-entry", "{\"base64Data\":\"\"}")
                .andExpect(jsonPath("$.err_msg").value("接口请求参数不全"));
        // A valid entry returns faceId and imageUrl, and both are copied into the registration
        // body below.
        String entry = call("/app/member/face-entry", "{\"base64Data\":\"" + picture("entry-4") + "\"}")
                .andReturn().getResponse().getContentAsString();
        // Planting code 4321 for this mobile lets b-register pass verification without any SMS
        // being sent.
        SMSUtils.saveCodeInfo("13900041001", "4321", redisTemplate);
        // Mobile 13900041001 also ends in 1001, so the new member joins the recognition
        // candidates.
        call("/app/member/b-register", "{\"name\":\"会员4\",\"sex\":0,\"mobile\":\"13900041001\",\"verifyCode\":\"4321\",\"faceId\":\""
                + JsonPath.read(entry, "$.data.faceId") + "\",\"imageUrl\":\"" + JsonPath.read(entry, "$.data.imageUrl") + "\"}")
                .andExpect(jsonPath("$.data.mobile").value("13900041001"));
        // Recognising the picture used at face entry shows that registration tied that face to the
        // new member.
        recognise("entry-4").andExpect(jsonPath("$.data.memberInfos[0].mobile").value("13900041001"));
    }

    @Test
    void recognitionFindsTheEnrolledMember() throws Exception {
        // Members 1 and 2 get faces, while member 3 is left without one for the update-face check
        // below.
        call("/app/member/ai/face/consumer/single/add-face", "{\"memberId\":1,\"base64Data\":\"" + picture("single-1") + "\"}")
                .andExpect(jsonPath("$.success").value(true));
        call("/app/member/ai/face/consumer/single/add-face", "{\"memberId\":2,\"base64Data\":\"" + picture("single-2") + "\"}")
                .andExpect(jsonPath("$.success").value(true));
        // No member 9 exists, so enrolment fails with the member-not-found message.
        call("/app/member/ai/face/consumer/single/add-face", "{\"memberId\":9,\"base64Data\":\"" + picture("single-9") + "\"}")
                .andExpect(jsonPath("$.err_msg").value("未查询到该会员信息"));
        // Exactly one member must come back, not every candidate with the 1001 suffix.
        recognise("single-2").andExpect(jsonPath("$.data.memberInfos[0].memberId").value(2))
                .andExpect(jsonPath("$.data.memberInfos.length()").value(1));
        // Recognition caches the matched ids under faceRecognition plus the token, here the JSON
        // array [2].
        assertThat(redisTemplate.opsForValue().get("faceRecognition" + token)).isEqualTo("[2]");
        // A picture that was never enrolled fails verification.
        recognise("stranger").andExpect(jsonPath("$.err_msg").value("验证失败，请重新输入"));
        // An update is refused for a member who has never enrolled a face.
        call("/app/member/ai/face/consumer/single/update-face", "{\"memberId\":3,\"base64Data\":\"" + picture("single-3") + "\"}")
                .andExpect(jsonPath("$.err_msg").value("会员暂未录入人脸，无法更新"));
        call("/app/member/ai/face/consumer/single/update-face", "{\"memberId\":1,\"base64Data\":\"" + picture("single-1b") + "\"}")
                .andExpect(jsonPath("$.success").value(true));
        // After the update the old picture no longer matches and the new one does, so an update
        // replaces the face rather than adding one.
        recognise("single-1").andExpect(jsonPath("$.err_msg").value("验证失败，请重新输入"));
        recognise("single-1b").andExpect(jsonPath("$.data.memberInfos[0].memberId").value(1));
    }

    @Test
    void severalPicturesMakeOneFace() throws Exception {
        // base64Datas takes several pictures joined by a comma, and the response carries one
        // face_id for all of them.
        call("/app/member/ai/face/consumer/multi/addFace", "{\"memberId\":3,\"base64Datas\":\"" + picture("multi-3a") + "," + picture("multi-3b") + "\"}")
                .andExpect(jsonPath("$.data.face_id").exists());
        recognise("multi-3b").andExpect(jsonPath("$.data.memberInfos[0].memberId").value(3));
        call("/app/member/ai/face/consumer/multi/updateFace", "{\"memberId\":3,\"base64Datas\":\"" + picture("multi-3c") + "\"}")
                .andExpect(jsonPath("$.success").value(true));
        // The update dropped the earlier pictures, so multi-3a from the first call no longer
        // matches.
        recognise("multi-3a").andExpect(jsonPath("$.err_msg").value("验证失败，请重新输入"));
        // The returned faceImage must equal member 3's ai_face_img column, which is read after the
        // update.
        recognise("multi-3c").andExpect(jsonPath("$.data.memberInfos[0].faceImage").value(
                new JdbcTemplate(dataSource).queryForObject("SELECT ai_face_img FROM mbr_user_mapping WHERE member_id = 3", String.class)));
        // An empty picture list is rejected with error code 2001.
        call("/app/member/ai/face/consumer/multi/addFace", "{\"memberId\":2,\"base64Datas\":\"\"}")
                .andExpect(jsonPath("$.err_code").value("2001"));
    }

    /** Recognition of the picture among the members whose mobile ends in 1001 (all three). */
    private ResultActions recognise(String picture) throws Exception {
        return call("/app/member/ai/face/consumer/faceRecognition",
                "{\"imgType\":1,\"faceImgStream\":\"" + picture(picture) + "\",\"theLastPhoneNumber\":\"1001\"}");
    }

    /**
     * Every request is a JSON POST carrying the token set up in members().
     */
    private ResultActions call(String url, String body) throws Exception {
        return mvc.perform(post(url).header("token", token).contentType(MediaType.APPLICATION_JSON).content(body));
    }

    /**
     * Encodes the text "picture " plus the name, so "single-2" gives the Base64 of "picture
     * single-2". Equal names always give equal payloads, which lets a test enrol a picture and
     * later recognise the same one.
     */
    private static String picture(String name) {
        return Base64.getEncoder().encodeToString(("picture " + name).getBytes(StandardCharsets.UTF_8));
    }
}
