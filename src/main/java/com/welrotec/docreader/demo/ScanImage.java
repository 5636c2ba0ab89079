/*
 * Stores one scanned image per type and side in a directory, writing the original bytes and a
 * scaled JPEG preview, and reads the preview back for display. File names come from typeKey. An
 * object made with the first constructor and one made later with the same directory, type and side
 * therefore refer to the same files. Both constructors reject an invalid type before touching the
 * disk.
 */
package com.welrotec.docreader.demo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.Log;

import com.welrotec.docreader.ReaderSettings;
import com.welrotec.docreader.error.DocReaderException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;

public class ScanImage {

    private static int barcodeCount = 0;
    private static int irCount = 0;
    private static int photoCount = 0;
    private static int uvCount = 0;
    private static int visibleCount = 0;

    private final File directory;
    private final int imageType;

    /**
     * orig must not be null. Write failures are only logged, so the object is still created even
     * when its files are missing.
     */
    public ScanImage(File directory, int imageType, int side, byte[] orig) {
        this.directory = directory;
        this.imageType = imageType;

        checkImageType();

        // make preview out of orig
        Bitmap bmp = BitmapFactory.decodeByteArray(orig, 0, orig.length);
        // Bytes the platform can't decode (e.g. JPEG 2000) are saved with no preview, and
        // readPreview later returns null.
        Bitmap preview = null;

        // Scales the image to fit inside 300 by 300, keeping the aspect ratio, so a 1200 by 800
        // image becomes 300 by 200.
        if (bmp != null) {
            Matrix matrix = new Matrix();
            matrix.setRectToRect(
                    new RectF(0, 0, bmp.getWidth(), bmp.getHeight()),
                    new RectF(0, 0, 300, 300),
                    Matrix.ScaleToFit.CENTER);
            preview = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
        }

        // save orig and preview
        try {
            // The original is written before the preview, so it is kept even when no preview could
            // be made.
            FileUtils.writeByteArrayToFile(imageFile(false, side), orig);
            File f = imageFile(true, side);
            if (preview != null) {
                try (FileOutputStream fos = new FileOutputStream(f)) {
                    preview.compress(Bitmap.CompressFormat.JPEG, 80, fos);
                }
            }
        }
        catch (IOException ex) {
            Log.e("docreader", "Error saving image of type " + imageType, ex);
        }
    }

    /**
     * Refers to files already saved for this type and side, without reading or writing anything.
     */
    public ScanImage(File directory, int imageType, int side) {
        this.directory = directory;
        this.imageType = imageType;
        checkImageType();
    }

    /**
     * Empties the directory but keeps it; a missing directory counts as success, and an IO failure
     * returns false after logging.
     */
    public static boolean deleteDirectoryContents(File dir) {
        if (!dir.exists()) {
            return true; // already deleted
        }
        try {
            FileUtils.cleanDirectory(dir);
            return true;
        }
        catch (IOException ex) {
            Log.e("docreader", "Error cleaning directory " + dir.getAbsolutePath(), ex);
            return false;
        }
    }

    /**
     * A null array gives an empty list; every entry shares the same directory and side.
     */
    public static List<ScanImage> createForTypes(File dir, int[] types, int side) {
        List<ScanImage> list = new ArrayList<>();
        if (types != null) {
            for (int type : types) {
                list.add(new ScanImage(dir, type, side));
            }
        }
        return list;
    }

    public String getDisplayName(Context context) {
        return getDisplayName(context, imageType);
    }

    public static String getDisplayName(Context context, int imageType) {
        switch (imageType) {
            case 1: return context.getString(R.string.lbl_ir_image);
            case 2: return context.getString(R.string.lbl_visible_image);
            case 3: return context.getString(R.string.lbl_uv_image);
            case 4: return context.getString(R.string.lbl_barcode_image);
            case 5: return context.getString(R.string.lbl_photo_image);
            default: return context.getString(R.string.lbl_unknown);
        }
    }

    /**
     * For types 1 to 3, an odd side gets suffix 1 and an even side suffix 2, so side 1 gives "ir1"
     * and side 2 gives "ir2". Barcode and photo ignore the side, so both sides share one file.
     */
    public static String typeKey(int imageType, int side) {
        switch (imageType) {
            case 1:
                ++irCount;
                if ((side & 1) == 1) {
                    return "ir1";
                } else {
                    return "ir2";
                }
            case 2:
                ++visibleCount;
                if ((side & 1) == 1) {
                    return "visible1";
                } else {
                    return "visible2";
                }
            case 3:
                ++uvCount;
                if ((side & 1) == 1) {
                    return "uv1";
                } else {
                    return "uv2";
                }
            case 4:
                return "barcode";
            case 5:
                return "photo";
            default:
                return "unknown";
        }
    }

    private File imageFile(boolean preview, int side) {
        return buildImageFile(this.directory, this.imageType, preview, side);
    }

    /**
     * Type 2 with side 1 gives image-visible1.jpg and image-visible1-preview.jpg; the .jpg
     * extension is fixed whatever format the bytes hold.
     */
    private static File buildImageFile(File dir, int imageType, boolean preview, int side) {
        String typeKey = ScanImage.typeKey(imageType, side);
        if (preview) {
            return new File(dir, String.format("image-%s-preview.jpg", typeKey));
        }
        else {
            return new File(dir, String.format("image-%s.jpg", typeKey));
        }
    }

    /**
     * Returns null after logging when the file is missing or can't be read, such as when no
     * preview was ever saved.
     */
    public byte[] readPreview(int side) {
        File f = imageFile(true, side);
        try {
            return FileUtils.readFileToByteArray(f);
        }
        catch (IOException ex) {
            Log.e("docreader", "Error reading preview image " + f.getAbsolutePath(), ex);
            return null;
        }
    }

    /**
     * Null either when the file can't be read or when its bytes don't decode.
     */
    public Bitmap loadPreviewBitmap(int side) {
        byte[] bytes = readPreview(side);
        if (bytes == null) {
            return null;
        }
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public int getImageType() {
        return imageType;
    }

    /**
     * Turns the library's checked exception into an unchecked IllegalArgumentException, so the
     * constructors need not declare it.
     */
    private void checkImageType() {
        try {
            ReaderSettings.checkImageType(imageType);
        }
        catch (DocReaderException ex) {
            Log.e("docreader", "Invalid image type " + imageType, ex);
            throw new IllegalArgumentException("Invalid image type", ex);
        }
    }
}
