/*
 * Guide screen: it sets the title bar's back action and title, then joins the eight raiders_text
 * strings into one styled text for the withWeb view.
 */
package com.zalvivio.raiders;

import android.app.Activity;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.TextView;

import com.zalvivio.R;
import com.zalvivio.utils.TitleBarView;

/**
 * 攻略: the guide to the app, the eight raiders_text paragraphs in one text view.
 */
public class RaidersActivity extends Activity {
	/**
	 * This order is the order shown, and a new paragraph needs its id added here.
	 */
	private static final int[] TEXTS = { R.string.raiders_text1, R.string.raiders_text2,
			R.string.raiders_text3, R.string.raiders_text4, R.string.raiders_text5,
			R.string.raiders_text6, R.string.raiders_text7, R.string.raiders_text8 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.raiders);
		TitleBarView titleBarView = (TitleBarView) findViewById(R.id.title_bar);
		titleBarView.setDefaultBackView(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleBarView.setTitle(R.string.sliding_way);
		// getText returns a CharSequence that keeps any styling in the string resources, and the
		// SpannableStringBuilder carries that styling through.
		SpannableStringBuilder text = new SpannableStringBuilder();
		for (int id : TEXTS) {
			// The separator goes only between paragraphs: eight paragraphs give seven blank-line
			// breaks and none at the end.
			if (text.length() > 0) {
				text.append("\n\n");
			}
			text.append(getText(id));
		}
		((TextView) findViewById(R.id.withWeb)).setText(text);
	}
}
