/*
 * Shows a scrolling list of scanned images, each row with a type label and a preview bitmap. The
 * host hands in the list through setImages and then calls refresh. The adapter reads that shared
 * list on every bind, so rows follow whatever the list holds at that moment. The adapter exists
 * only once the view is built, so refresh does nothing before then.
 */
package com.welrotec.docreader.demo;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class ImageListFragment extends Fragment {
    
    private RecyclerView recyclerView;
    private ImageAdapter adapter;

    /**
     * Held by reference, not copied; null counts as an empty list.
     */
    private List<ScanImage> images;
    
    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        if (context instanceof FragmentListener) {
            ((FragmentListener) context).onFragmentReady(this);
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.f_images, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        adapter = new ImageAdapter();
        recyclerView.setAdapter(adapter);
        return view;
    }

    /**
     * Rebinds every row from the current list; does nothing before onCreateView has made the
     * adapter.
     */
    public void refresh() {
        if (adapter == null) {
            return;
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Does not redraw by itself; call refresh afterwards to show the new list.
     */
    public void setImages(List<ScanImage> images) {
        this.images = images;
    }

    private class ImageAdapter extends RecyclerView.Adapter {

        class ImageViewHolder extends RecyclerView.ViewHolder {

            final TextView label;
            final ImageView imageView;

            public ImageViewHolder(View itemView) {
                super(itemView);
                this.label = (TextView) itemView.findViewById(R.id.image_lbl);
                this.imageView = (ImageView) itemView.findViewById(R.id.image_view);
            }

        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((ImageViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        public ImageViewHolder createItemHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.l_image_item, parent, false);
            return new ImageViewHolder(v);
        }

        /**
         * The label comes from the image type; the preview is read from disk and decoded on each
         * bind.
         */
        public void bindItem(ImageViewHolder holder, int position) {
            ScanImage image = images.get(position);
            holder.label.setText(image.getDisplayName(ImageListFragment.this.getActivity()));
            holder.imageView.setImageBitmap(image.loadPreviewBitmap(position));
        }

        /**
         * A null list gives 0 rows, so the list can be shown before any images are set.
         */
        @Override
        public int getItemCount() {
            return ImageListFragment.this.images == null ? 0 : ImageListFragment.this.images.size();
        }

    }

}
