/*
 * New and total member counts, extended by the terminal and time breakdowns.
 */
package com.brivitra.member.query.dal.model.count.app;

import lombok.Data;

@Data
public class MbrCount {
    //新增会员数
    private Integer newMembers;
    //总会员数
    private Integer totalMembers;
}
