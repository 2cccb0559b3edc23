/*
 * Holds a registered member's profile and registration context (store, terminal type and number,
 * store user) as a mutable bean; Lombok generates getters, setters and a toString that covers
 * every field.
 */
package com.brivitra.member.application.result;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.util.Date;

@Getter
@Setter
@ToString
public class RegisterMemberResult {

    /**  会员id */
    private Long id;
    /**  会员姓名 */
    private String name;
    /**  会员性别 */
    private Byte sex;
    /**  会员手机号 */
    private String mobile;
    /**  生日 */
    private Date birthday;
    /**  注册 门店id */
    private Long registerStoreId;
    /**  注册终端类型 */
    private Byte registerTerminalType;
    /**  注册门店终端 */
    private String registerTerminalNum;
    /**  注册店员id */
    private Long registerStoreUserId;
}
