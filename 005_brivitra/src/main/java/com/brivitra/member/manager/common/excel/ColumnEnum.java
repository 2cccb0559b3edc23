/*
 * Maps the zero-based column positions of an imported member sheet to the keys their values are
 * stored under; get scans the constants in order and returns null for any index with no constant,
 * such as 7 or above.
 */
package com.brivitra.member.manager.common.excel;

public enum ColumnEnum {
    MOBILE(0,"mobile"),
    NAME(1,"name"),
    SEX(2,"sex"),
    BIRTHDAY(3,"birthday"),
    MBRLEVELNAME(4,"mbrLevelName"),
    BALANCE(5,"balance"),
    SCORE(6,"score");

    public Integer index;
    public String key;

    ColumnEnum(Integer index,String key){
        this.index = index;
        this.key = key;
    }

    public static  ColumnEnum get(Integer index){
        for (ColumnEnum columnEnum:ColumnEnum.values()){
            if(columnEnum.index.equals(index))
                return columnEnum;
        }
        return null;
    }



}
