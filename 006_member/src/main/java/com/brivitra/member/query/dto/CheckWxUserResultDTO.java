/*
 * Holds the member card number returned as a check result.
 */
package com.brivitra.member.query.dto;

import lombok.Data;

@Data
public class CheckWxUserResultDTO {

    private String memberCardNum;
}
