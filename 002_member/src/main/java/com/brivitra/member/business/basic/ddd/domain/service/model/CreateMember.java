package com.brivitra.member.business.basic.ddd.domain.service.model;

import com.brivitra.domain.shared.model.Sex;
import com.brivitra.member.business.basic.ddd.domain.model.OperationInfo;
import java.math.BigDecimal;
import java.util.Date;
import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * What a member is registered with; the opening balance, score and pay-verify setting are given
 * only by the back office.
 */
@Getter
@AllArgsConstructor
public class CreateMember {

    private String name;

    private Sex sex;

    private String mobile;

    private String headimgurl;

    private Date birthday;

    private Long mbrLevelId;

    private OperationInfo registerOperationInfo;

    /**
     * BigDecimal and Long wrappers: null means not given, which is distinct from an opening
     * balance of 0.
     */
    private BigDecimal availableBalance;

    private Long availableScore;

    private Integer payVerify;

    /**
     * Registration outside the back office: balance, score and pay verify stay null for the caller
     * to default.
     */
    public CreateMember(String name, Sex sex, String mobile, String headimgurl, Date birthday, Long mbrLevelId,
                        OperationInfo registerOperationInfo) {
        this(name, sex, mobile, headimgurl, birthday, mbrLevelId, registerOperationInfo, null, null, null);
    }
}
