/*
 * Shows one trial's details and collects the user's application text, then submits it in two
 * steps. Tapping submit shows a progress dialog and asks UIHeple to validate the stored token,
 * with the reply sent to mHandler2. On a valid token, mHandler2 checks the text length and calls
 * UIHeple.Apply, whose reply goes to mHandler. mHandler closes the dialog, and on success it opens
 * ApplyListActivity with the same trial id and entity, then finishes.
 */
package com.zalvivio.apply;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.bitmap.AbImageDownloader;
import com.zalvivio.AppContext;
import com.zalvivio.R;
import com.zalvivio.activities.SigninEntity;
import com.zalvivio.entity.ResponseState;
import com.zalvivio.trydatail.TryDatailEntity;
import com.zalvivio.utils.TitleBarView;
import com.zalvivio.utils.ToastUtil;
import com.zalvivio.utils.UIHeple;

public class ApplyActivity extends AbActivity implements View.OnClickListener {
	private ScrollView scrollView;
	private Button submit;
	private EditText apply_content;
	private AppContext appContext;
	private int id;
	private boolean isapply;
	private SharedPreferences sp;
	private TryDatailEntity tryEntity;
	
	/**
	 * Handles the reply to the apply request and removes the progress dialog for every message
	 * code before acting on it.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			removeProgressDialog();
			switch (msg.what) {
			// Failure: shows the server's error message and stays on the screen so the user can
			// retry.
			case 16:
				ResponseState result = (ResponseState) msg.obj;
				ToastUtil.showToast(ApplyActivity.this, result.getErrmsg());
				break;
			// Success: clears the application's submit flag and forwards both the trial id and the
			// entity this screen received.
			case 15:
				Intent intentApply = new Intent(getApplicationContext(),
						ApplyListActivity.class);
				appContext.setSubmit(false);
				intentApply.putExtra("tryid", id);
				intentApply.putExtra("entity", tryEntity);
				startActivity(intentApply);
				
				ApplyActivity.this.finish();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Handles the token check; codes 20, 21 and 42 match the ones passed to ValidateToken in
	 * onClick.
	 */
	private Handler mHandler2 = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 20:
				// The application text needs at least 50 characters
				if (apply_content.getText().toString().trim().length()  < 50) {
					removeProgressDialog();
					ToastUtil.showToast(getApplicationContext(), R.string.input_count);
				} else {
					// The progress dialog is left open on this path; mHandler removes it when the
					// apply reply arrives. Age and skin come from the "user" preferences and
					// default to empty strings.
					UIHeple.Apply(ApplyActivity.this,
							appContext.getToken(), id, apply_content.getText()
							.toString().trim(), sp.getString("age", ""), sp
							.getString("skin", ""), mHandler);
				}
				break;
			// Invalid token: closes the dialog and shows the server message followed by a fixed
			// prompt text.
			case 21:
				removeProgressDialog();
				SigninEntity entityLose = (SigninEntity) msg.obj;
				ToastUtil.showToast(getApplicationContext(), entityLose
						.getErrmsg() + "请重新登录");
				break;
			// Closes the dialog and does nothing else.
			case 42: 
				removeProgressDialog();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.applyfor);
		// Preference file holding the age and skin values sent with the application.
		sp = getSharedPreferences("user", Context.MODE_PRIVATE);
		Intent intent = getIntent();
		tryEntity = (TryDatailEntity) intent
				.getSerializableExtra("entity");
		// Trial id used for both the apply request and the next screen; it is 0 if the extra is
		// absent.
		id = intent.getIntExtra("tryid", 0);
		appContext = (AppContext) getApplication();
		initView();
		setListeners();
	}

	private void setListeners() {
		submit.setOnClickListener(this);
	}
	
	private void initView() {
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		final TitleBarView titleBarView = (TitleBarView) findViewById(R.id.title_bar);
		titleBarView.setDefaultBackView(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Hides the soft keyboard opened in initView before leaving.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(titleBarView.getWindowToken(), 0);  
				finish();
			}
		});
		titleBarView.setTitle(R.string.try_apply);
		submit = (Button) findViewById(R.id.bt_apply_submit);
		apply_content = (EditText) findViewById(R.id.apply_content);
		TextView title = (TextView) findViewById(R.id.apply_title_tv);
		TextView exchange = (TextView) findViewById(R.id.apply_exchange_tv);
		TextView applycount = (TextView) findViewById(R.id.apply_people_tv);
		TextView places = (TextView) findViewById(R.id.apply_places_tv);
		TextView standard = (TextView) findViewById(R.id.apply_standard_tv);
		ImageView img_apply_try = (ImageView) findViewById(R.id.img_apply_try);
		AbImageDownloader mAbImageDownloader =new AbImageDownloader(this);
		mAbImageDownloader.setWidth(200);
		mAbImageDownloader.setHeight(200);
		mAbImageDownloader.setLoadingImage(R.drawable.image_loading);
		mAbImageDownloader.setErrorImage(R.drawable.image_error);
		mAbImageDownloader.setNoImage(R.drawable.image_no);		
		mAbImageDownloader.setType(1);
		
		// Every field reads the first element of the entity content, so the "entity" extra must be
		// present and hold at least one item.
		title.setText(tryEntity.getContent().get(0).getTry_title());
		applycount.setText(tryEntity.getContent().get(0).getTry_apply());
		places.setText(tryEntity.getContent().get(0).getTry_nums());
		exchange.setText(tryEntity.getContent().get(0).getTry_mpoints());
		standard.setText(tryEntity.getContent().get(0).getTry_type());
		mAbImageDownloader.display(img_apply_try,tryEntity.getContent().get(0).getTry_img());
		
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Forces the keyboard up so the user can start typing the application text at once.
		imm.showSoftInput(apply_content, InputMethodManager.SHOW_FORCED);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_apply_submit:
			// The dialog shown here stays up through both requests and is closed by whichever
			// handler ends the flow.
			showProgressDialog();
			UIHeple.ValidateToken(this, appContext.getToken(),
			mHandler2,"https://appadmin.shopapp.example/index.php/member/ValidateToken", 20,
			21, 42);
			break;
		}
	}
}
