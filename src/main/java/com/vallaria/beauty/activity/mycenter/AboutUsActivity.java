/*
 * Shows the about screen with the app's installed version name. onCreate reads the version first
 * and then inflates the content into the inherited container, so the version text already has a
 * value when it is set.
 */
package com.vallaria.beauty.activity.mycenter;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallaria.beauty.R;
import com.vallaria.beauty.activity.base.BaseActivity;

public class AboutUsActivity extends BaseActivity{
	@Override
	public String getUMPageName() {
		return "关于我们";
	}
	
	private String version;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		title.setVisibility(View.VISIBLE);
		title.setText("关于美日美夜");
		// Must run before initContentView, or the version field is still null when it is shown.
		getVersion();
		initContentView();
	}

	private void initContentView() {
		View contentView = inflater.inflate(R.layout.my_center_about_us, null);
		TextView version = (TextView) contentView.findViewById(R.id.version);
		version.setText(this.version);
		containerView.removeAllViews();
		// -1 is MATCH_PARENT, so the page fills the container in both directions.
		containerView.addView(contentView, new ViewGroup.LayoutParams(-1, -1));
	}

	private void getVersion() {
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			version = info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
