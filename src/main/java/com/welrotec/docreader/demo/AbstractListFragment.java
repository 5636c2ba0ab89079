/*
 * A base fragment that shows a list of strings in a RecyclerView, each row numbered from 1. The
 * host passes the list in with setItems and then calls refresh. The adapter reads the fragment's
 * items field on every bind, so the list is shared by reference. The constructor flag decides
 * whether row text is left-aligned.
 */
package com.welrotec.docreader.demo;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

abstract class AbstractListFragment extends Fragment {

	private RecyclerView recyclerView;
	private ListAdapter adapter;
	private final boolean leftAligned;
	/**
	 * Held by reference, not copied; null shows zero rows.
	 */
	private List<String> items;

	AbstractListFragment(boolean leftAligned) {
		this.leftAligned = leftAligned;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Uses the f_images layout; only its recycler_view child is needed here.
		final View v = inflater.inflate(R.layout.f_images, container, false);
		recyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);
		adapter = new ListAdapter();
		recyclerView.setAdapter(adapter);

		return v;
	}


	public void refresh() {
		// Before onCreateView there is no adapter, so refresh does nothing; items set earlier
		// still appear once the view is built, because the adapter reads them lazily.
		if (adapter == null) {
			return;
		}
		adapter.notifyDataSetChanged();
	}

	public void setItems(List<String> items) {
		this.items = items;
	}

	private class ListAdapter extends RecyclerView.Adapter<ListAdapter.ListViewHolder> {

		@Override
		public void onBindViewHolder(ListViewHolder holder, int position) {
			bindItem(holder, position);
		}

		@Override
		public ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return inflateViewHolder(parent, viewType);
		}

		public ListViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
			final View v = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.l_numbered_data_item, parent, false);
			return new ListViewHolder(v);
		}

		public void bindItem(ListViewHolder holder, int position) {
			String listItem = items.get(position);
			// Positions start at 0 while labels start at 1, so position 0 shows "#1".
			holder.numberLabel.setText(String.format("#%d", position+1));
			holder.textLabel.setText(listItem);
		}

		@Override
		public int getItemCount() {
			return items == null ? 0 : items.size();
		}

		class ListViewHolder extends RecyclerView.ViewHolder {

			final TextView numberLabel;
			final TextView textLabel;

			ListViewHolder(View v) {
				super(v);
				numberLabel = (TextView) v.findViewById(R.id.data_item_number_lbl);
				textLabel = (TextView) v.findViewById(R.id.data_item_lbl);
				// Alignment is applied once, when each holder is created, so recycled rows keep
				// it.
				if (leftAligned) {
					textLabel.setGravity(Gravity.LEFT);
				}
			}
		}
	}
}
