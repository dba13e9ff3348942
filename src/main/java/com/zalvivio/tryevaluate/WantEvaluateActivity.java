/*
 * Collects a comment for one try item and sends it through UIHeple.WantEvaluate with the
 * application's token, the try id and the typed text. The result comes back as a message to
 * mHandler: what 18 carries a SigninEntity whose content is shown before a fresh
 * TryEvaluateActivity is started for the same try id, and what 19 carries a ResponseState whose
 * errmsg is shown; both cases close this screen.
 */
package com.zalvivio.tryevaluate;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ab.activity.AbActivity;
import com.zalvivio.AppContext;
import com.zalvivio.R;
import com.zalvivio.activities.SigninEntity;
import com.zalvivio.entity.ResponseState;
import com.zalvivio.utils.TitleBarView;
import com.zalvivio.utils.UIHeple;
import com.zalvivio.utils.Util;

/**
 * 试用装我要评价
 */
public class WantEvaluateActivity extends AbActivity implements
		View.OnClickListener {
	private Button send;
	private EditText content;
	private AppContext appContext;
	private int tryid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Defaults to 0 when the launching Intent has no tryid extra; it is forwarded both to the
		// send call and back to the list screen.
		tryid = getIntent().getIntExtra("tryid", 0);
		appContext = (AppContext) getApplication();
		setContentView(R.layout.i_want_evaulte);

		initView();
		setListeners();
	}

	private void initView() {

		final TitleBarView titleBarView = (TitleBarView) this
				.findViewById(R.id.title_bar);
		titleBarView.setDefaultBackView(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				InputMethodManager imm = (InputMethodManager) WantEvaluateActivity.this
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(titleBarView.getWindowToken(), 0);
				finish();
			}
		});
		
		send = (Button) this.findViewById(R.id.bt_send);
		content = (EditText) this.findViewById(R.id.et_content);

	}

	private void setListeners() {
		send.setOnClickListener(this);

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.bt_send:
			// The dialog is shown before the empty check, so empty input only flashes it and sends
			// nothing; otherwise it stays until mHandler receives a message.
			showProgressDialog();
			if(Util.isEmpty(content.getText().toString())){
				removeProgressDialog();
				}else{
					UIHeple.WantEvaluate(this, appContext.getToken(), tryid, content.getText().toString(), mHandler);
				}
			
			break;

		}

	}
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Removed first so the dialog closes for any message, including what values the switch
			// ignores.
			removeProgressDialog();
			switch (msg.what) {
			case 18:
				SigninEntity rs = (SigninEntity) msg.obj;
				Toast.makeText(WantEvaluateActivity.this, rs.getContent(),
						Toast.LENGTH_LONG).show();
				// A new list screen is started and this one finished, so the list reloads through
				// its initial refresh, which resets to page 1.
				Intent intent = new Intent(WantEvaluateActivity.this, TryEvaluateActivity.class);
				intent.putExtra("tryid", tryid);
				WantEvaluateActivity.this.startActivity(intent);
				WantEvaluateActivity.this.finish();
				break;
			case 19:
				ResponseState rs1 = (ResponseState) msg.obj;
				Toast.makeText(WantEvaluateActivity.this, rs1.getErrmsg(),
						Toast.LENGTH_LONG).show();
				WantEvaluateActivity.this.finish();
				break;
			default:
				break;
			}
		}

	};
}
