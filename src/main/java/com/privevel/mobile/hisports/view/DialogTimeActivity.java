/*
 * Activity with up/down controls for year, month and day fields and two buttons, built on
 * BaseYpyActivity's setConentView, init and setOnClickListener hooks. init looks up the views from
 * dialog_time_select, and setOnClickListener registers the activity itself on all eight controls,
 * so it needs init to have run first. The helpers step a field's string value within a maximum,
 * and mytext attaches a watcher that keeps an EditText to at most two digits no larger than a
 * limit.
 */
package com.privevel.mobile.hisports.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.privevel.mobile.hisports.R;
import com.privevel.mobile.hisports.activity.sportgroup.BaseYpyActivity;

/**
 * 用单位块选择快速选择时间
 *
 */
public class DialogTimeActivity extends BaseYpyActivity{
	/**
	 * The activity itself is passed as the click listener, so it must be a View.OnClickListener
	 * through its base class for those calls to compile.
	 */
	DialogTimeActivity DTMA=this;
	
	private int myhour=00,myminute=00;
	private Button dialog_date_butleft,dialog_date_butright;
	private TextView dialog_time_main_title,dialog_year_up,dialog_year_down,dialog_month_up,dialog_month_down,
	dialog_day_up,dialog_day_down,dialog_minute_maohao;
	private EditText dialog_year_et,dialog_month_et,dialog_day_et;
	
	
	
	
	
	
	 @Override
		protected void setConentView() {
			setContentView(R.layout.dialog_time_select);
		}

	
	  @Override
		protected void init() {
			dialog_time_main_title=(TextView)findViewById(R.id.dialog_time_main_title);
			dialog_year_up=(TextView)findViewById(R.id.dialog_year_up);
			dialog_year_down=(TextView)findViewById(R.id.dialog_year_down);
			dialog_month_up=(TextView)findViewById(R.id.dialog_month_up);
			dialog_month_down=(TextView)findViewById(R.id.dialog_month_down);
			dialog_day_up=(TextView)findViewById(R.id.dialog_day_up);
			dialog_day_down=(TextView)findViewById(R.id.dialog_day_down);
			dialog_year_et=(EditText)findViewById(R.id.dialog_year_et);
			dialog_month_et=(EditText)findViewById(R.id.dialog_month_et);
			dialog_day_et=(EditText)findViewById(R.id.dialog_day_et);
			dialog_date_butleft=(Button)findViewById(R.id.dialog_date_butleft);
			dialog_date_butright=(Button)findViewById(R.id.dialog_date_butright);			
		}

		@Override
		protected void onResume() {
			super.onResume();
		}

		@Override
		protected void processLogic() {
			
		}
		
		
		public void timeAddLing(int hour,int minute){
			String shour=Integer.toString(hour);
			String sminute=Integer.toString(minute);
			// Pads single-digit values to two digits; for example, hour 7 becomes "07".
			if (1==shour.length()) {
				shour="0"+shour;
			}
			if (1==sminute.length()) {
				sminute="0"+sminute;
			}
			
		}
		
		@Override
		protected void setOnClickListener() {
			dialog_year_up.setOnClickListener(DTMA);
			dialog_year_down.setOnClickListener(DTMA);
			dialog_month_up.setOnClickListener(DTMA);
			dialog_month_down.setOnClickListener(DTMA);
			dialog_day_up.setOnClickListener(DTMA);
			dialog_day_down.setOnClickListener(DTMA);
			dialog_date_butleft.setOnClickListener(DTMA);
			dialog_date_butright.setOnClickListener(DTMA);
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			default:
				break;
		}
		}
		
	
		public int editTostring(String strnum){
			int num=0;
			// An empty string yields 0. Any other non-numeric text, or null, makes parseInt throw
			// NumberFormatException.
			if (!"".equals(strnum)) {
			 num=Integer.parseInt(strnum);
			}
			return num;
		}
		
		/**
		 * flag 0 steps up and clamps at maxnum: with maxnum 12, "5" gives 6 and "12" gives 12.
		 * flag 1 steps down and wraps "0" or "00" round to maxnum, so "1" gives 0 and "0" gives
		 * 12. An empty string or any other flag returns 0.
		 */
		public int edit(String strnum,int flag,int maxnum){
			int num=0;
			if (0==flag) {//点击向上按钮时进行相加
				if (!"".equals(strnum)) {
					num=editTostring(strnum)+1;
					if (maxnum<=num) {
						num=maxnum;
					}
				}
			} else if (1==flag) {//点击向下按钮时进行相减
				if (!"".equals(strnum)) {
					if ("0".equals(strnum)||"00".equals(strnum)) {
						num=maxnum;
					}else {
						num=editTostring(strnum)-1;
					}
				}
			}
			return num;
		}
		
	public void mytext(final  EditText editText,final int maxnum){
		
		editText.addTextChangedListener(new TextWatcher() {

			private CharSequence temp;
			private int selectionStart;
			private int selectionEnd;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			temp = s;
			}

			@Override
			public void afterTextChanged(Editable s) {
				selectionStart = editText.getSelectionStart();
				selectionEnd = editText.getSelectionEnd();
				// The text is read through temp, which beforeTextChanged captured. With up to two
				// characters, a value above maxnum loses the character left of the cursor: with
				// maxnum 12, typing 5 after 1 gives 15, which drops back to 1 with the cursor at
				// 1. Longer text also loses that character, keeping entries to two digits.
				if (!"".equals(temp.toString())) {
					if (2>=temp.length()) {
						if (maxnum<Integer.parseInt(temp.toString())) {
							s.delete(selectionStart - 1, selectionEnd);
                            int tempSelection = selectionStart - 1;
                            int num=Integer.parseInt(s.toString());
                            // setText fires this watcher again, but the shortened or clamped value
                            // is no longer above maxnum, so it passes unchanged.
                            if (num>=maxnum) {
	                            editText.setText(""+maxnum);
							}else {
								editText.setText(s);
							}
                            editText.setSelection(tempSelection);
						}
					}else{
						s.delete(selectionStart - 1, selectionEnd);
                        int tempSelection = selectionStart - 1;
                        editText.setText(s);
                        editText.setSelection(tempSelection);
					}
				}
			
			}
		});
			
		}
}
