/*
 * Exports a list in one call: it wraps the list in SimpleExcelData, builds every sheet on a new
 * XSSF workbook through ExcelExport and returns that workbook once all sheets are done.
 */
package com.brivitra.mbrmanager.common.excel;

import java.util.List;

import org.apache.poi.ss.usermodel.Workbook;

public class ExcelUtils {

    /**
     * 导出Excel
     *
     * @param excelHeader
     * @param dataList
     * @return
     * @throws InterruptedException
     */
    public static Workbook export(ExcelHeader excelHeader, List<Object> dataList) throws InterruptedException {
        ExcelExport excelExport = new ExcelExport( excelHeader, new SimpleExcelData( dataList ) );
        excelExport.buildExcel();
        return excelExport.getWorkbook();
    }
}
