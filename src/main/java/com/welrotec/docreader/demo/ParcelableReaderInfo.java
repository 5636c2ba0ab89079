/*
 * Wraps a ReaderDescriptor so it can travel in a Bundle, as MainActivity does when saving the
 * reader list. Writing stores the descriptor's toBytes output as one byte array, and CREATOR
 * rebuilds it by passing that array to ReaderFactory.fromBytes, so both sides depend on the same
 * byte format. A failure in either direction is logged and rethrown as a RuntimeException.
 */
package com.welrotec.docreader.demo;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.welrotec.docreader.ReaderDescriptor;
import com.welrotec.docreader.ReaderFactory;
import com.welrotec.docreader.error.DocReaderException;

public class ParcelableReaderInfo implements Parcelable {

    public static final Parcelable.Creator<ParcelableReaderInfo> CREATOR = new Parcelable.Creator<ParcelableReaderInfo>() {
        public ParcelableReaderInfo createFromParcel(Parcel in) {
            return new ParcelableReaderInfo(in);
        }

        public ParcelableReaderInfo[] newArray(int size) {
            return new ParcelableReaderInfo[size];
        }
    };
    private final ReaderDescriptor readerInfo;

    public ParcelableReaderInfo(ReaderDescriptor readerInfo) {
        this.readerInfo = readerInfo;
    }

    /**
     * Reached only through CREATOR. Any decoding exception becomes unchecked, so unparceling never
     * yields an object with a null descriptor.
     */
    private ParcelableReaderInfo(Parcel in) {
        try {
            this.readerInfo = ReaderFactory.fromBytes(in.createByteArray());
        } catch (Exception e) {
            Log.e("docreader", "Error restoring ReaderInfo from Parcel", e);
            throw new RuntimeException(e);
        }
    }

    public boolean isSameReader(ReaderDescriptor other) {
        if (other == null) {
            return false;
        }

        // Readers match on name and serial number only; a null other never matches.
        return readerInfo.getName().equals(other.getName()) && readerInfo.getSerialNumber().equals(other.getSerialNumber());
    }

    public ReaderDescriptor getReaderInfo() {
        return readerInfo;
    }

    @Override
    public int describeContents() {
        // Zero because the parcel holds only a byte array and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        try {
            out.writeByteArray(readerInfo.toBytes());
        } catch (DocReaderException e) {
            // Rethrown unchecked like a failed read, so no parcel is left without its bytes.
            Log.e("docreader", "Failed to write to Parcel", e);
            throw new RuntimeException(e);
        }
    }

}
