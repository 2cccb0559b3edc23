/*
 * Holds a generated mini-program QR code as an in-memory image, with accessors from Lombok.
 */
package com.brivitra.member.application.result;

import lombok.AllArgsConstructor;
import lombok.Data;

import java.awt.image.BufferedImage;

@Data
@AllArgsConstructor
public class MemberAppletQRCodeResult {

    private BufferedImage bufferedImage;

}
