/*
 * Edits a card remark in one text field. The "Done" header button puts the trimmed text into the
 * result with RESULT_OK and finishes. The back button leaves without setting a result, so the
 * caller sees RESULT_CANCELED and should keep its old remark.
 */
package com.privevel.mobile.hisports.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.privevel.mobile.hisports.R;
import com.privevel.mobile.hisports.activity.base.BaseActivity;

/**
 * 会员卡备注：传入 remark，完成后以 remark 返回
 */
public class UserCardRemarkActivity extends BaseActivity {
	private EditText et_remark;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_user_card_remark);

		TextView tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("备注");

		et_remark = (EditText) findViewById(R.id.et_remark);
		String remark = getIntent().getStringExtra("remark");
		if (remark != null) {
			et_remark.setText(remark);
			// Places the cursor after the existing remark, so the user keeps typing at its end.
			et_remark.setSelection(remark.length());
		}

		TextView tv_head_text_right = (TextView) findViewById(R.id.tv_head_text_right);
		tv_head_text_right.setText("完成");
		tv_head_text_right.setVisibility(View.VISIBLE);
		tv_head_text_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				// Trimming means a remark of only spaces comes back as an empty string.
				data.putExtra("remark", et_remark.getText().toString().trim());
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}
}
