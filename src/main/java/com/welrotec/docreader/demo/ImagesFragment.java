/*
 * A fragment that lists DataGroupImage entries, each shown as a text label above its preview
 * bitmap. On attach it hands itself to a host implementing FragmentListener, so the host can pass
 * in images with setImages and then call refresh. The adapter reads the images field on each bind,
 * so the list is shared by reference.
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

public class ImagesFragment extends Fragment {

	private RecyclerView recyclerView;
	private ImageAdapter adapter;
	private List<DataGroupImage> images;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Attach happens before onCreateView, so a host that calls refresh right away finds no
		// adapter yet; that case is guarded in refresh.
		if (context instanceof FragmentListener) {
			((FragmentListener)context).onFragmentReady(this);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		final View v = inflater.inflate(R.layout.f_images, container, false);

		recyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);
		adapter = new ImageAdapter();
		recyclerView.setAdapter(adapter);

		return v;
	}


	public void refresh() {
		// Calling refresh before the view exists does nothing; images set earlier still show once
		// the adapter is created.
		if (adapter == null) {
			return;
		}
		adapter.notifyDataSetChanged();
	}

	public void setImages(List<DataGroupImage> images) {
		this.images = images;
	}


	private class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageViewHolder> {

		@Override
		public void onBindViewHolder(ImageViewHolder holder, int position) {
			bindItem(holder, position);
		}

		@Override
		public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return inflateViewHolder(parent, viewType);
		}

		public ImageViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
			final View v = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.l_image_item, parent, false);
			return new ImageViewHolder(v);
		}

		public void bindItem(ImageViewHolder holder, int position) {
			DataGroupImage image = images.get(position);
			// The hosting activity serves as the Context for string lookups and is null while the
			// fragment is detached.
			holder.label.setText(image.getLabel(ImagesFragment.this.getActivity()));
			// Each bind reads and decodes the preview file from disk on the calling thread; a null
			// bitmap (no preview) clears the image view.
			holder.image.setImageBitmap(image.getPreviewBitmap());
		}

		@Override
		public int getItemCount() {
			// A null list shows zero rows.
			return images == null ? 0 : images.size();
		}

		class ImageViewHolder extends RecyclerView.ViewHolder {

			final TextView label;
			final ImageView image;

			public ImageViewHolder(View v) {
				super(v);
				label = (TextView) v.findViewById(R.id.image_lbl);
				image = (ImageView) v.findViewById(R.id.image_view);
			}
		}
	}
}
