package com.zendalix.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import android.graphics.Bitmap;
import android.os.Environment;

/**
 * Writes a cropped offer image to a JPEG file in external storage, from where AddOfferTask
 * uploads it (the path is queued with the offer, so the file must outlive the screen).
 */
public class ScalingUtilities {

	private static final String IMAGE_FOLDER = "ZendaLix";

	/**
	 * @param bitmap the image to store
	 * @param imageIndex number of the image within the offer, part of the file name
	 * @return the absolute path of the written file, or "" when it could not be written
	 */
	public static String createFileFromBitmap(Bitmap bitmap, int imageIndex) {
		File folder = new File(Environment.getExternalStorageDirectory(), IMAGE_FOLDER);
		// If the folder cannot be made, opening the stream below throws and the method returns "".
		folder.mkdirs();
		// The millisecond timestamp keeps earlier offers' files from being overwritten. imageIndex
		// keeps apart images written in the same millisecond.
		File file = new File(folder, "offer_" + System.currentTimeMillis() + "_" + imageIndex + ".jpg");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// JPEG at quality 90 of 100.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return file.getAbsolutePath();
	}
}
