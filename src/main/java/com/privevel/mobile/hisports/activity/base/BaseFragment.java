/*
 * Lazy loading for pager pages: lazyLoad runs once the fragment's view is ready and the page is
 * the one the user sees, triggered by whichever of onStart or setUserVisibleHint comes second.
 * isPrepared is set on the first onStart after a view is built and cleared in onDestroyView, so a
 * rebuilt view loads again.
 */
package com.privevel.mobile.hisports.activity.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.inputmethod.InputMethodManager;

import com.privevel.mobile.hisports.utils.SharedPreferencesUtils;

/**
 * lazyLoad() 在界面可见时调用：ViewPager 切到本页时，或视图建好后本页已是当前页时。
 */
public abstract class BaseFragment extends Fragment {

	protected SharedPreferencesUtils sps;
	protected InputMethodManager manager;

	/** 视图已建好（onActivityCreated 之后的 onStart 起） */
	private boolean isPrepared;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sps = new SharedPreferencesUtils(getActivity(), "hisports");
		manager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Only the first onStart per view counts; later starts, such as returning from another
		// activity, do not reload.
		if (!isPrepared) {
			isPrepared = true;
			if (getUserVisibleHint()) {
				lazyLoad();
			}
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Every switch to this page reloads once the view is prepared, so lazyLoad can run many
		// times and must tolerate repeats.
		if (isVisibleToUser && isPrepared) {
			lazyLoad();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		isPrepared = false;
	}

	protected abstract void lazyLoad();
}
