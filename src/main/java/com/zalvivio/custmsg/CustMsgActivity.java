/*
 * Shows a chat-style list of customer-service messages for the logged-in user and lets the user
 * send new ones. onCreate builds the views and adapter, then passes mHandler to UIHeple.CustInfo.
 * When the handler receives code 9 with a list of CustMsgInfo, it replaces the list contents and
 * scrolls to the end. Each list row maps the single key REQ_REPLY to a whole CustMsgInfo, and
 * setViewValue uses its source to draw it either as a reply or as the user's own request. The send
 * button passes the trimmed text and the same handler to UIHeple.ReturnCustInfo.
 */
package com.zalvivio.custmsg;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zalvivio.AppContext;
import com.zalvivio.R;
import com.zalvivio.custmsg.CustMsgEntity.CustMsgInfo;
import com.zalvivio.utils.ImageLoaderWrapper;
import com.zalvivio.utils.TitleBarView;
import com.zalvivio.utils.ToastUtil;
import com.zalvivio.utils.UIHeple;
import com.zalvivio.utils.Util;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CustMsgActivity extends Activity implements View.OnClickListener,SimpleAdapter.ViewBinder {
	private final static String REQ_REPLY = "request_reply";
	/**
	 * Backing list for the adapter; each entry holds one key, REQ_REPLY, whose value is a
	 * CustMsgInfo rather than display text.
	 */
	private ArrayList<Map<String, Object>> datas = new ArrayList<Map<String, Object>>();
	private EditText msg;
	private Button send;
	private AppContext appContext;
	private ListView listview;
	private String face;
	private SimpleAdapter adapter;
	private SharedPreferences sp;

	/**
	 * Only code 9 is handled, and msg.obj is cast unchecked to a list of CustMsgInfo, so a sender
	 * must put that type there. Clearing before appending makes each delivery a full replacement.
	 * For example, receiving 5 messages and then 6 shows 6 rows, not 11.
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 9:
				List<CustMsgInfo> mData = (List<CustMsgInfo>) msg.obj;
				datas.clear();
				appendDatas(mData);
				// Jumps straight to the last row, on top of the smooth scroll that appendDatas
				// starts.
				listview.setSelection(adapter.getCount() - 1);
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_cust);
		// The "user" preferences supply the face value read in initView and checked again for each
		// request row.
		sp = getSharedPreferences("user", MODE_PRIVATE);
		appContext = (AppContext) getApplication();
		initView();
		setListeners();
	}
	
	
	private void setListeners() {
		send.setOnClickListener(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Paired with the call in onPause so the analytics agent measures the time this screen is
		// visible.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	
	private void initView() {
		final TitleBarView titleBarView = (TitleBarView) findViewById(R.id.title_bar);
		titleBarView.setDefaultBackView(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The soft keyboard is hidden before finish so it does not stay on screen after
				// the activity closes.
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			    imm.hideSoftInputFromWindow(titleBarView.getWindowToken(), 0);
				finish();
			}
		});
		titleBarView.setTitle(R.string.cust_msg);
		msg = (EditText) findViewById(R.id.et_msg_cust);
		send = (Button) findViewById(R.id.bt_cust_send);
		listview = (ListView) findViewById(R.id.list_msg);
		// Only REQ_REPLY is bound, to the reply_req view; because this activity is the view
		// binder, setViewValue receives the CustMsgInfo object itself.
		adapter = new SimpleAdapter(this, datas,
				R.layout.msg_list_item, new String[] { REQ_REPLY },
				new int[] { R.id.reply_req });
		adapter.setViewBinder(this);
		listview.setAdapter(adapter);
		// Loading starts only after adapter and listview exist, because the handler's code 9 path
		// uses both.
		UIHeple.CustInfo(mHandler, this, appContext.getUid());
		face = sp.getString("face", "");
	}

	
	private void appendDatas(List<CustMsgInfo> infos) {
		// A null list adds no rows.
		if (null == infos) {
			return;
		}
		for (Iterator<CustMsgInfo> it = infos.iterator(); it.hasNext();) {
			CustMsgInfo info = it.next();
			Map<String, Object> map = new HashMap<String, Object>();
			map.put(REQ_REPLY, info);
			datas.add(map);
		}
		adapter.notifyDataSetChanged();
		// Targets the last row; for example, 8 rows gives position 7.
		setListViewPos(listview.getCount() - 1);
	}

	private void setListViewPos(int pos) {
		// smoothScrollToPosition exists from API level 8 (Froyo); older systems jump with
		// setSelection instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			listview.smoothScrollToPosition(pos);
		} else {
			listview.setSelection(pos);
		}
	}
	

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.bt_cust_send:
			// Trimming means whitespace-only input counts as empty and shows the toast instead of
			// sending.
			String content = msg.getText().toString().trim();
			if(Util.isEmpty(content)) {
				ToastUtil.showToast(this, R.string.input_is_null);
			}else {
				UIHeple.ReturnCustInfo(appContext.getUid()+"", content, this, mHandler);
			}
			// The input is cleared in both branches, including after the empty-input toast.
			msg.getText().clear();
			break;
		}
		
	}
	
	
	@Override
	public boolean setViewValue(View view, Object data, String textRepresentation) {
		boolean bret = false;
		// For the image view, a resource id of 0 hides the view; any other value is shown as the
		// image.
		if (view.getId() == R.id.cust_reply_image) {
			Integer image = (Integer) data;
			if (image.intValue() == 0) {
				view.setVisibility(View.GONE);
			} else {
				view.setVisibility(View.VISIBLE);
				ImageView imageView = (ImageView) view;
				imageView.setImageResource(image);
			}
			bret = true;
		} else if (view.getId() == R.id.cust_reply_content) {
			String msgContent = (String) data;
			// Empty text hides the content view instead of showing a blank line.
			if (Util.isEmpty(msgContent)) {
				view.setVisibility(View.GONE);
			} else {
				view.setVisibility(View.VISIBLE);
				TextView textView = (TextView) view;
				textView.setText(msgContent + "");
			}

			bret = true;
		}else if (view.getId() == R.id.reply_req) {
			CustMsgInfo info = (CustMsgInfo)data;
			LinearLayout rep = (LinearLayout)view.findViewById(R.id.cust_reply);
			RelativeLayout req = (RelativeLayout)view.findViewById(R.id.cust_request_rl);
			// Source 1 is drawn as a reply with the fixed app head image; any other source is
			// drawn as the user's request with their face image.
			if(info.getSource() == 1) {
				setReqRepVisiable(req, rep, false);
				ImageView imageView = (ImageView)view.findViewById(R.id.cust_request_image);
				imageView.setImageResource(R.drawable.zalvivio_head);
				TextView textView = (TextView)view.findViewById(R.id.cust_reply_content);
				textView.setText(info.getContent());
				TextView timeTv = (TextView)view.findViewById(R.id.cust_reply_time);
				timeTv.setText(info.getDatetime());
			}else {
				setReqRepVisiable(req, rep, true);
				ImageView imageView = (ImageView)view.findViewById(R.id.cust_request_image);
				// With no face preference, the built-in head image is used; otherwise the face
				// value is loaded as a round image with head_img_round as the default.
				if (Util.isEmpty(sp.getString("face", ""))) {
					imageView.setImageResource(R.drawable.zalvivio_head);
			      } else {	
			    	  ImageLoaderWrapper.showRoundImageWithDefault(face, imageView, 
			    	  R.drawable.head_img_round, 
			    	  R.drawable.head_img_round, R.drawable.head_img_round, 100);
			      }
				TextView textView = (TextView)view.findViewById(R.id.cust_request_content);
				textView.setText(info.getContent());
				TextView timeTv = (TextView)view.findViewById(R.id.cust_request_time);
				timeTv.setText(info.getDatetime());
			}
			
			bret = true;
		}
		// Returning false for other views lets SimpleAdapter apply its own default binding.
		return bret;
	}
	
	/**
	 * Exactly one of the two layouts is visible: b true shows the request layout and hides the
	 * reply layout.
	 */
	private void setReqRepVisiable(View req, View rep, boolean b) {
		req.setVisibility(b ? View.VISIBLE : View.GONE);
		rep.setVisibility(b ? View.GONE : View.VISIBLE);
	}
	
}
