/*
 * Edits a piece of text in a single field and returns it to the caller. A save button in the
 * header puts the trimmed text into the result under the "signature" key with RESULT_OK and then
 * finishes. Leaving with the back button sets no result, so the caller gets the Activity default
 * of RESULT_CANCELED.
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
 * 文字编辑：传入 text、title，保存后以 signature 返回
 */
public class SubmitTextActivity extends BaseActivity {
	private EditText et_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_submit_text);

		TextView tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		String title = getIntent().getStringExtra("title");
		// Without a "title" extra, the layout's own title text stays.
		if (title != null) {
			TextView tv_title = (TextView) findViewById(R.id.tv_title);
			tv_title.setText(title);
		}

		et_text = (EditText) findViewById(R.id.et_text);
		String text = getIntent().getStringExtra("text");
		if (text != null) {
			et_text.setText(text);
			// Places the cursor at the end of the text passed in, so typing continues after the
			// existing content.
			et_text.setSelection(text.length());
		}

		TextView tv_head_text_right = (TextView) findViewById(R.id.tv_head_text_right);
		tv_head_text_right.setText(getString(R.string.title_save));
		tv_head_text_right.setVisibility(View.VISIBLE);
		tv_head_text_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				data.putExtra("signature", et_text.getText().toString().trim());
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}
}
