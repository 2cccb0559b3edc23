/*
 * Carries two member totals, new members and all members, both boxed so either can be null.
 * Equality, hashing and toString are spelled out explicitly over both fields.
 */
package com.brivitra.member.business.basic.ddd.dal.dto;

import lombok.Data;
import lombok.ToString;

@Data
@ToString
public class MbrCount {

  private Integer newMembers;

  private Integer totalMembers;

  public Integer getNewMembers() {
    return this.newMembers;
  }

  public Integer getTotalMembers() {
    return this.totalMembers;
  }

  public void setNewMembers(Integer newMembers) {
    this.newMembers = newMembers;
  }

  public void setTotalMembers(Integer totalMembers) {
    this.totalMembers = totalMembers;
  }

  /**
   * Compares newMembers first and returns false on a mismatch, then decides on totalMembers; in
   * each field null matches only null.
   */
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof MbrCount)) return false;
    MbrCount other = (MbrCount)o;
    if (!other.canEqual(this)) return false;
    Object this$newMembers = getNewMembers(); Object other$newMembers = other.getNewMembers(); if ((this$newMembers == null) ? (other$newMembers != null) : !this$newMembers.equals(other$newMembers)) return false; Object this$totalMembers = getTotalMembers(); Object other$totalMembers = other.getTotalMembers(); return (this$totalMembers == null) ? (other$totalMembers == null) : this$totalMembers.equals(other$totalMembers);
  }
  protected boolean canEqual(Object other) {
    return other instanceof MbrCount;
  }
  /**
   * For example, newMembers 3 and totalMembers 10 give (59+3)*59+10 = 3668; both null give
   * (59+43)*59+43 = 6061.
   */
  public int hashCode() {
    int PRIME = 59;
    int result = 1;
    Object $newMembers = getNewMembers(); result = result * 59 + (($newMembers == null) ? 43 : $newMembers.hashCode()); Object $totalMembers = getTotalMembers(); return result * 59 + (($totalMembers == null) ? 43 : $totalMembers.hashCode());
  }

  /**
   * Produces text such as MbrCount(newMembers=3, totalMembers=10); a null field prints as null.
   */
  public String toString() {
    return "MbrCount(newMembers=" + getNewMembers() + ", totalMembers=" + getTotalMembers() + ")";
  }
}
