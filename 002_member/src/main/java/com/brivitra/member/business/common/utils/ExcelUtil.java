/*
 * Builds an .xls workbook that reports the result of a member import, one row per
 * ExportErrorExcelCommand, and writes it to a new file in the working directory. exportExcel
 * creates the sheet, fills row 0 through setExcelHeader, and fills one data row per command
 * through setColumnData. Then it writes and closes the workbook and returns the File. I/O errors
 * are printed, not thrown, so the returned File may be missing or incomplete.
 */
package com.brivitra.member.business.common.utils;

import com.brivitra.member.business.basic.mvc.service.command.ExportErrorExcelCommand;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * 导出excel工具类
 **/
public class ExcelUtil {

    public static File exportExcel(List<ExportErrorExcelCommand> list) {
        HSSFWorkbook hssfWorkbook = new HSSFWorkbook();
        //创建sheet对象
        HSSFSheet hssfSheet = hssfWorkbook.createSheet("sheet1");
        //创建列宽
        hssfSheet.setDefaultColumnWidth(20);
        //创建单元格样式对象
        HSSFCellStyle hssfCellStyle = hssfWorkbook.createCellStyle();
        //设置单元格内容换行
        hssfCellStyle.setWrapText(true);
        //创建自定义单元格字体
        HSSFFont hssfFont = hssfWorkbook.createFont();
        //把字体应用到单元格样式中
        hssfCellStyle.setFont(hssfFont);
        // Row 0 holds the header; data rows are placed by each command's own row number rather
        // than by list position.
        HSSFRow row1 = hssfSheet.createRow(0);
        row1.setHeightInPoints(25);
        setExcelHeader(hssfCellStyle,row1);
        // Data cells get a separate default style, so unlike the header they do not wrap text.
        HSSFCellStyle columnData = hssfWorkbook.createCellStyle();
        // An empty list yields a file with only the header row.
        for (ExportErrorExcelCommand command : list) {
            //数据行
            HSSFRow nrow1 = hssfSheet.createRow(command.getRowNum());
            nrow1.setHeightInPoints(20);
            setColumnData(command,columnData,nrow1);
        }
        OutputStream output = null;
        // A relative name, so the file is created in the process's working directory; two calls in
        // the same millisecond get the same name, and the later write overwrites the earlier file.
        File file = new File("mbrImport-" + System.currentTimeMillis() + ".xls");
        //写入文件
        try {
            output = new FileOutputStream(file);
            hssfWorkbook.write(output);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Each close has its own try, so a failing workbook close still lets the stream be
            // closed.
            try{
                hssfWorkbook.close();
            }catch (Exception e){
                e.printStackTrace();
            }
            try {
                if (output != null) {
                    output.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    /**
     * Column indexes 0 to 8 must stay in the same order as the labels in setExcelHeader.
     */
    private static void setColumnData(ExportErrorExcelCommand command, HSSFCellStyle columnData, HSSFRow nrow1) {
        HSSFCell ncell1 = nrow1.createCell(0);
        ncell1.setCellValue(command.getPhone());
        ncell1.setCellStyle(columnData);
        HSSFCell ncell2 = nrow1.createCell(1);
        ncell2.setCellValue(command.getName());
        ncell2.setCellStyle(columnData);
        HSSFCell ncell3 = nrow1.createCell(2);
        ncell3.setCellValue(command.getSex());
        ncell3.setCellStyle(columnData);
        HSSFCell ncell4 = nrow1.createCell(3);
        ncell4.setCellValue(command.getBirthDay());
        ncell4.setCellStyle(columnData);
        HSSFCell ncell5 = nrow1.createCell(4);
        ncell5.setCellValue(command.getMbrLevelName());
        ncell5.setCellStyle(columnData);
        HSSFCell ncell6 = nrow1.createCell(5);
        ncell6.setCellValue(command.getScore());
        ncell6.setCellStyle(columnData);
        HSSFCell ncell7 = nrow1.createCell(6);
        ncell7.setCellValue(command.getBalance());
        ncell7.setCellStyle(columnData);

        HSSFCell ncell8 = nrow1.createCell(7);
        // Only status -1 shows as failed; any other value, such as 0 or 1, shows as successful.
        ncell8.setCellValue(command.getStatus() == -1 ? "失败" : "成功");
        ncell8.setCellStyle(columnData);
        HSSFCell ncell9 = nrow1.createCell(8);
        ncell9.setCellValue(command.getFailReason());
        ncell9.setCellStyle(columnData);
    }


    /**
     * All header cells share the wrapping style passed in from exportExcel.
     */
    private static void setExcelHeader(HSSFCellStyle columnHead, HSSFRow row1){
        HSSFCell cell1 = row1.createCell(0);
        cell1.setCellValue("手机号码");
        cell1.setCellStyle(columnHead);
        HSSFCell cell5 = row1.createCell(1);
        cell5.setCellValue("姓名");
        cell5.setCellStyle(columnHead);
        HSSFCell cell6 = row1.createCell(2);
        cell6.setCellValue("性别");
        cell6.setCellStyle(columnHead);
        HSSFCell cell50 = row1.createCell(3);
        cell50.setCellValue("会员生日");
        cell50.setCellStyle(columnHead);
        HSSFCell cell7 = row1.createCell(4);
        cell7.setCellValue("会员等级");
        cell7.setCellStyle(columnHead);
        HSSFCell cell8 = row1.createCell(5);
        cell8.setCellValue("会员积分");
        cell8.setCellStyle(columnHead);
        HSSFCell cell9 = row1.createCell(6);
        cell9.setCellValue("会员余额");
        cell9.setCellStyle(columnHead);
        HSSFCell cell10 = row1.createCell(7);
        cell10.setCellValue("导入状态");
        cell10.setCellStyle(columnHead);
        HSSFCell cell11 = row1.createCell(8);
        cell11.setCellValue("失败原因");
        cell11.setCellStyle(columnHead);
    }

}
