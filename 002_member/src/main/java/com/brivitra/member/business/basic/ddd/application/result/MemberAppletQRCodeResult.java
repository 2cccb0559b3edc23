/*
 * Result holding a QR code as an in-memory BufferedImage. Lombok @Data adds a setter, so the image
 * can still be replaced after construction.
 */
package com.brivitra.member.business.basic.ddd.application.result;

import lombok.Data;
import lombok.ToString;

import java.awt.image.BufferedImage;

@Data
@ToString
public class MemberAppletQRCodeResult {

    private BufferedImage bufferedImage;

    public MemberAppletQRCodeResult(BufferedImage bufferedImage) {
        this.bufferedImage = bufferedImage;
    }
}
