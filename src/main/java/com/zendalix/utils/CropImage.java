package com.zendalix.utils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.zendalix.zendalix.R;

/**
 * Shows the picked image with a fixed, centred crop area of the requested aspect ratio
 * (extras "aspectX"/"aspectY"). Save returns RESULT_OK with the cropped image, scaled to
 * "outputX" x "outputY" when "scale" is set, as a Bitmap in the extra "data"; Discard
 * returns RESULT_CANCELED.
 */
public class CropImage extends Activity {

	/** Longest side the picked image is decoded at, to keep the bitmaps small. */
	private static final int MAX_DECODE_SIZE = 2048;

	private Bitmap source;
	private Rect cropRect;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crop_image);

		Intent intent = getIntent();
		String imagePath = intent.getStringExtra("image-path");
		source = imagePath == null ? null : decode(imagePath);
		if (source == null) {
			Utilities.displayToastMsg(this, "Unable to Load Image");
			setResult(RESULT_CANCELED);
			finish();
			return;
		}

		cropRect = centredCrop(source.getWidth(), source.getHeight(),
				intent.getIntExtra("aspectX", 0), intent.getIntExtra("aspectY", 0));

		ImageView imageView = (ImageView) findViewById(R.id.crop_image_img);
		imageView.setImageBitmap(withCropArea(source, cropRect));

		Button btnSave = (Button) findViewById(R.id.crop_image_btn_save);
		Button btnDiscard = (Button) findViewById(R.id.crop_image_btn_discard);

		btnSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onSave();
			}
		});
		btnDiscard.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}

	private void onSave() {
		Intent intent = getIntent();
		Bitmap cropped = Bitmap.createBitmap(source, cropRect.left, cropRect.top,
				cropRect.width(), cropRect.height());
		int outputX = intent.getIntExtra("outputX", 0);
		int outputY = intent.getIntExtra("outputY", 0);
		if (intent.getBooleanExtra("scale", false) && outputX > 0 && outputY > 0) {
			cropped = Bitmap.createScaledBitmap(cropped, outputX, outputY, true);
		}
		Intent result = new Intent();
		if (intent.getBooleanExtra("return-data", false)) {
			result.putExtra("data", cropped);
		}
		setResult(RESULT_OK, result);
		finish();
	}

	private static Bitmap decode(String path) {
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		decodeStream(path, bounds);
		int sample = 1;
		while (bounds.outWidth / sample > MAX_DECODE_SIZE
				|| bounds.outHeight / sample > MAX_DECODE_SIZE) {
			sample *= 2;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		return decodeStream(path, opts);
	}

	private static Bitmap decodeStream(String path, BitmapFactory.Options opts) {
		InputStream in = null;
		try {
			in = new FileInputStream(path);
			return BitmapFactory.decodeStream(in, null, opts);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/** The largest centred rectangle of aspect aspectX:aspectY; the whole image without an aspect. */
	private static Rect centredCrop(int width, int height, int aspectX, int aspectY) {
		int cropWidth = width;
		int cropHeight = height;
		if (aspectX > 0 && aspectY > 0) {
			cropHeight = width * aspectY / aspectX;
			if (cropHeight > height) {
				cropHeight = height;
				cropWidth = height * aspectX / aspectY;
			}
		}
		cropWidth = Math.max(1, cropWidth);
		cropHeight = Math.max(1, cropHeight);
		int left = (width - cropWidth) / 2;
		int top = (height - cropHeight) / 2;
		return new Rect(left, top, left + cropWidth, top + cropHeight);
	}

	/** A copy of the image with the part outside the crop area dimmed and the area outlined. */
	private static Bitmap withCropArea(Bitmap image, Rect crop) {
		Bitmap preview = image.copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(preview);
		Paint dim = new Paint();
		dim.setColor(0x88000000);
		int w = preview.getWidth();
		int h = preview.getHeight();
		canvas.drawRect(0, 0, w, crop.top, dim);
		canvas.drawRect(0, crop.bottom, w, h, dim);
		canvas.drawRect(0, crop.top, crop.left, crop.bottom, dim);
		canvas.drawRect(crop.right, crop.top, w, crop.bottom, dim);
		Paint border = new Paint();
		border.setColor(Color.WHITE);
		border.setStyle(Paint.Style.STROKE);
		border.setStrokeWidth(Math.max(2, w / 200));
		canvas.drawRect(crop, border);
		return preview;
	}
}
