/*
 * Represents one image of a numbered data group stored as files in a directory. The three-argument
 * constructor decodes the bytes, writes the raw data, and writes a JPEG preview that fits within
 * 300x300. The two-argument constructor, used by createForDataGroups, only points at files written
 * earlier. File names come from getDataGroupName, so every number other than 2 and 0x9b maps to
 * the same "unknown" file names.
 */
package com.welrotec.docreader.demo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;

public class DataGroupImage {

	private final File dir;
	private final int dataGroup;

	public DataGroupImage(File dir, int dg, byte[] imageData) {
		this.dir = dir;
		this.dataGroup = dg;

		// imageData must be non-null, since its length is read here.
		Bitmap source = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
		// Bytes the platform can't decode (e.g. JPEG 2000) are saved with no preview, and
		// getPreviewBytes later returns null.
		Bitmap preview = null;

		// create preview scaled image
		if (source != null) {
			Matrix m = new Matrix();
			// CENTER scaling keeps the aspect ratio and fits the image within 300x300, enlarging
			// small images too; for example, 600x800 scales by 0.375 to 225x300, and 150x100
			// scales up to 300x200.
			m.setRectToRect(new RectF(0, 0, source.getWidth(), source.getHeight()), new RectF(0, 0, 300, 300), Matrix.ScaleToFit.CENTER);
			preview = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), m, true);
		}

		// save source and preview
		try {
			// The raw bytes are written unchanged under a .jpg name, whatever their actual format.
			FileUtils.writeByteArrayToFile(getFile(false), imageData);
			if (preview != null) {
				// The stream is closed in the finally block even if compress throws.
				FileOutputStream out = new FileOutputStream(getFile(true));
				try {
					preview.compress(Bitmap.CompressFormat.JPEG, 80, out);
				} finally {
					out.close();
				}
			}
		} catch (IOException e) {
			// Write failures are only logged; the object is still constructed, and a later preview
			// read returns null.
			Log.e("docreader", "Error saving image of type " + dg, e);
		}

	}

	public DataGroupImage(File dir, int dg) {
		this.dir = dir;
		this.dataGroup = dg;
	}

	public static List<DataGroupImage> createForDataGroups(File dir, int[] dataGroups) {
		List<DataGroupImage> images = new ArrayList<>();
		if (dataGroups != null) {
			for (int dg : dataGroups) {
				images.add(new DataGroupImage(dir, dg));
			}
		}
		return images;
	}

	public String getLabel(Context c) {
		return getLabel(c, dataGroup);
	}

	/**
	 * Maps only the same two numbers that getDataGroupName recognises; anything else gets the
	 * generic unknown label.
	 */
	public static String getLabel(Context c, int dg) {
		switch (dg) {
			case 2:
				return c.getString(R.string.lbl_dg2_image);
			case 0x9b:
				return c.getString(R.string.lbl_dg6_image);
			default:
				return c.getString(R.string.lbl_unknown);
		}
	}

	private File getFile(boolean preview) {
		return buildFile(dir, dataGroup, preview);
	}

	private static File buildFile(File dir, int dg, boolean preview) {
		String dgLabel = getDataGroupName(dg);
		if (preview) {
			// For example, data group 2 gives "image-dg2-preview.jpg", and the full image is
			// "image-dg2.jpg".
			return new File(dir, String.format("image-%s-preview.jpg", dgLabel));
		} else {
			return new File(dir, String.format("image-%s.jpg", dgLabel));
		}
	}

	/**
	 * Returns null when the preview file can't be read, for example because the source couldn't be
	 * decoded or saving failed.
	 */
	public byte[] getPreviewBytes() {
		File f = getFile(true);
		try {
			return FileUtils.readFileToByteArray(f);
		} catch (IOException e) {
			Log.e("docreader", "Error reading preview image " + f.getAbsolutePath(), e);
			return null;
		}
	}

	public Bitmap getPreviewBitmap() {
		byte[] data = getPreviewBytes();
		if (data == null) {
			return null;
		}
		// Reads and decodes the file on every call; nothing is cached.
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	public int getDataGroup() {
		return dataGroup;
	}

	public static String getDataGroupName(int dg) {
		switch (dg) {
			case 2:
				return "dg2";
			case 0x9b:
				return "dg6";
			default:
				return "unknown";
		}
	}
}
