package com.zalbera.service.ioc.core;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/**
 * View finder according to a view or an activity.
 * 
 */
public class ViewFinder {

	/**
	 * Each constructor sets exactly one of view or activity.
	 */
	private View view;
	private Activity activity;
	private View inflateView;

	public ViewFinder(View view) {
		super();
		this.view = view;
	}

	public ViewFinder(Activity activity) {
		super();
		this.activity = activity;
	}

	public View getInflateView() {
		return inflateView;
	}

	public void setInflateView(View inflateView) {
		this.inflateView = inflateView;
	}

	/**
	 * Priority View first, followed inflate view.
	 * 
	 * @param id
	 * @return
	 */
	public View findViewById(int id) {
		View target = null;
		if (view != null) {
			target = view.findViewById(id);
			// inflateView is searched only in view mode; in activity mode it is ignored.
			if (target == null && inflateView != null) { // 看是否布局中
				target = inflateView.findViewById(id);
			}
		} else if (activity != null) {
			target = activity.findViewById(id);
		}
		return target;
	}

	/**
	 * Find parent view first, if not find it, find view by the {@code id}.
	 * <p>
	 * if {@code parentId} equals 0. it will run into {@link #findViewById(int)}
	 * directly.
	 * 
	 * @param id
	 * @param parentId
	 * @return
	 */
	public View findViewById(int id, int parentId) {
		View parentView = null;
		// A parentId of 0 or less means no parent. If the parent is missing, the whole tree is
		// searched. If the parent exists but lacks the id, null is returned with no fallback.
		if (parentId > 0) {
			parentView = findViewById(parentId);
		}
		return parentView != null ? parentView.findViewById(id)
				: findViewById(id);
	}

	/**
	 * Get {@link Context} from activity or view.
	 * 
	 * @return
	 */
	public Context getContext() {
		// Null only when the finder was built with a null view or activity.
		return view != null ? view.getContext()
				: (activity != null ? activity : null);
	}

}
