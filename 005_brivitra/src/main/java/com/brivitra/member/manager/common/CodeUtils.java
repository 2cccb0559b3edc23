/*
 * Produces barcode and QR code images from text. generateBarcode and generateQrCode draw the
 * symbol with ZXing, write it as PNG into an in-memory buffer and return the bytes as Base64 text
 * via base64Encode. They return an empty string on a caught failure. generate draws a Code 39 bar
 * code with barcode4j straight into a caller-supplied stream.
 */
package com.brivitra.member.manager.common;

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

/**
 * 条形码、二维码生成工具类
 */
public class CodeUtils {

	/**
	 * 生成条形码 CODE-128 - 可包含一串数字，字母。
	 * @param code
	 * @return
	 */
	public static String generateBarcode(String code) {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream(512);
			// Passing null hints leaves ZXing's default character handling in place; the image is
			// 700 by 150 pixels.
			BitMatrix bitMatrix = new MultiFormatWriter().encode(code,BarcodeFormat.CODE_128, 700, 150, null);
			MatrixToImageWriter.writeToStream(bitMatrix, "png", baos);
			byte[] imageNum = baos.toByteArray();
			return base64Encode(imageNum);
		}catch(Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Base64编码
	 * @param baytes
	 * @return
	 */
	public static final String base64Encode(byte[] baytes) {
		// The byte count is printed to standard output on every call.
		System.out.println(baytes.length);
		// The MIME encoder breaks the Base64 text with a newline every 76 characters, so the
		// result is not one unbroken line.
		return Base64.getMimeEncoder(76, "\n".getBytes()).encodeToString(baytes);
	}


	/**
	 * 生成二维码
	 * @param code
	 * @return
	 */
	public static String generateQrCode(String code){
		String format = "png";
		Hashtable<EncodeHintType, String> hints= new Hashtable<>();
		// UTF-8 lets non-ASCII text be encoded into the QR symbol.
		hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
		//图像数据转换，使用了矩阵转换
		ByteArrayOutputStream baos = new ByteArrayOutputStream(512);
		try {
			BitMatrix bitMatrix = new MultiFormatWriter().encode(code,BarcodeFormat.QR_CODE, 300, 300,hints);
			MatrixToImageWriter.writeToStream(bitMatrix, format, baos);
			byte[] imageNum = baos.toByteArray();
			return base64Encode(imageNum);
		} catch (WriterException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return "";
	}








    public static void generate(String msg, OutputStream ous) {

        // A null message or stream writes nothing and returns without error.
        if (msg == null || ous == null) {
            return;
        }

        Code39Bean bean = new Code39Bean();

        final int dpi = 250;

        //Configure the barcode generator
        bean.setModuleWidth(UnitConv.in2mm(1.0f / dpi)); //makes the narrow bar
        //width exactly one pixel
        bean.setWideFactor(3);
        // No quiet-zone margin and no human-readable text are drawn, so the image holds only the
        // bars.
        bean.doQuietZone(false);
        bean.setMsgPosition(HumanReadablePlacement.HRP_NONE);

        String format = "image/png";
        try {

            // The canvas writes a binary black-and-white PNG at 250 dpi into the given stream,
            // with antialiasing on and no rotation; the stream is left open.
            BitmapCanvasProvider canvas = new BitmapCanvasProvider(
                    ous, format, dpi, BufferedImage.TYPE_BYTE_BINARY, true, 0);

            bean.generateBarcode(canvas, msg);
            // finish completes the image encoding; without it the stream may get no complete PNG.
            canvas.finish();
        }catch(IOException e){
            throw new RuntimeException(e);
        }



    }


}
