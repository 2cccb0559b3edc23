/*
 * Renders text as scannable images: ZXing draws Code 128 barcodes and QR codes into PNG bytes
 * returned as Base64 text, while barcode4j streams a Code 39 PNG straight into a caller's output
 * stream.
 */
package com.brivitra.member.h5.common.utils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.common.BitMatrix;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Base64;
import java.util.Hashtable;

import org.krysalis.barcode4j.HumanReadablePlacement;
import org.krysalis.barcode4j.impl.code39.Code39Bean;
import org.krysalis.barcode4j.output.bitmap.BitmapCanvasProvider;
import org.krysalis.barcode4j.tools.UnitConv;

/***
 * @description: 条形码、二维码生成
 **/
public class CodeUtils {

    /**
     * 条形码生成
     * @param code 内容
     * @return base64
     */
    public static String generateBarcode(String code) {
        try {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream(512);
            // Code 128 at 700 by 150 pixels with no hints; any exception from encoding or writing
            // is printed and turned into an empty result instead of being thrown.
            BitMatrix bitMatrix = new MultiFormatWriter().encode(code, BarcodeFormat.CODE_128, 700, 150, null);
            MatrixToImageWriter.writeToStream(bitMatrix, "png", outputStream);
            return base64Encode(outputStream.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Base64编码
     * @param baytes 字节
     */
    public final static String base64Encode(byte[] baytes) {
        System.out.println(baytes.length);
        // The MIME encoder breaks the Base64 text into 76-character lines joined by a newline, so
        // the result spans several lines for any image over 57 bytes.
        Base64.Encoder encoder = Base64.getMimeEncoder(76, "\n".getBytes());
        return encoder.encodeToString(baytes);
    }

    /**
     * 生成二维码
     * @param code 内容
     * @return base64
     */
    public static String generateQrCode(String code) {
        String format = "png";// 图像类型
        Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
        // The UTF-8 hint makes ZXing encode the content as UTF-8 bytes, so Chinese text survives
        // the round trip.
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream(512);
        try {
            BitMatrix bitMatrix = new MultiFormatWriter().encode(code, BarcodeFormat.QR_CODE, 300, 300, hints);
            MatrixToImageWriter.writeToStream(bitMatrix, format, outputStream);
            return base64Encode(outputStream.toByteArray());
        } catch (WriterException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached only when encoding or writing threw.
        return "";
    }

    /**
     * Generates a Code39 barcode.
     *
     * @param msg the message to encode
     * @param ous OutputStream to write to
     */
    public static void generate(String msg, OutputStream ous) {
        // A null message or stream silently does nothing.
        if (msg == null || ous == null) {
            return;
        }

        Code39Bean bean = new Code39Bean();

        // At 250 dpi one pixel is 1/250 inch, about 0.1016 mm, so the narrow bar set below is
        // exactly one pixel wide and each wide bar three pixels.
        final int dpi = 250;

        // configure the barcode generator
        bean.setModuleWidth(UnitConv.in2mm(1.0f / dpi)); // makes the narrow bar
        // width exactly one pixel
        bean.setWideFactor(3);
        // No blank margin and no printed text, so the image holds only the bars.
        bean.doQuietZone(false);
        bean.setMsgPosition(HumanReadablePlacement.HRP_NONE);

        String format = "image/png";

        // Monochrome PNG at the same 250 dpi with no rotation; finish must run after drawing to
        // encode the image into ous, which this method does not close.
        try {
            // Set up the canvas provider for monochrome PNG output
            BitmapCanvasProvider canvas = new BitmapCanvasProvider(
                    ous, format, dpi, BufferedImage.TYPE_BYTE_BINARY, true, 0);

            // Generate the barcode
            bean.generateBarcode(canvas, msg);

            // Signal end of generation
            canvas.finish();

        } catch (IOException e) {
            // I/O failures are rethrown unchecked.
            throw new RuntimeException(e);
        }

    }
}
