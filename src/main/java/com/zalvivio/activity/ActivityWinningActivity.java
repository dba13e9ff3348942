/*
 * Shows the award details for one activity as formatted text. initView sets up the title bar,
 * whose back view finishes the screen, and starts a plain thread that fetches the award list for
 * the "id" intent extra. That thread posts its result to mHandler, created with the activity on
 * the main thread, which renders the first record's award content as HTML in the text view.
 */
package com.zalvivio.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.zalvivio.R;
import com.zalvivio.utils.TitleBarView;
import com.zalvivio.utils.Util;

/**
 * 活动获奖者明细
 */
public class ActivityWinningActivity extends AbActivity {
	private TextView tvTextView;
	protected static final int SUCCESS = 0;
	/**
	 * Only SUCCESS has a case; an ERROR message reaches the default branch and leaves the text as
	 * it was.
	 */
	protected static final int ERROR = SUCCESS + 1;
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SUCCESS:
				String m = (String) msg.obj;
				Spanned fromHtml = Html.fromHtml(m);
				tvTextView.setText(fromHtml);
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wining);
		initView();

	}

	private void initView() {
		TitleBarView bar = (TitleBarView) findViewById(R.id.title_bar);
		bar.setDefaultBackView(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		bar.setTitle(R.string.reword);
		tvTextView = (TextView) findViewById(R.id.wining_list);
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The winners are on page 1. A missing "id" extra sends 0.
				ActivityWinEntity awardActivityList = Util.awardActivityList(
						getApplicationContext(), 1, "1",
						getIntent().getIntExtra("id", 0));
				if (awardActivityList.getStatus().equals("0")) {
					Message msg = mHandler.obtainMessage(SUCCESS);
					// Only the first record's award content is displayed.
					msg.obj = awardActivityList.getContent().get(0)
							.getAwardcontent();
					msg.sendToTarget();
				} else {
					Message msg = mHandler.obtainMessage(ERROR);
					msg.sendToTarget();
				}

			}
		}).start();
	}

}
