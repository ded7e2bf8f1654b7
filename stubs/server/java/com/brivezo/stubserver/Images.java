/*
 * Stand-in for the ticket service: plain placeholder images (one solid colour per kind of picture),
 * the captcha picture, drawn as seven-segment digits so that no font is needed, and the order QR code.
 */
package com.brivezo.stubserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

final class Images {

	private Images() {
	}

	/** /img/KIND/ID.png: a solid rectangle, its colour and shape telling the kinds apart. */
	static byte[] placeholder(String path) {
		String[] seg = path.split("/");
		String kind = seg.length > 2 ? seg[2] : "";
		int w = 200, h = 200;
		Color c;
		if ("poster".equals(kind) || "trailer".equals(kind)) {
			w = 200; h = 280; c = new Color(0x3F51B5);
		} else if ("banner".equals(kind) || "splash".equals(kind)) {
			w = 360; h = 160; c = new Color(0xFF9800);
			if ("splash".equals(kind)) { w = 360; h = 640; }
		} else if ("avatar".equals(kind) || "star".equals(kind)) {
			c = new Color(0x4CAF50);
		} else if ("cinema".equals(kind) || "gallery".equals(kind) || "post".equals(kind)) {
			w = 320; h = 200; c = new Color(0x9E9E9E);
		} else {
			w = 64; h = 64; c = new Color(0x009688);
		}
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(c);
		g.fillRect(0, 0, w, h);
		g.dispose();
		return png(img);
	}

	// segments a b c d e f g of each digit
	private static final int[] SEGMENTS = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};

	static byte[] digits(String code) {
		int n = code == null ? 0 : code.length();
		BufferedImage img = new BufferedImage(Math.max(1, n) * 30 + 10, 50, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, img.getWidth(), img.getHeight());
		g.setColor(Color.BLACK);
		for (int i = 0; i < n; i++) {
			char ch = code.charAt(i);
			if (ch < '0' || ch > '9') {
				continue;
			}
			int s = SEGMENTS[ch - '0'];
			int x = 10 + i * 30, y = 5, w = 18, t = 3;
			if ((s & 1) != 0) g.fillRect(x, y, w, t);
			if ((s & 2) != 0) g.fillRect(x + w - t, y, t, 20);
			if ((s & 4) != 0) g.fillRect(x + w - t, y + 20, t, 20);
			if ((s & 8) != 0) g.fillRect(x, y + 37, w, t);
			if ((s & 16) != 0) g.fillRect(x, y + 20, t, 20);
			if ((s & 32) != 0) g.fillRect(x, y, t, 20);
			if ((s & 64) != 0) g.fillRect(x, y + 19, w, t);
		}
		g.dispose();
		return png(img);
	}

	/** /movie/qr: the order's ticket code as a QR code (zxing), black modules on white. */
	static byte[] qr(String code) {
		try {
			BitMatrix m = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 200, 200);
			BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
			for (int x = 0; x < m.getWidth(); x++) {
				for (int y = 0; y < m.getHeight(); y++) {
					img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
				}
			}
			return png(img);
		} catch (WriterException e) {
			throw new IllegalStateException(e);
		}
	}

	private static byte[] png(BufferedImage img) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
