/*
 * Shows the text-only topic row layout as a full screen, with no data bound to it.
 */
package com.vallaria.beauty.activity.circle;

import android.app.Activity;
import android.os.Bundle;

import com.vallaria.beauty.R;

public class DemoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_mycicle_list_item_nopic);

	}

}
