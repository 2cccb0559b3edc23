/*
 * Writes a collection of objects into an Excel workbook, one sheet per block of up to 10000 rows,
 * each sheet starting with a header row. buildExcel works out the blocks from ExcelData and
 * creates every sheet on the calling thread. It then hands each sheet and its slice to a shared
 * pool, where buildSheet fills it, and returns only after every task has finished. Cell values are
 * read by reflection from the fields named in ExcelHeader, and every cell is written through
 * setCellValue, which is synchronized on the instance, so sheets filled in parallel take turns
 * writing cells.
 */
package com.brivitra.mbrmanager.common.excel;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.CreationHelper;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.springframework.util.ReflectionUtils;

/**
 * Excel导出
 */
public class ExcelExport {
    /**
     * 默认每一页最大数据量为1W
     */
    private static final int SHEET_DEFAULT_DATA_SIZE = 10000;
    /**
     * Static, so these 100 threads are shared by every export in the JVM, and sheets from separate
     * exports can be built side by side.
     */
    private static final ExecutorService EXPORT_EXCEL_THREAD_POOL = Executors.newFixedThreadPool( 100 );

    private final ExcelHeader excelHeader;
    private final ExcelData excelData;
    private Workbook workbook;
    /**
     * 日期单元格样式
     */
    private CellStyle dateCellStyle;

    public ExcelExport(ExcelHeader excelHeader, ExcelData excelData) {
        this( new XSSFWorkbook(), excelHeader, excelData);
    }

    public ExcelExport(Workbook workbook, ExcelHeader excelHeader, ExcelData excelData) {
        this.workbook = workbook;
        this.excelHeader = excelHeader;
        this.excelData = excelData;
        // The date style is created once per workbook and reused for every Date cell, because a
        // style belongs to the workbook that made it.
        this.dateCellStyle = workbook.createCellStyle();
        CreationHelper creationHelper = workbook.getCreationHelper();
        dateCellStyle.setDataFormat(creationHelper.createDataFormat().getFormat("yyyy-MM-dd  hh:mm:ss"));

    }

    /**
     * 构建Excel
     *
     * @throws InterruptedException
     */
    public void buildExcel() throws InterruptedException {
        // Ceiling division: 25000 items give 2 full sheets plus 1 for the remaining 5000, so 3 in
        // all. With no data there are 0 sheets, the latch starts at 0 and await returns at once.
        int sheetNum = excelData.size() / SHEET_DEFAULT_DATA_SIZE;
        sheetNum += ( excelData.size() % SHEET_DEFAULT_DATA_SIZE ) > 0 ? 1 : 0;
        CountDownLatch latch = new CountDownLatch( sheetNum );
        List<Future<?>> futures = new ArrayList<>();

        for (int i = 0; i < sheetNum; i++) {
            Iterable<Object> data = excelData.subData( i * SHEET_DEFAULT_DATA_SIZE, SHEET_DEFAULT_DATA_SIZE );
            // Sheets are created here, in order, before their tasks run, so they are named 第1页,
            // 第2页 and so on whichever task finishes first.
            Sheet sheet = workbook.createSheet( String.format( "第%d页", i + 1 ) );
            futures.add( EXPORT_EXCEL_THREAD_POOL.submit( () -> buildSheet( sheet, data, latch ) ) );
        }
        // Each task counts down in its finally block, so this wait also ends when a sheet fails.
        // The futures are read afterwards to bring such a failure back to the caller.
        latch.await();
        for (Future<?> future : futures) {
            try {
                future.get();
            } catch (ExecutionException e) {
                // Futures are checked in sheet order, so the first failed sheet is rethrown with
                // its cause and any later failure goes unreported.
                throw new IllegalStateException( "Failed to build sheet", e.getCause() );
            }
        }
    }

    private void buildSheet(Sheet sheet, Iterable<Object> dataColl, CountDownLatch latch) {
        try {
            Iterator<Object> dataIterator = dataColl.iterator();
            int rowNum = 0;
            // Row 0 holds the header, so data rows start at 1, and a 10000-item slice fills rows 1
            // to 10000.
            Row row = sheet.createRow( rowNum++ );
            // 构建Excel 标题
            buildHeader( row );
            while (dataIterator.hasNext()) {
                row = sheet.createRow( rowNum++ );
                Object data = dataIterator.next();
                ExcelHeader.Header[] headers = excelHeader.getHeaders();
                // Column i always matches header i. When the object has no field of that name,
                // which findField also looks for in superclasses, the cell is never created and
                // that column stays blank for the row.
                for (int i = 0; i < headers.length; i++) {
                    String fieldName = headers[i].getFieldName();
                    Field field = ReflectionUtils.findField( data.getClass(), fieldName );
                    if (field != null) {
                        field.setAccessible( true );
                        Object value = ReflectionUtils.getField( field, data );
                        Cell cell = row.createCell( i );
                        setCellValue( cell, value );
                    }
                }
            }
        } finally {
            latch.countDown();
        }
    }

    /**
     * 构建Excel表头信息.
     *
     * @param row 表头行
     */
    private void buildHeader(Row row) {
        int columnNum = 0;
        for ( ExcelHeader.Header header : excelHeader.getHeaders() ) {
            Cell cell = row.createCell( columnNum++ );
            setCellValue( cell, header.getName() );
        }
    }

    /**
     * A null value leaves the cell empty, and values that are neither dates nor numbers are
     * written as text through toString. Every Number is stored as a double, so a long above 2^53
     * is rounded.
     */
    private synchronized void setCellValue(Cell cell, Object value) {
        if (value == null) {
            return;
        }
        if (value instanceof String) {
            cell.setCellType( CellType.STRING );
            cell.setCellValue( ( String ) value );
        } else if (value instanceof Date) {
            cell.setCellStyle( dateCellStyle );
            cell.setCellValue( ( Date ) value );
        } else if (value instanceof Number) {
            cell.setCellType( CellType.NUMERIC );
            cell.setCellValue( ( ( Number ) value ).doubleValue() );
        } else {
            cell.setCellType( CellType.STRING );
            cell.setCellValue( value.toString() );
        }
    }

    public Workbook getWorkbook() {
        return workbook;
    }

    public ExcelHeader getExcelHeader() {
        return excelHeader;
    }

    public ExcelData getExcelData() {
        return excelData;
    }
}
