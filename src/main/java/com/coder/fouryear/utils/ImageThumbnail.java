package com.coder.fouryear.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 图片压缩
 */
public class ImageThumbnail {

	/**
	 * 把图片压缩成不超过maxSize KB的JPEG数据。
	 * The JPEG quality is lowered in steps of 10 down to 10; if the picture is still too large, its
	 * width and height are halved and the quality steps start again.
	 *
	 * @param imgPath 图片的本地路径
	 * @param maxSize 最大大小，单位KB
	 * @return 压缩后的数据；文件不是图片时为null
	 * @throws IOException 文件不存在或读写失败
	 */
	public static byte[] compressAndGenImage(String imgPath, int maxSize) throws IOException {
		if (imgPath == null || !new File(imgPath).isFile()) {
			throw new FileNotFoundException(imgPath);
		}
		Bitmap image = BitmapFactory.decodeFile(imgPath);
		if (image == null) {
			return null;
		}
		long maxBytes = maxSize * 1024L;
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		try {
			while (true) {
				int quality = 100;
				os.reset();
				image.compress(Bitmap.CompressFormat.JPEG, quality, os);
				while (os.size() > maxBytes && quality > 10) {
					quality -= 10;
					os.reset();
					image.compress(Bitmap.CompressFormat.JPEG, quality, os);
				}
				if (os.size() <= maxBytes || image.getWidth() <= 1 || image.getHeight() <= 1) {
					break;
				}
				// 缩小一半再压缩
				Bitmap smaller = Bitmap.createScaledBitmap(image, image.getWidth() / 2, image.getHeight() / 2, true);
				image.recycle();
				image = smaller;
			}
			return os.toByteArray();
		} finally {
			image.recycle();
			os.close();
		}
	}
}
