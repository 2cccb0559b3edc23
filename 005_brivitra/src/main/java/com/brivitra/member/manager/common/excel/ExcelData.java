package com.brivitra.member.manager.common.excel;

/**
 * excel数据接口
 */
public interface ExcelData {

    /**
     * 获取数据大小
     * @return
     */
    int size();

    /**
     * 获取指定区间的数据
     * @param start
     * @param size
     * @return
     */
    Iterable<Object> subData(int start, int size);
}
