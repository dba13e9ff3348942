/*
 * Edits the signed-in user's profile. Saved values from the "user" preferences fill the text
 * fields. Age and skin type are picked through DialogHelper lists, and a new avatar comes from the
 * gallery or the camera and is then cropped. Submitting first validates the token through
 * mHandler, then setValue sends the fields and any new avatar with mHandler2 as the reply handler.
 * mHandler2 saves the returned record and picks the next screen from the "ApplyFlag" extra.
 * Pickers, the photo flow and submit share the age, skin, bitmap and mCurrentPhotoFile fields.
 */
package com.zalvivio.personalset;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.activity.AbActivity;
import com.ab.bitmap.AbImageDownloader;
import com.ab.util.AbFileUtil;
import com.ab.util.AbStrUtil;
import com.zalvivio.AppContext;
import com.zalvivio.R;
import com.zalvivio.activities.MainActivity;
import com.zalvivio.activities.SigninEntity;
import com.zalvivio.apply.ApplyActivity;
import com.zalvivio.joinactivity.JoininActivity;
import com.zalvivio.login.LoginActivity;
import com.zalvivio.login.LoginUserEntity;
import com.zalvivio.login.LoginUserEntity.UserMsg;
import com.zalvivio.utils.TitleBarView;
import com.zalvivio.utils.ToastUtil;
import com.zalvivio.utils.UIHeple;
import com.zalvivio.utils.Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 个人信息
 */
