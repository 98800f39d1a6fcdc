package com.privevel.mobile.hisports.view.popuwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.privevel.mobile.hisports.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 弹出的选项列表，显示在锚点控件下方；点选一项后告知其位置并关闭
 */
public class PopuJar {

	public interface OnPopuItemClickListener {
		void onItemClick(PopuJar source, int pos);
	}

	public interface OnDismissListener {
		void onDismiss();
	}

	private static final int ANIM_REFLECT = 4;

	private LayoutInflater inflater;
	private PopupWindow window;
	private LinearLayout tracks;
	private List<PopuItem> popuItems = new ArrayList<PopuItem>();
	private OnPopuItemClickListener itemClickListener;
	private OnDismissListener dismissListener;

	/**
	 * @param orientation 1 竖直排列，其他为水平排列
	 */
	public PopuJar(Context context, int orientation) {
		inflater = LayoutInflater.from(context);
		View root = inflater.inflate(R.layout.popu_jar, null);
		tracks = (LinearLayout) root.findViewById(R.id.popu_tracks);
		tracks.setOrientation(orientation == 1 ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
		window = new PopupWindow(root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		window.setBackgroundDrawable(new ColorDrawable(0));
		window.setOutsideTouchable(true);
		window.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if (dismissListener != null) {
					dismissListener.onDismiss();
				}
			}
		});
	}

	public void addPopuItem(PopuItem popuItem) {
		final int pos = popuItems.size();
		popuItems.add(popuItem);
		TextView view = (TextView) inflater.inflate(R.layout.popu_item, tracks, false);
		view.setText(popuItem.getTitle());
		if (popuItem.getIcon() != null) {
			view.setCompoundDrawablesWithIntrinsicBounds(popuItem.getIcon(), null, null, null);
		}
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemClickListener != null) {
					itemClickListener.onItemClick(PopuJar.this, pos);
				}
				window.dismiss();
			}
		});
		tracks.addView(view);
	}

	public PopuItem getPopuItem(int index) {
		return popuItems.get(index);
	}

	public void setOnPopuItemClickListener(OnPopuItemClickListener listener) {
		itemClickListener = listener;
	}

	public void setOnDismissListener(OnDismissListener listener) {
		dismissListener = listener;
	}

	/** 显示在锚点控件下方，宽度与锚点相同 */
	public void show(View anchor) {
		window.setWidth(anchor.getWidth() > 0 ? anchor.getWidth() : ViewGroup.LayoutParams.WRAP_CONTENT);
		window.showAsDropDown(anchor);
	}

	/** 弹出动画：4 淡入淡出，其他为对话框的缩放 */
	public void setAnimStyle(int animStyle) {
		window.setAnimationStyle(animStyle == ANIM_REFLECT ? R.style.dialogWindowAnim : android.R.style.Animation_Dialog);
		if (window.isShowing()) {
			window.update();
		}
	}
}
