/*
 * Sets a servlet response up as a GBK-encoded CSV attachment named fileName.csv, with the name
 * URL-encoded as UTF-8.
 */
package com.brivitra.member.manager.common;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.servlet.http.HttpServletResponse;

/**
 * 导出文件的响应头
 */
public class RequestHeadersUtil {

    /**
     * 把响应设为GBK编码的csv附件下载，文件名为 fileName.csv（URL编码）
     * @param response 响应
     * @param fileName 文件名，不带后缀
     */
    public static void exportRequestHeader(HttpServletResponse response, String fileName) throws UnsupportedEncodingException {
        // Call before getWriter or before the response is committed, since the servlet API ignores
        // encoding changes after that.
        response.setCharacterEncoding("GBK");
        response.setContentType("text/csv;charset=GBK");
        // URLEncoder turns spaces into plus signs, so "q1 report" becomes q1+report.csv.
        response.setHeader("Content-Disposition",
                "attachment;filename=" + URLEncoder.encode(fileName + ".csv", "UTF-8"));
    }
}
