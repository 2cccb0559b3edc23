package com.brivitra.mbrmanager.common.excel;

/**
 * excel数据接口
 */
public interface ExcelData {

    /**
     * 数据总条数
     *
     * @return
     */
    int size();

    /**
     * 截取数据
     *
     * @param start
     * @param size
     * @return
     */
    Iterable<Object> subData(int start, int size);
}
