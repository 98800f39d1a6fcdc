package com.privevel.mobile.hisports.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.privevel.mobile.hisports.R;

import java.util.Random;

/**
 * 抢红包时飘落的花瓣
 */
public class FlowerView extends View {

	private static final int MAX_FLOWERS = 30;

	private Bitmap mFlower;
	private int mW, mH;
	private float de;
	private float[][] flowers = new float[MAX_FLOWERS][3];// x, y, 速度
	private Random random = new Random();

	public FlowerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setWH(int w, int h, float de) {
		this.mW = w;
		this.mH = h;
		this.de = de;
	}

	public void loadFlower() {
		mFlower = BitmapFactory.decodeResource(getResources(), R.drawable.hongbao_flower);
	}

	/** 随机摆放花瓣 */
	public void addRect() {
		for (int i = 0; i < MAX_FLOWERS; i++) {
			flowers[i][0] = random.nextInt(Math.max(mW, 1));
			flowers[i][1] = -random.nextInt(Math.max(mH, 1));
			flowers[i][2] = (1 + random.nextInt(3)) * de;
		}
	}

	/** 下落一步并重绘，落出屏幕的从顶上重新落下 */
	public void inva() {
		for (int i = 0; i < MAX_FLOWERS; i++) {
			flowers[i][1] += flowers[i][2];
			if (flowers[i][1] > mH) {
				flowers[i][0] = random.nextInt(Math.max(mW, 1));
				flowers[i][1] = 0;
			}
		}
		invalidate();
	}

	public void recly() {
		if (mFlower != null && !mFlower.isRecycled()) {
			mFlower.recycle();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mFlower == null || mFlower.isRecycled()) {
			return;
		}
		for (int i = 0; i < MAX_FLOWERS; i++) {
			canvas.drawBitmap(mFlower, flowers[i][0], flowers[i][1], null);
		}
	}
}
