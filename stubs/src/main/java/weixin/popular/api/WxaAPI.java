package weixin.popular.api;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.client.j2se.MatrixToImageConfig;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import java.awt.image.BufferedImage;
import weixin.popular.bean.wxa.Getwxacode;
import weixin.popular.bean.wxa.LineColor;

/**
 * Stand-in for WeChat's mini-program API. It shadows weixin-popular 2.8.32's WxaAPI (the stubs
 * come first on the classpath) with the one method the code calls. WeChat cannot be reached, so
 * the mini-program code is drawn locally: a QR code of the page path, width pixels wide, in the
 * line colour asked for. As with WeChat (whose error answer is no image), a blank token or path
 * gives null.
 */
public class WxaAPI {

    private static final int DEFAULT_WIDTH = 430;

    public static BufferedImage getwxacode(String access_token, Getwxacode getwxacode) {
        if (access_token == null || access_token.trim().isEmpty() || getwxacode == null
                || getwxacode.getPath() == null || getwxacode.getPath().trim().isEmpty()) {
            return null;
        }
        int width = getwxacode.getWidth() == null ? DEFAULT_WIDTH : getwxacode.getWidth();
        try {
            // Unlike WeChat, which draws a round mini-program code, this draws a square QR code.
            BitMatrix matrix = new QRCodeWriter().encode(getwxacode.getPath(), BarcodeFormat.QR_CODE, width, width);
            return MatrixToImageWriter.toBufferedImage(matrix, new MatrixToImageConfig(lineColor(getwxacode.getLine_color()), 0xFFFFFFFF));
        } catch (WriterException | IllegalArgumentException e) {
            return null;
        }
    }

    private static int lineColor(LineColor color) {
        if (color == null) {
            return 0xFF000000;
        }
        try {
            return 0xFF000000 | Integer.parseInt(color.getR()) << 16 | Integer.parseInt(color.getG()) << 8 | Integer.parseInt(color.getB());
        } catch (NumberFormatException e) {
            return 0xFF000000;
        }
    }
}
