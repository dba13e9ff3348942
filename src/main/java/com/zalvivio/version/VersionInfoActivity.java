/*
 * Shows the app's version screen: onCreate sets up the title bar with a back action that finishes
 * the activity, then asks getCurrentVersion for this package's PackageInfo and, when one comes
 * back, writes its versionName into the version_name text view.
 */
package com.zalvivio.version;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalvivio.R;
import com.zalvivio.utils.TitleBarView;

public class VersionInfoActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.version);
		TitleBarView titleBarView = (TitleBarView) findViewById(R.id.title_bar);
		titleBarView.setDefaultBackView(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		titleBarView.setTitle(R.string.version_info);

		TextView version_name = (TextView) findViewById(R.id.version_name);
		PackageInfo packageInfo = getCurrentVersion();
		// If the lookup fails, the text view keeps whatever text the layout gave it.
		if (packageInfo != null) {
			version_name.setText("版本号:" + packageInfo.versionName);
		}
	}

	/**
	 * 
	 * @return PackageInfo object if exist, or null
	 */
	private PackageInfo getCurrentVersion() {
		PackageInfo packageInfo = null;
		try {
			// Flags of 0 ask only for the basic fields, which include versionName.
			packageInfo = getPackageManager().getPackageInfo(getPackageName(),
					0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace(System.err);
		}
		return packageInfo;
	}

}
