package com.brivitra.member.business.basic.mvc.service.command;

import lombok.Data;

/**
 * One row of the member import result sheet.
 */
@Data
public class ExportErrorExcelCommand {

    /** status of a row that was not imported */
    public static final Integer FAIL = -1;

    /** status of a row that was imported */
    public static final Integer SUCCESS = 1;

    private int rowNum;

    private String phone;

    private String name;

    private String sex;

    private String birthDay;

    private String mbrLevelName;

    private String balance;

    private String score;

    private String failReason;

    /**
     * status holds FAIL (-1) or SUCCESS (1); compare with equals, since both sides are Integer
     * objects.
     */
    private Integer status;
}
