/*
 * Shows the reward-feedback page inside the base activity's container: onCreate sets the title
 * from getUMPageName, loads the PrefUtil instance, then inflates the layout. The layout greets the
 * saved user name and has a button that opens SuggestionActivity.
 */
package com.vallaria.beauty.activity.welfare;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.vallaria.beauty.R;
import com.vallaria.beauty.activity.base.BaseActivity;
import com.vallaria.beauty.activity.mycenter.SuggestionActivity;
import com.vallaria.beauty.utils.PrefUtil;

public class WelfareCustomServiceActivity extends BaseActivity {

	PrefUtil prefUtil;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		title.setText(getUMPageName());
		// prefUtil must be assigned before initContentView runs, because that method reads the
		// saved user name through it.
		prefUtil = PrefUtil.getInstance(context);
		initContentView();
		
	}
	
	private void initContentView(){
		View contentView = inflater.inflate(R.layout.activity_welfare_custom_service,null);
		TextView userNameView = (TextView) contentView.findViewById(R.id.textview2);
		// The null default marks a missing key, so a user who never saved a name gets the fixed
		// greeting name below.
		String userName = prefUtil.getString("USER_NAME", null);
		if(userName != null){
			userNameView.setText(userName);			
		}else{
			userNameView.setText("美友");
		}
		TextView suggestBtn = (TextView) contentView.findViewById(R.id.suggestion_btn);
		suggestBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, SuggestionActivity.class);
				startActivity(intent);
			}
		});
		
		
		// Clearing first leaves this layout as the container's only child.
		containerView.removeAllViews();
		containerView.addView(contentView);
		
	}

	@Override
	public String getUMPageName() {
		return "有奖反馈";
	}

	

}
