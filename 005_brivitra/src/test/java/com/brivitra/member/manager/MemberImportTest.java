/*
 * Uploads a generated .xls to the member-import route and polls the mbr_import row until the
 * background import reaches status 2. It then checks the progress, the success and error counts,
 * one imported member's level, balance and points, the list of imports, and the refusal of a
 * non-Excel file. The second test shows that a row whose balance is text is counted as bad while
 * the rest of the sheet is still imported.
 */
package com.brivitra.member.manager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.util.Map;

import javax.servlet.http.Cookie;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockMultipartFile;

/**
 * Members imported from the merchant's Excel sheet (title, header, then one member
 * a row: mobile, name, sex, birthday, level, balance, points), in the background, with progress
 * and the list of imports.
 */
class MemberImportTest extends ManagerMemberTestSupport {

    @Test
    void merchantImportsMembersFromExcelAndSeesTheBadRows() throws Exception {
        // Only this level exists, so a row naming any other level finds none.
        jdbc.update("INSERT INTO mbr_level (merchant_id, name, sort) VALUES (1, '金卡', 1)");
        Cookie boss = webSession();
        // The one Integer cell is written as a numeric cell by sheet, and every other cell is
        // written as a string, empty strings included.
        MockMultipartFile sheet = new MockMultipartFile("file", "members.xls", "application/vnd.ms-excel", sheet(
                new Object[] {"13911110001", "张一", "男", 33000, "金卡", "12.5", "30"},
                new Object[] {"13911110002", "张二", "女", "", "金卡", "", "5"},
                new Object[] {"13911110003", "张三", "未知", "", "金卡", "", ""},
                new Object[] {"13911110004", "张四", "男", "", "铜卡", "", ""}));
        // The total of 4 counts the member rows only, not the title or header rows.
        String answer = mvc.perform(multipart("/api/mbr/upload/info/upload").file(sheet).cookie(boss))
                .andExpect(jsonPath("$.data.total").value(4))
                .andReturn().getResponse().getContentAsString();
        // The import's id comes from the upload's answer and is used for polling and for the
        // status route.
        long id = JSON.parseObject(answer).getJSONObject("data").getLongValue("id");
        // Polls at most 100 times, 100 ms apart, so about ten seconds. The loop does not fail on
        // timeout; the assertions after it do.
        for (int i = 0; i < 100 && jdbc.queryForObject("SELECT status FROM mbr_import WHERE id = ?", Integer.class, id) != 2; i++) {
            Thread.sleep(100);
        }
        // The percent is a two-decimal string and reads 1.00 once every row has been handled.
        JSONObject status = JSON.parseObject(mvc.perform(get("/api/mbr/upload/info/status").param("id", String.valueOf(id)))
                .andExpect(jsonPath("$.data.percent").value("1.00"))
                .andReturn().getResponse().getContentAsString()).getJSONObject("data");
        // Two successes plus two errors make up the 4 rows the upload reported.
        assertEquals(2, status.getIntValue("successTotal"));
        assertEquals(2, status.getIntValue("errorTotal"));
        // The inner joins need both a level and an account row for the member, so queryForMap
        // fails if the import left either out.
        Map<String, Object> zhang = jdbc.queryForMap("SELECT m.name, m.sex, m.birthday, l.name AS level, a.available_balance, a.available_score"
                + " FROM member m JOIN mbr_level l ON l.id = m.mbr_level_id JOIN mbr_account a ON a.member_id = m.id WHERE m.mobile = '13911110001'");
        assertEquals("张一", zhang.get("name"));
        assertEquals("金卡", zhang.get("level"));
        // Uses compareTo because BigDecimal.equals also compares scale, and 12.5 is stored as
        // 12.50.
        assertEquals(0, new BigDecimal("12.50").compareTo((BigDecimal) zhang.get("available_balance")));
        // Goes through Number because the JDBC driver may return a different numeric type for the
        // column.
        assertEquals(30L, ((Number) zhang.get("available_score")).longValue());
        mvc.perform(get("/api/mbr/upload/info/list").cookie(boss))
                .andExpect(jsonPath("$.data[0].operateName").value("商户主账号"))
                .andExpect(jsonPath("$.data[0].successTotal").value(2))
                .andExpect(jsonPath("$.data[0].resultUrl").isString());
        // A .txt name with a single byte is refused by its file format before any import starts.
        mvc.perform(multipart("/api/mbr/upload/info/upload").file(new MockMultipartFile("file", "members.txt", "text/plain", new byte[] {1}))
                        .cookie(boss))
                .andExpect(jsonPath("$.err_msg").value("文件格式不正确"));
    }

    @Test
    void aRowWithTextForItsBalanceIsABadRowAndTheImportGoesOn() throws Exception {
        jdbc.update("INSERT INTO mbr_level (merchant_id, name, sort) VALUES (1, '金卡', 1)");
        MockMultipartFile sheet = new MockMultipartFile("file", "members.xls", "application/vnd.ms-excel", sheet(
                new Object[] {"13911110005", "张五", "男", "", "金卡", "abc", ""},
                new Object[] {"13911110006", "张六", "女", "", "金卡", "", ""}));
        String answer = mvc.perform(multipart("/api/mbr/upload/info/upload").file(sheet).cookie(webSession()))
                .andReturn().getResponse().getContentAsString();
        long id = JSON.parseObject(answer).getJSONObject("data").getLongValue("id");
        for (int i = 0; i < 100 && jdbc.queryForObject("SELECT status FROM mbr_import WHERE id = ?", Integer.class, id) != 2; i++) {
            Thread.sleep(100);
        }
        // The import still finishes (status 2) despite the bad row.
        assertEquals(2, jdbc.queryForObject("SELECT status FROM mbr_import WHERE id = ?", Integer.class, id));
        // The bad row creates no member, and the row after it is imported.
        assertEquals(0, jdbc.queryForObject("SELECT COUNT(*) FROM member WHERE mobile = '13911110005'", Integer.class));
        assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM member WHERE mobile = '13911110006'", Integer.class));
    }

    /**
     * Lays the sheet out as the importer reads it: the title in row 0, the header in row 1, and
     * members from row 2 on.
     */
    private static byte[] sheet(Object[]... members) throws Exception {
        try (HSSFWorkbook workbook = new HSSFWorkbook(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            HSSFSheet sheet = workbook.createSheet("会员");
            sheet.createRow(0).createCell(0).setCellValue("会员导入");
            HSSFRow header = sheet.createRow(1);
            String[] titles = {"手机号", "姓名", "性别", "生日", "会员等级", "储值余额", "积分"};
            for (int i = 0; i < titles.length; i++) {
                header.createCell(i).setCellValue(titles[i]);
            }
            for (int r = 0; r < members.length; r++) {
                HSSFRow row = sheet.createRow(r + 2);
                for (int c = 0; c < members[r].length; c++) {
                    // Integer cells become numeric cells. Any value that is neither an Integer nor
                    // a String would fail the String cast.
                    if (members[r][c] instanceof Integer) {
                        row.createCell(c).setCellValue((Integer) members[r][c]);
                    } else {
                        row.createCell(c).setCellValue((String) members[r][c]);
                    }
                }
            }
            // The workbook is written to memory, and its bytes become the upload's content.
            workbook.write(out);
            return out.toByteArray();
        }
    }
}
