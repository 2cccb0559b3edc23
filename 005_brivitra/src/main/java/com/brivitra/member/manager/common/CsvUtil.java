/*
 * Writes a list of objects as CSV text in GBK encoding. exportCsv writes the header row, then one
 * row per element, optionally led by a 1-based serial number. Each cell comes from calling the
 * element's getter for a field name by reflection in getCellVal, and every value passes through
 * quote before write appends it.
 */
package com.brivitra.member.manager.common;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.Assert;

/**
 * csv导出工具类
 */
public class CsvUtil {

    private static final Logger log = LoggerFactory.getLogger(CsvUtil.class);

    /**
     * 导出
     * @param out 输出流
     * @param header 头部列
     * @param fieldList 正文字段数据
     * @param body 正文数据
     * @param <T>
     * @throws IOException
     */
    public static <T> void exportCsv(OutputStream out, List<String> header, List<String> fieldList, List<T> body, Boolean hasSerial) throws IOException {
        OutputStreamWriter osw = null;
        BufferedWriter bw = null;
        // An empty or null header fails here with an exception before anything is written.
        Assert.notEmpty(header, "列头不能为空");
        try {
            osw = new OutputStreamWriter(out, "GBK");
            bw = new BufferedWriter(osw);
            write(bw, header);
            if(CollectionUtils.isNotEmpty(body)) {
                Integer size = body.size();
                for(int i = 0; i < size; i++) {
                    T t = body.get(i);
                    List<String> row = new ArrayList<>();
                    if(hasSerial) {
                        row.add(String.valueOf(i + 1));
                    }
                    for(String f : fieldList) {
                        row.add(getCellVal(t, f));
                    }
                    write(bw, row);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing the buffered writer also closes the encoder and the caller's output stream.
            if(bw != null)
                bw.close();
            if(osw != null)
                osw.close();
        }
    }

    private static <T> String getCellVal(T obj, String field) {
        String textValue = "";
        try {
            // For field "name" this calls getName(); a missing getter, such as an isX boolean
            // getter, logs a warning and yields an empty cell.
            String methodName = "get" + field.substring(0, 1).toUpperCase() + field.substring(1);
            Method getMethod = obj.getClass().getMethod(methodName);
            Object value = getMethod.invoke(obj);
            if (null != value) {
                // 判断值的类型后进行强制类型转换
                if (value instanceof  Date) {
                    Date date = (Date) value;
                    // Dates are written like 2020-01-31 13:05:00; other values use String.valueOf.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    textValue = sdf.format(date);
                } else {
                textValue = String.valueOf(value);
            }
            }
        } catch (Exception e) {
            log.warn("获取值失败！");
        }
        return textValue;
    }

    /**
     * 写一行
     * @param bw
     * @param datas
     * @throws IOException
     */
    private static void write(BufferedWriter bw, List<String> datas) throws IOException {
        // For the row a and b,c the output is a,"b,c",\r.
        int size = datas.size();
        for (int i = 0; i < size; i++) {
            if (i == (size - 1)) {
                // Every value, including the last, is followed by a comma, and rows end with a
                // bare carriage return. Values holding commas, quotes or line breaks are quoted.
                bw.append(quote(datas.get(i))).append(",").append("\r");
            } else {
                bw.append(quote(datas.get(i))).append(",");
            }
        }
    }

    private static String quote(String value) {
        // A null entry is written as the text null.
        String v = String.valueOf(value);
        if (v.contains(",") || v.contains("\"") || v.contains("\r") || v.contains("\n")) {
            // Embedded quotes are doubled, so He said "hi" becomes "He said ""hi""".
            return "\"" + v.replace("\"", "\"\"") + "\"";
        }
        return v;
    }
}
