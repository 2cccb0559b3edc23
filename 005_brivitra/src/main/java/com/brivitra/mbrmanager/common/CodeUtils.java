/*
 * Renders text as images. generateBarcode draws a 700x150 Code 128 barcode and generateQrCode a
 * 300x300 UTF-8 QR code, both with ZXing; each writes a PNG into memory and returns it as Base64
 * text through base64Encode. generate instead streams a Code 39 barcode from Barcode4J straight
 * into a caller's stream.
 */
package com.brivitra.mbrmanager.common;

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
import java.util.Hashtable;

import org.krysalis.barcode4j.HumanReadablePlacement;
import org.krysalis.barcode4j.impl.code39.Code39Bean;
import org.krysalis.barcode4j.output.bitmap.BitmapCanvasProvider;
import org.krysalis.barcode4j.tools.UnitConv;

import sun.misc.BASE64Encoder;

public class CodeUtils {

	/**
	 * 编码生成条形码
	 */
	public static String generateBarcode(String code) {
		try {
			ByteArrayOutputStream ous = new ByteArrayOutputStream(512);
			MultiFormatWriter mf = new MultiFormatWriter();
			 //开始生成条形码
	        BitMatrix bm = mf.encode(code, BarcodeFormat.CODE_128, 700, 150, null);
	        //保存条形码
	        MatrixToImageWriter.writeToStream(bm, "png", ous);
	        // The Base64 text of the PNG bytes is the result; any exception from encoding or
	        // writing falls to the catch and yields an empty string.
	        return base64Encode(ous.toByteArray());
	        
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
	
	/**
	 * The JDK-internal encoder splits its output into lines, so the returned text can contain line
	 * separators.
	 */
	public final static String base64Encode(byte[] baytes){
		System.out.println(baytes.length);
        BASE64Encoder encoder = new BASE64Encoder();
        return encoder.encode(baytes);
	}
    
    /**
     * 生成二维码图片
     */
	public static String generateQrCode(String code) {
		String format="png";
		 Hashtable<EncodeHintType, String> hints=new Hashtable<EncodeHintType, String>();  
         // Without this hint, ZXing encodes the QR content in its default character set.
         hints.put(EncodeHintType.CHARACTER_SET, "utf-8");//设置二维码字符编码格式  
         ByteArrayOutputStream ous = new ByteArrayOutputStream(512);
         try {
			BitMatrix bm=new MultiFormatWriter().encode(code, BarcodeFormat.QR_CODE, 300, 300, hints);
			MatrixToImageWriter.writeToStream(bm, format, ous);
			 return base64Encode(ous.toByteArray());
		} catch (WriterException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Reached only after a WriterException or IOException; other runtime exceptions propagate.
		return "";
        
    }
	
	public static void generate(String msg, OutputStream ous) {
        // Writes nothing when either argument is null.
        if (msg == null || ous == null) {
            return;
        }

        Code39Bean bean = new Code39Bean();

        // At 250 dpi one module is 1/250 inch, which in2mm turns into about 0.1016 mm, so the
        // narrowest bar is one dot wide.
        final int dpi = 250;
        //配置对象
        double d = UnitConv.in2mm(1.0f / dpi);
        bean.setModuleWidth(d);
        // Wide bars are three times the narrow width.
        bean.setWideFactor(3);
        // With no quiet zone and no human-readable text, the image holds only the bars.
        bean.doQuietZone(false);
        
        bean.setMsgPosition(HumanReadablePlacement.HRP_NONE);

        String format = "image/png";
        // The canvas renders a one-bit black-and-white PNG at the same 250 dpi, unrotated, into
        // ous.
        try {
            //输出到流
            BitmapCanvasProvider canvas = new BitmapCanvasProvider(ous, format,
                    dpi, BufferedImage.TYPE_BYTE_BINARY, true, 0);

            //生成条形码
            bean.generateBarcode(canvas, msg);
            // finish writes the rendered bitmap to the stream, so it must follow generateBarcode.
            canvas.finish();
        } catch (IOException e) {
            // IO failures become unchecked here, unlike the two Base64 methods, which return an
            // empty string.
            throw new RuntimeException(e);
        }
    }

}