public class PersonalSetActivity extends AbActivity implements
		OnClickListener{
	
	private Button  submit;
	private List<String> listAge = new ArrayList<String>();
	private List<String> listSkinType = new ArrayList<String>();
	private TextView spinnerage;
	private TextView spinnerfuzhi;
	private EditText et_username;
	private EditText et_truename;
	private EditText et_qqnumber;
	private EditText et_contact_address;
	private EditText et_mobile;
	private EditText et_email;
	private AppContext appContext;
	private SharedPreferences sp;
	private Bitmap bitmap;
	private RelativeLayout more_age_rl;
	private RelativeLayout more_skin_rl;
	private ImageView iv;
	private PopupWindow popupWindow = null;  
	
	/**
	 * Request codes that onActivityResult switches on; codes 100 and 200 are also checked there,
	 * outside this set.
	 */
	private static final int PHOTO_PICKED_WITH_DATA = 3021;// 从图库中选择图片
	private static final int PHOTO_REQUEST_CUT = 3022;// 结果
	private static final int CAMERA_WITH_DATA = 3023;// 摄像头拍照

	/**
	 * Stays null when no image download directory is available; the camera flow builds its output
	 * file under it.
	 */
	private File PHOTO_DIR = null;
	private File mCurrentPhotoFile;
	private String mFileName;
	
	
	/**
	 * Hold the chosen option text, not its index; they start from preferences, the picker
	 * callbacks overwrite them, and setValue sends them.
	 */
	private String age = "";
	private String skin = "";
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mime_personal_settings);
		appContext = (AppContext) this.getApplication();
		// The same preferences file that the fields are filled from is rewritten by saveUser after
		// a successful update.
		sp = this.getSharedPreferences("user", Context.MODE_PRIVATE);
		String photo_dir = AbFileUtil.getFullImageDownPathDir();
		if (AbStrUtil.isEmpty(photo_dir)) {
			this.showToast(R.string.no_available);
		} else {
			PHOTO_DIR = new File(photo_dir);
		}
		// initData must run before initView, which shows age and skin. setListeners must come
		// after initView, because it uses submit and iv, which initView assigns.
		initData();
		initView();
		setListeners();
		
	}
	
	/**
	 * 初始化数据
	 */
	private void initData() {
		// These strings are shown in the picker and stored and sent as they are, so changing one
		// changes the saved value too.
		listAge.add("20以下");
		listAge.add("20-24");
		listAge.add("25-30");
		listAge.add("30以上");
		
		listSkinType.add("油性");
		listSkinType.add("干性");
		listSkinType.add("混合");
		listSkinType.add("敏感");
		
		// A missing key gives an empty string, which leaves the matching label blank.
		age = sp.getString("age", "");
		skin =  sp.getString("skin", "");
		

	}

	private void initView() {
		TitleBarView titlebar = (TitleBarView) findViewById(R.id.title_bar);
		titlebar.setTitle(R.string.mine_hint);
		titlebar.setDefaultBackView(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});


		iv = (ImageView) findViewById(R.id.img_head);
		et_username = (EditText) findViewById(R.id.et_username);
		et_truename = (EditText) findViewById(R.id.et_truename);
		et_qqnumber = (EditText) findViewById(R.id.et_qqnumber);
		et_contact_address = (EditText) findViewById(R.id.et_contact_address);
		et_mobile = (EditText) findViewById(R.id.et_mobile);
		et_email = (EditText) findViewById(R.id.et_email);

		// Username comes from the application object rather than preferences, and setValue does
		// not read this field back, so edits to it are not sent.
		et_username.setText(appContext.getUsername());
		et_truename.setText(sp.getString("truename", ""));
		et_contact_address.setText(sp.getString("address", ""));
		et_qqnumber.setText(sp.getString("qq", ""));
		et_mobile.setText(sp.getString("mobile", ""));
		et_email.setText(sp.getString("email", ""));
		
		String face  = sp.getString("face", "");
		Log.i("face", face);
		// The avatar is only downloaded when a face value is stored; otherwise the image from the
		// layout stays. Failures and missing images fall back to head_img at the 200 by 200 size
		// set below.
		if(!Util.isEmpty(face)){

			AbImageDownloader mAbImageDownloader = new AbImageDownloader(
					getApplicationContext());
			mAbImageDownloader.setWidth(200);
			mAbImageDownloader.setHeight(200);
			mAbImageDownloader.setLoadingImage(R.drawable.image_loading);
			mAbImageDownloader.setErrorImage(R.drawable.head_img);
			mAbImageDownloader.setNoImage(R.drawable.head_img);
			mAbImageDownloader.setType(2);
			mAbImageDownloader.display(iv, face);
		}


		submit = (Button) findViewById(R.id.bt_submit);
		spinnerage = (TextView) findViewById(R.id.spinner_age);
		more_age_rl =(RelativeLayout) findViewById(R.id.more_age_rl);
		more_age_rl.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
	    		DialogHelper.dialogClaim(PersonalSetActivity.this, listAge, new DialogHelper.DialogDismissed() {
					
					@Override
					public void itemSelected(int item) {
						// The index from the dialog maps back into the same list that was shown,
						// e.g. tapping the third row stores "25-30".
						age = listAge.get(item);
						spinnerage.setText(age);
					
					}
				});
							}
		});

		// Shows the stored age when the screen opens; the picker callback replaces it later.
		spinnerage.setText(age);

		spinnerfuzhi = (TextView) findViewById(R.id.spinner_fuzhi);
		more_skin_rl =(RelativeLayout) findViewById(R.id.more_skin_rl);
		more_skin_rl.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
	    		DialogHelper.dialogClaim(PersonalSetActivity.this, listSkinType, new DialogHelper.DialogDismissed() {
					
					@Override
					public void itemSelected(int item) {
						// Same index lookup as for age, against the skin type list.
						skin = listSkinType.get(item);
						spinnerfuzhi.setText(skin);
					}
				});
		}
	});

		spinnerfuzhi.setText(skin);


	}
	
	private void setListeners() {
		// 为控件添加监听器
		submit.setOnClickListener(this);
		iv.setOnClickListener(this);
		

		
	}
	
	@Override
	public void onClick(View v) {
		// Tapping the avatar opens the photo source menu. Submit shows progress and validates the
		// token first; mHandler then calls setValue on code 20, sends the user to login on 21, and
		// only hides progress on 42.
		switch (v.getId()) {
		case R.id.img_head:
			showDialog(iv);
			break;
		case R.id.bt_submit:
			showProgressDialog();
			UIHeple.ValidateToken(PersonalSetActivity.this,appContext.getToken(),mHandler,
					"https://appadmin.example/index.php/member/ValidateToken", 20,21,42);
			break;
		}
	}
	
	
	
	/**
	 * 弹出选择头像图片的菜单
	 * @param parent
	 */
	public void showDialog(View parent) {  
        // The popup is built once and reused on later taps, so the button listeners that dismiss
        // it always refer to this one field.
        if (popupWindow == null) {  
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
            View view = inflater.inflate(R.layout.update_moments_file, null);  
  
            Button camera = (Button)view.findViewById(R.id.bt_camera);  
            Button photo = (Button)view.findViewById(R.id.bt_phone);  
            Button cancle = (Button)view.findViewById(R.id.bt_cancle);
            cancle.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
				}
			});
            
            photo.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try {
						Intent intent = new Intent(Intent.ACTION_GET_CONTENT,
								null);
						intent.setType("image/*");
						// The gallery answer comes back as PHOTO_PICKED_WITH_DATA, and
						// onActivityResult sends its Uri to crop.
						startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
					} catch (Exception e) {
						showToast(R.string.sdcard_no_image);
					}
					// Dismissed whether or not the picker could be launched.
					popupWindow.dismiss();
				}
			});
            
            camera.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The camera is only offered when external storage is mounted; otherwise a
					// toast is shown and nothing is launched.
					if (Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {
						try {
							// The file is named from a millisecond timestamp. It is kept in a
							// field because the camera result handling reads this file instead of
							// the returned intent.
							mFileName = System.currentTimeMillis() + ".jpg";
							mCurrentPhotoFile = new File(PHOTO_DIR, mFileName);
							Intent intent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE, null);
							intent.putExtra(MediaStore.EXTRA_OUTPUT,
									Uri.fromFile(mCurrentPhotoFile));
							startActivityForResult(intent, CAMERA_WITH_DATA);
						} catch (Exception e) {
							showToast("未找到系统相机程序");
						}
					} else {
						showToast(R.string.no_available);
					}
					popupWindow.dismiss();
				}
			});
            
            // 创建PopupWindow对象， 指定宽度和高度  
            popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);  
            popupWindow.setFocusable(true);  
            popupWindow.setOutsideTouchable(true);  
             // 设置背景颜色  
            popupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.pop));  
            // 在底部显示  
            popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);  
      
    }else {  
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);  
    }  
  
}  
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent mIntent) {
		// This runs before and regardless of resultCode. After the login screen started by
		// mHandler case 21 (request 100), a logged-in user gets token validation retried so the
		// pending submit goes on. Request 200 opens MainActivity and closes this screen.
		if (Util.isLogin(sp)) {
			if (requestCode == 100) {
				UIHeple.ValidateToken(PersonalSetActivity.this,
						appContext.getToken(), mHandler,
						"https://appadmin.example/index.php/member/ValidateToken", 20, 21, 42);
			} else if (requestCode == 200) {
				Intent intent = new Intent(this, MainActivity.class);
				appContext.setFlag(true);
				startActivity(intent);
				finish();
			}
		}
		// Cancelled picks, shots or crops fall through here and leave the current bitmap
		// unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case PHOTO_PICKED_WITH_DATA:// 从图库中选择图片
				crop(mIntent.getData());
				break;

			case CAMERA_WITH_DATA:// 照相机程序返回的,再次调用图片剪辑程序去修剪图片
				// The camera wrote its image to mCurrentPhotoFile via EXTRA_OUTPUT, so that file
				// is cropped.
				crop(Uri.fromFile(mCurrentPhotoFile));
				break;
			case PHOTO_REQUEST_CUT:// 返回的结果，加载图片
				if (mIntent != null) {
					// Because crop asks for return-data, the cropped image arrives as a Bitmap in
					// the "data" extra. Keeping it in bitmap is what makes setValue upload it.
					bitmap = mIntent.getParcelableExtra("data");
					iv.setImageBitmap(bitmap);
				}
				break;
			}
		}
		
		
	}
	
	
	/**
	 * Asks the system crop activity for a square 1:1 crop scaled to 70 by 70 and returned inline.
	 * The answer comes back as PHOTO_REQUEST_CUT.
	 */
	private void crop(Uri uri) {
		// 裁剪图片意图
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// 裁剪框的比例，1：1
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// 裁剪后输出图片的尺寸大小
		intent.putExtra("outputX", 70);
		intent.putExtra("outputY", 70);
		intent.putExtra("outputFormat", "JPEG");// 图片格式
		intent.putExtra("noFaceDetection", true);// 取消人脸识别
		intent.putExtra("return-data", true);
		// 开启一个带有返回值的Activity，请求码为PHOTO_REQUEST_CUT
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}
	
	/**
	 * Stores the server's copy of the profile so the next opening of this screen shows it; commit
	 * writes synchronously.
	 */
	private void saveUser(UserMsg user){
		Editor edit = sp.edit();
		edit.putString("username", user.getUsername());
		edit.putString("address", user.getAddress());
		edit.putString("truename", user.getTruename());
		edit.putString("face", user.getFace());
		edit.putString("qq", user.getQq());
		edit.putString("mobile", user.getMobile());
		edit.putString("face", user.getFace());
		edit.putString("age", user.getAge());
		edit.putString("skin", user.getSkin());
		edit.putString("email", user.getEmail());
		edit.commit();
	}
	
	/**
	 * Called from mHandler once the token is valid. Mobile and email are trimmed, while name, QQ
	 * and address are sent exactly as typed.
	 */
	public void setValue() {
		// 姓名

		final String trueName = et_truename.getText().toString();
		final String QQ = et_qqnumber.getText().toString();
		final String address = et_contact_address.getText().toString();
		final String mobile = et_mobile.getText().toString().trim();
		final String email = et_email.getText().toString().trim();
		
	
        // An empty string is sent when no new avatar was chosen. Otherwise the bitmap is encoded
        // as PNG (lossless, so the quality value has no effect) and then Base64 with DEFAULT
        // flags, which wraps lines.
        String imagesters="";
        if(bitmap==null){
        	
       }else{
        ByteArrayOutputStream bStream = new ByteArrayOutputStream();
        bitmap.compress(CompressFormat.PNG, 100, bStream);
        byte[] bytes = bStream.toByteArray();
         imagesters = Base64.encodeToString(bytes, Base64.DEFAULT);
        }
		
		// When Util.isUpdate rejects the input, nothing is sent and only the progress dialog is
		// removed; otherwise the server's answer reaches mHandler2.
		if (Util.isUpdate(PersonalSetActivity.this, trueName, QQ, mobile,
				address, email)) {
			UIHeple.UpdateUser(
					PersonalSetActivity.this,
					appContext.getToken(),
					imagesters ,
					trueName,
					QQ,
					address,
					skin,
					age,
					mobile,
					email,

					mHandler2
					);
		}else{
			removeProgressDialog();
		}

	}

	/**
	 * Receives the outcome of ValidateToken, using the what codes passed in onClick and
	 * onActivityResult.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
		
			switch (msg.what) {
			case 20:
				setValue();
				break;
			case 21:
				removeProgressDialog();
				// For code 21 the message object is a SigninEntity. Its error text is shown, and
				// the login screen opens with request 100 so onActivityResult can retry after
				// login.
				SigninEntity entity = (SigninEntity) msg.obj;
				ToastUtil.showToast(PersonalSetActivity.this, entity.getErrmsg() + "请重新登录");
				startActivityForResult(new Intent(PersonalSetActivity.this,
						LoginActivity.class), 100);
				break;
			case 42:
				removeProgressDialog();
				break;
			}

		};
	};

	private Handler mHandler2 = new Handler() {

		public void handleMessage(Message msg) {
			// Progress is removed first for every reply, success or failure.
			removeProgressDialog();
			switch (msg.what) {
			case 22:
				// On code 22 only the first entry of the returned content is saved.
				LoginUserEntity user = (LoginUserEntity) msg.obj;
				saveUser(user.getContent().get(0));
				ToastUtil.showToast(PersonalSetActivity.this,
						R.string.update_success);

				// A non-empty "ApplyFlag" picks the next screen. "usermsg" opens ApplyActivity
				// with the entity and tryid. "wantjoin" and "moreply" both open JoininActivity
				// with the event id, title and Util.activityFlag. Any other value leaves this
				// screen open. With no flag the screen just closes.
				if (!Util.isEmpty(getIntent().getStringExtra("ApplyFlag"))) {
					String ApplyFlag = getIntent().getStringExtra(
							"ApplyFlag");

					if (ApplyFlag.equals("usermsg")) {
						Intent intent = new Intent(PersonalSetActivity.this,
								ApplyActivity.class);
						intent.putExtra("entity", getIntent()
								.getSerializableExtra("entity"));
						intent.putExtra("tryid",
								getIntent().getIntExtra("tryid", 0));
						startActivity(intent);
						finish();
					} else if (ApplyFlag.equals("wantjoin")) {
						Intent intent = new Intent(PersonalSetActivity.this,
								JoininActivity.class);
						intent.putExtra("eventid",
								getIntent().getIntExtra("eventid", 0));
						intent.putExtra("eventtitle",
								getIntent().getStringExtra("eventtitle"));
						intent.putExtra("flag", Util.activityFlag);
						startActivity(intent);
						finish();
					} else if (ApplyFlag.equals("moreply")) {
						Intent intent = new Intent(PersonalSetActivity.this,
								JoininActivity.class);
						intent.putExtra("eventid",
								getIntent().getIntExtra("eventid", 0));
						intent.putExtra("eventtitle",
								getIntent().getStringExtra("eventtitle"));
						intent.putExtra("flag", Util.activityFlag);
						startActivity(intent);
						finish();
					}
				} else {
					finish();
				}
				break;
			case 23:
				// On code 23 the message object is the error text. With flag "usermsg",
				// MainActivity opens on tab 2 with tryid as objectId. Other flags keep this screen
				// open, and with no flag it closes.
				String err = (String) msg.obj;
				Toast.makeText(PersonalSetActivity.this, err,
						Toast.LENGTH_LONG).show();
				if (!Util.isEmpty(getIntent().getStringExtra("ApplyFlag"))) {
					if (getIntent().getStringExtra("ApplyFlag").equals(
							"usermsg")) {
						Intent intent = new Intent(PersonalSetActivity.this,
								MainActivity.class);
						intent.putExtra("pageFlag", true);
						intent.putExtra("tab", 2);
						intent.putExtra("objectId", getIntent().getIntExtra(
								"tryid", 0));
						startActivity(intent);
						finish();
					}
				} else {
					finish();

				}
				break;
			}

		};
	};




}
