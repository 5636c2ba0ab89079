/*
 * Backs a list view of discovered readers, keeping one ParcelableReaderInfo per reader and
 * rendering each with its name, model, serial number and address. addReader and removeReader match
 * entries with isSameReader, so a duplicate add is ignored, and each real change triggers a
 * redraw. Each row has two click targets: the browser button opens the reader's endpoint over
 * http, and tapping the row serializes the descriptor with toBytes and starts CaptureActivity with
 * it.
 */
package com.welrotec.docreader.demo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.welrotec.docreader.ReaderDescriptor;
import com.welrotec.docreader.error.DocReaderException;

import java.util.ArrayList;

public class ReaderListAdapter extends BaseAdapter {
    /**
     * Owned by the adapter; the second constructor copies the caller's entries into it instead of
     * keeping the caller's list.
     */
    private final ArrayList<ParcelableReaderInfo> readers = new ArrayList<>();
    private final Activity activity;

    public ReaderListAdapter(Activity activity) {
        this.activity = activity;
    }

    public ReaderListAdapter(Activity activity, ArrayList<ParcelableReaderInfo> readers) {
        this.activity = activity;
        this.readers.addAll(readers);
    }

    public void addReader(final ReaderDescriptor reader) {
        for (ParcelableReaderInfo r : readers) {
            // A reader already in the list is left as is, and no redraw happens.
            if (r.isSameReader(reader)) {
                return;
            }
        }

        this.readers.add(new ParcelableReaderInfo(reader));
        notifyDataSetChanged();
    }

    public void removeReader(final ReaderDescriptor reader) {
        for (ParcelableReaderInfo r : readers) {
            if (r.isSameReader(reader)) {
                // Returning right after the removal ends the loop before the iterator touches the
                // modified list.
                this.readers.remove(r);
                notifyDataSetChanged();
                return;
            }
        }
    }

    @Override
    public int getCount() {
        return readers.size();
    }

    public ArrayList<ParcelableReaderInfo> getReaders() {
        // Hands out the live list, so changes made through it do not call notifyDataSetChanged.
        return readers;
    }

    @Override
    public Object getItem(int i) {
        return readers.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final View v;
        // A recycled row is reused as is; every text field and both click listeners are set again
        // below, so nothing from its previous reader remains.
        if (view != null) {
            v = view;
        } else {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.l_reader_item, null);
        }

        // Fill the view

        final ReaderDescriptor descriptor = readers.get(i).getReaderInfo();
        TextView nameView = (TextView) v.findViewById(R.id.lbl_name);
        nameView.setText(descriptor.getName());

        TextView modelView = (TextView) v.findViewById(R.id.lbl_model);
        modelView.setText("- " + descriptor.getModel());

        TextView serialNumberView = (TextView) v.findViewById(R.id.lbl_serial_number);
        serialNumberView.setText(descriptor.getSerialNumber());

        TextView urlView = (TextView) v.findViewById(R.id.lbl_url);
        // Drops "ws://", the first five characters of the endpoint. A shorter endpoint throws
        // StringIndexOutOfBoundsException.
        String address = descriptor.getEndpoint().substring(5);
        urlView.setText("IP Address: " + address);

        ImageButton webBrowserButton = (ImageButton) v.findViewById(R.id.webBrowserButton);
        webBrowserButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The endpoint's first two characters ("ws") become "http", and everything from
                // index 2 on is kept.
                String httpAddress = "http" + descriptor.getEndpoint().substring(2);
                Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse(httpAddress));
                activity.startActivity(browser);
            }
        });

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(activity, CaptureActivity.class);

                    // toBytes may throw DocReaderException, in which case its message is shown in
                    // a toast and no activity starts.
                    intent.putExtra(CaptureActivity.ARG_RI, descriptor.toBytes());
                    activity.startActivity(intent);
                } catch (DocReaderException e) {
                    Toast.makeText(activity, e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });

        return v;
    }

}
