/*
 * Maps the agreement flag byte to a constant: 1 is AGREE and 0 is DISAGREE.
 */
package com.brivitra.member.business.basic.ddd.domain.model;

//0.不同意 1.同意
public enum AgreementType {

    AGREE("同意",(byte)1),

    DISAGREE("不同意",(byte)0);

    public final String name;
    public final   byte value;

    AgreementType(String name, byte value) {
        this.name = name;
        this.value = value;
    }

    /**
     * Linear search by byte value; any byte other than 0 or 1 returns null.
     */
    public static AgreementType getAgreementType(byte agreement) {
        for ( AgreementType type : values()) {
            if(type.value==agreement) {
                return type;
            }
        }
        return null;
    }
}
