/*
 * Shows the discount-detail layout on top of the shared BaseActivity setup, adding no views,
 * listeners or data loading of its own.
 */
package com.privevel.mobile.hisports.activity;

import android.os.Bundle;

import com.privevel.mobile.hisports.R;
import com.privevel.mobile.hisports.activity.base.BaseActivity;

public class DiscountDetailActivity extends BaseActivity {
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_discount_detail);
    }

}
