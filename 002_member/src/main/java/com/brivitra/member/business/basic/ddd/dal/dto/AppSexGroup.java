/*
 * Pairs an integer sex code with a member count, with accessors, equality, hashing and toString
 * written out in full.
 */
package com.brivitra.member.business.basic.ddd.dal.dto;

import lombok.Data;
import lombok.ToString;

@Data
@ToString
public class AppSexGroup {
  /**
   * Primitive int, so an unset sex reads as 0; memberNum is boxed and may be null.
   */
  private int sex;
  private Integer memberNum;

  public int getSex() {
    return this.sex;
  }

  public Integer getMemberNum() {
    return this.memberNum;
  }

  public void setSex(int sex) {
    this.sex = sex;
  }

  public void setMemberNum(Integer memberNum) {
    this.memberNum = memberNum;
  }

  /**
   * Equal when the sex codes match and the counts are equal or both null; the canEqual call lets a
   * subclass refuse equality with this type.
   */
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof AppSexGroup)) return false;
    AppSexGroup other = (AppSexGroup)o;
    if (!other.canEqual(this)) return false;
    if (getSex() != other.getSex()) return false;
    Object this$memberNum = getMemberNum(); Object other$memberNum = other.getMemberNum(); return (this$memberNum == null) ? (other$memberNum == null) : this$memberNum.equals(other$memberNum);
  }
  protected boolean canEqual(Object other) {
    return other instanceof AppSexGroup;
  }
  /**
   * Mixes the fields with multiplier 59 and uses 43 for a null count; for example, sex 1 with a
   * null count gives (1*59+1)*59+43 = 3583.
   */
  public int hashCode() {
    int PRIME = 59;
    int result = 1;
    result = result * 59 + getSex();
    Object $memberNum = getMemberNum(); return result * 59 + (($memberNum == null) ? 43 : $memberNum.hashCode());
  }
  public String toString() {
    return "AppSexGroup(sex=" + getSex() + ", memberNum=" + getMemberNum() + ")";
  }
}
