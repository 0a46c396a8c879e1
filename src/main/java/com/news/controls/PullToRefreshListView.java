package com.news.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.quavivik.jpnews.R;

/**
 * A ListView with a footer button that asks for older items. Here, the footer button is the only
 * trigger for loading.
 */
public class PullToRefreshListView extends ListView {
	private LayoutInflater mInflater;

	private LinearLayout viewFooter;
	private Button footerButton;
	private LinearLayout footerProgressBarLayout;
	private OnRefreshOldListener mOnRefreshOldListener;

	public PullToRefreshListView(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {

		//	Add footer view to the list
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		viewFooter = (LinearLayout) mInflater.inflate(R.layout.listview_footer, null, false);
		footerButton = (Button) viewFooter.findViewById(R.id.button_footer);
		footerProgressBarLayout = (LinearLayout) viewFooter.findViewById(R.id.linearlayout_footer);
		footerButton.setOnClickListener(new OnClickRefreshOldListener());

		// The footer is added during construction, before any adapter is set. Older ListView
		// versions accept footers only before setAdapter.
		// not selectable: the footer is no story, a tap beside its button opens nothing
		addFooterView(viewFooter, null, false);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		// Every new adapter starts at the top of the list.
		setSelection(0);
	}

	/**
	 * Interface definition for a callback to be invoked when older items
	 * should be loaded.
	 */
	public interface OnRefreshOldListener {
		public void onRefreshOld();
	}

	public void setOnRefreshOldListener(OnRefreshOldListener onRefreshOldListener) {
		this.mOnRefreshOldListener = onRefreshOldListener;
	}

	/**
	 * Hides the button while loading, so it can't start a second load until onRefreshOldComplete
	 * shows it again.
	 */
	public void prepareForRefreshOld() {
		footerProgressBarLayout.setVisibility(View.VISIBLE);
		footerButton.setVisibility(View.GONE);
	}
	
	public void removeFooterViewFunc(){
		removeFooterView(viewFooter);
	}
	
	/**
	 * Without a listener nothing happens, and the footer stays in its loading state.
	 */
	public void onRefreshOld() {
		if (mOnRefreshOldListener != null) {
			mOnRefreshOldListener.onRefreshOld();
		}
	}
	
	public void onRefreshOldComplete() {
		footerProgressBarLayout.setVisibility(View.GONE);
		footerButton.setVisibility(View.VISIBLE);
	}

	private class OnClickRefreshOldListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			prepareForRefreshOld();
			onRefreshOld();
		}
	}
}
