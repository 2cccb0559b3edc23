/*
 * Identifies a coupon by id and gives the channel to release it through.
 */
package com.brivitra.member.business.coupon.ddd.application.command;

import com.brivitra.dddbase.application.Command;
import lombok.Data;

@Data
public class ReleaseCouponCommand implements Command {
    private Long id;
    /**
     *  发行渠道
     */
    private Byte releaseChannel;
}
