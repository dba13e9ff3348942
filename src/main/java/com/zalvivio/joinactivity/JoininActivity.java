/*
 * Screen for writing a text post with attached images, in one of three modes picked by the "flag"
 * intent extra: a reply to an event, a new report for a tryid, or an edit of an existing report
 * whose title, HTML content and image URLs are loaded in advance. Gallery picks and camera shots
 * are inserted at the front of imagePathList, which MyAdapter shares and shows in a grid with the
 * add-image marker kept last. On send, the listed images become Base64 JPEG strings in imageList
 * and the token is checked with mHandler2 as the callback. On its success code the text and images
 * are uploaded, and mHandler gets the result. In the reply and new-report modes, text that was not
 * sent is saved as a draft when the user backs out and is restored on the next open.
 */
package com.zalvivio.joinactivity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.text.Html;
import android.text.Spanned;
import android.util.Base64;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ab.activity.AbActivity;
import com.ab.util.AbFileUtil;
import com.ab.util.AbStrUtil;
import com.zalvivio.AppContext;
import com.zalvivio.R;
import com.zalvivio.activities.SigninEntity;
import com.zalvivio.entity.ResponseState;
import com.zalvivio.login.LoginActivity;
import com.zalvivio.more.MoreReplyActivity;
import com.zalvivio.tryreport.ReportEntity;
import com.zalvivio.tryreport.TryReportActivity;
import com.zalvivio.utils.ImageLoaderWrapper;
import com.zalvivio.utils.SharedPreference;
import com.zalvivio.utils.TitleBarView;
import com.zalvivio.utils.ToastUtil;
import com.zalvivio.utils.UIHeple;
import com.zalvivio.utils.Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class JoininActivity extends AbActivity implements OnClickListener,OnItemLongClickListener{
	private EditText et_content;
	private Button add_phone;
	private Button add_camear;
	private Button bt_send;
	private TitleBarView titleBarView;
	private LinearLayout linearLayout_title;
	private ImageView iv_update;
	private Intent intent;
	/**
	 * Mode selector read once in onCreate; it is compared with Util.activityFlag, Util.tryFlag and
	 * Util.updateTryFlag, and any other value leaves the screen with no mode-specific setup.
	 */
	private int flag;
	private String path = Environment.getExternalStorageDirectory() + "/Download/cache_images/";
	private GridView gv;
	/**
	 * Backing list for the grid, shared by reference with MyAdapter, so every change here followed
	 * by notifyDataSetChanged shows up in the grid.
	 */
	private List<String> imagePathList =new ArrayList<String>();
	private MyAdapter adapter;
	/**
	 * Marker entry, not a real path: it is matched with equals to draw the add-image tile and is
	 * skipped on upload and on long-press delete.
	 */
	private static final String addImagePath = "R.drawable.add_img";
	/**
	 * Image cap, checked as adapter.getCount() < maxIamges + 1 because the marker also counts:
	 * with 7 images plus the marker the count is 8 and a new image is accepted, and with 8 images
	 * the count is 9 and it is refused.
	 */
	private final static int maxIamges = 8;
	private EditText et_title;
	private int tryid;
	private int eventid;
	private MyDialog delmsgDialog;
   	private AppContext appContext;
   	private String mFileName;
	private static final int PHOTO_PICKED_WITH_DATA = 3021;
	private static final int CAMERA_WITH_DATA = 3023;
	/**
	 * Set before the camera starts so the CAMERA_WITH_DATA result can find the file, since the
	 * camera writes to this path rather than returning it.
	 */
	private File mCurrentPhotoFile;// 照相机拍照得到的图片
	private ReportEntity.ReportMsg reportMsg;
	/**
	 * Stays null when AbFileUtil returns an empty directory path.
	 */
	private File PHOTO_DIR = null;
	

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Mode and application context must be read before initView, which branches on flag, and
	 * setListeners runs last because it needs the views that initView looks up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.want_join);
		intent = getIntent();
		flag = intent.getIntExtra("flag", 0);
		appContext = (AppContext)getApplication();
		initView();
		setListeners();
	}

	/**
	 * Looks up the views, puts the marker into the grid list, then fills the fields according to
	 * the mode.
	 */
	private void initView() {
		titleBarView = (TitleBarView) findViewById(R.id.title_bar);
		titleBarView.setDefaultBackView(new OnClickListener() {
			@Override
			public void onClick(View v) {
				final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(titleBarView.getWindowToken(), 0);
				// Back from the title bar stores the current text as a draft under the mode's
				// keys; edit mode stores nothing.
				if (flag == Util.activityFlag) {
					SharedPreference.setHistoryEnter(JoininActivity.this, "activity", et_content.getText().toString());
				} else if(flag == Util.tryFlag){
					SharedPreference.setHistoryEnter(JoininActivity.this, "report_title", et_title.getText().toString());
					SharedPreference.setHistoryEnter(JoininActivity.this, "report_content", et_content.getText().toString());
				}
				finish();
			}
		});
		titleBarView.setTitle(R.string.join_activity);
		et_content = (EditText) findViewById(R.id.et_content);
		add_phone = (Button) findViewById(R.id.bt_add_phone);
		add_camear = (Button) findViewById(R.id.bt_add_camera);
		bt_send = (Button) findViewById(R.id.bt_send);
		linearLayout_title = (LinearLayout) findViewById(R.id.linearLayout_title);
		et_title = (EditText) findViewById(R.id.et_title);
		iv_update = (ImageView) findViewById(R.id.iv_update);
		gv = (GridView) findViewById(R.id.myGrid);
		// Added before any image so that front insertions keep the marker as the last grid cell.
		imagePathList.add(addImagePath);
		adapter = new MyAdapter(imagePathList);
		gv.setAdapter(adapter);
		String photo_dir = AbFileUtil.getFullImageDownPathDir();
		if(AbStrUtil.isEmpty(photo_dir)){
			showToast("存储卡不存在");
		}else{
			PHOTO_DIR = new File(photo_dir);
		}
		// Reply mode hides the title row and restores the draft text; new-report mode restores
		// both title and content drafts.
		if (flag == Util.activityFlag) {
			linearLayout_title.setVisibility(View.GONE);
			titleBarView.setTitle(R.string.join_activity);
			eventid = intent.getIntExtra("eventid", 0);
			et_content.setText(SharedPreference.getHistoryEnter(this, "activity"));
		} else if (flag == Util.tryFlag) {
			titleBarView.setTitle(R.string.no_report);
			tryid = intent.getIntExtra("tryid", 0);
			et_title.setText(SharedPreference.getHistoryEnter(this, "report_title"));
			et_content.setText(SharedPreference.getHistoryEnter(this, "report_content"));
		} else if(flag == Util.updateTryFlag){
			titleBarView.setTitle(R.string.no_report);
			reportMsg = (ReportEntity.ReportMsg) intent.getSerializableExtra("reportMsg");
			et_title.setText(reportMsg.getReporttitle());
			tryid = intent.getIntExtra("tryid", 0);
			// Report content is stored as HTML, so it is parsed into styled text for the editor.
			Spanned text = Html.fromHtml(reportMsg.getReportcontent());
			et_content.setText(text);
			
			// A comma-separated list of URLs; each one loads on its own callback, and each URL
			// that finishes is put at the front unless the list already holds it.
			String imagestrs = reportMsg.getImagestrs();
			if(!Util.isEmpty(imagestrs)){
				String[] split = imagestrs.split(",");
				for (int i = 0; i < split.length; i++) {
					ImageLoaderWrapper.getImageLoader().loadImage(split[i], new DownloadListener(){
						@Override
						public void onLoadingComplete(String mImgUrl, View view, Bitmap loadedImage) {
							gv.setVisibility(View.VISIBLE);
							if(!imagePathList.contains(mImgUrl)){
								imagePathList.add(0,mImgUrl);
							}
							adapter.notifyDataSetChanged();
						}
					});
				}
			}
			adapter.notifyDataSetChanged();
			if(adapter.getCount()>0){
				gv.setVisibility(View.VISIBLE);
			}else{
				gv.setVisibility(View.GONE);
			}
		}
	}

	private void setEditText() {

	}
	private void setListeners() {
		gv.setOnItemLongClickListener(this);
		add_phone.setOnClickListener(this);
		add_camear.setOnClickListener(this);
		bt_send.setOnClickListener(this);
	}

	/**
	 * Gallery and camera buttons start pickers whose results arrive in onActivityResult; send
	 * builds imageList and then starts token validation.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_add_phone:// 图库
			try {
				Intent intent=new Intent(Intent.ACTION_GET_CONTENT,null); 
				intent.setType("image/*"); 
				startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
			} catch (Exception e) {
				showToast("没有找到照片");
			}
			break;
		case R.id.bt_add_camera:// 照相机
			doPickPhotoAction();
			break;
		case R.id.bt_send:
			//获得多图图片地址
			imageList.clear();
			// A LinkedHashSet drops repeated paths and keeps the grid order, so each image is
			// encoded once.
			Set<String> tempSet = new LinkedHashSet<String>();
			tempSet.addAll(imagePathList);
			Iterator<String> iterator = tempSet.iterator();
			while (iterator.hasNext()) {
				String string = iterator.next();
				if(!addImagePath.equals(string)){
					System.out.println("upload image path--->"+string);
					// Any path containing "http" is treated as a remote image and loaded
					// synchronously through the image loader; anything else is read as a local
					// file.
					if(string.contains("http")){
						// trim removes the line break that Base64.DEFAULT appends at the end; the
						// breaks it puts inside long output stay.
						imageList.add(Bitmap2StrByBase64(ImageLoaderWrapper.getImageLoader().loadImageSync(string)).trim());
					}else{
						// A local file that is gone or unreadable gives no bitmap and is not sent.
						Bitmap local = getLoacalBitmap(string,false);
						if(local!=null){
							imageList.add(Bitmap2StrByBase64(local).trim());
						}
					}
				}
			}
			showProgressDialog();
			// The text is uploaded only after mHandler2 receives code 20; code 21 sends the user
			// to login and code 42 only closes the progress dialog.
			UIHeple.ValidateToken(this, appContext.getToken(), mHandler2,"https://appadmin.example/index.php/member/ValidateToken",20,21,42);
			
			// Drafts are cleared as soon as sending starts, before the upload result is known.
			if (flag == Util.activityFlag) {
				SharedPreference.setHistoryEnter(this, "activity", "");
			} else if(flag == Util.tryFlag){
				SharedPreference.setHistoryEnter(this, "report_title", "");
				SharedPreference.setHistoryEnter(this, "report_content", "");
			}
			break;
		default:
			break;
		}

	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	private List<String> imageList = new ArrayList<String>();
	/**
	 * Only RESULT_OK results are handled, so a cancelled picker or camera leaves the list
	 * unchanged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent mIntent) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case PHOTO_PICKED_WITH_DATA: {// 调用Gallery返回的
				// The chosen image comes back as a content URI and is turned into a file path so
				// it can be decoded with FileInputStream later.
				Uri cameraUri = mIntent.getData();
				String currentFilePath = getPath(cameraUri);
				System.out.println("currentFilePath--->"+currentFilePath);
				if (!AbStrUtil.isEmpty(currentFilePath)) {// 存在就在图库中添加变更
					if(adapter.getCount()<maxIamges+1){
						if(!imagePathList.contains(currentFilePath)){
							imagePathList.add(0,currentFilePath);
						}
						adapter.notifyDataSetChanged();
					}else{
						showToast("不能添加更多图片!");
					}
				} else {
					showToast(R.string.sdcard_no_file);
				}
				break;
			}
			case CAMERA_WITH_DATA: {
				// The intent data is not read here; the path comes from the file chosen in
				// doTakePhoto.
				String currentFilePath2 = mCurrentPhotoFile.getPath();
				System.out.println("currentFilePath2--->"+currentFilePath2);
				if(adapter.getCount()<maxIamges+1){
					if(!imagePathList.contains(currentFilePath2)){
						imagePathList.add(0,currentFilePath2);
					}
					adapter.notifyDataSetChanged();
				}else{
					showToast("不能添加更多图片!");
				}
				break;
			}
			}
			// The grid is shown only when it holds more than the marker cell.
			if (gv.getCount() > 1)
				gv.setVisibility(View.VISIBLE);
			else
				gv.setVisibility(View.GONE);
		}
	}
	
	
	//根据相对路径获取绝对路径 
		  public String getPath(Uri uri) {
		    // Returns null for a URI with no authority; otherwise it reads the first row of the
		    // MediaStore DATA column, which holds the file path.
		    String path = null;
		    if (!AbStrUtil.isEmpty(uri.getAuthority())) {
		      String[] projection = new String[] { Media.DATA };
		      Cursor cursor = managedQuery(uri, projection, null, null, null);
		      int column_index = cursor.getColumnIndexOrThrow(Media.DATA);
		      cursor.moveToFirst();
		      path = cursor.getString(column_index);
		    }
		    return path;
		  }
	
		/**
		 * Returning false lets normal long-click handling go on after the dialog is shown.
		 */
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			// The add-image tile is not an image and is never deleted.
			if(!addImagePath.equals(imagePathList.get(position)))
				deleteMessages(view,position);
			return false;
		}
		/**
		 * Asks for confirmation in a custom dialog before removing the entry at position; the
		 * position is captured when the dialog opens.
		 */
		public void deleteMessages(View v,final int position) {
			try {
				delmsgDialog = new MyDialog(this, R.style.MyDialogStyle);
				View windov = LayoutInflater.from(this).inflate(R.layout.delete_gv_iv, null);
				Button btn = (Button) windov.findViewById(R.id.bt_sure);
				btn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						imagePathList.remove(position);
						adapter.notifyDataSetChanged();
						delmsgDialog.dismiss();
					}
				});
				Button cleabtn = (Button) windov.findViewById(R.id.bt_cancle);
				cleabtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						delmsgDialog.dismiss();
					}
				});
				delmsgDialog.setContentView(windov);
				delmsgDialog.setCanceledOnTouchOutside(true);
				Window dialogWindow = delmsgDialog.getWindow();
				WindowManager m = this.getWindowManager();
				Display d = m.getDefaultDisplay(); // 获取屏幕宽、高度
				WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
				// The dialog takes 80 percent of the screen width, for example 864 pixels on a
				// 1080-pixel screen.
				p.width = (int) (d.getWidth() * 0.8); // 宽度设置为屏幕的0.8
				dialogWindow.setAttributes(p);
				delmsgDialog.show();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	
	/**
	 * A camera photo needs mounted external storage because the image is written to a file in
	 * PHOTO_DIR.
	 */
	private void doPickPhotoAction() {
		String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			doTakePhoto();// 用户点击了从照相机获取
		} else {
			showToast(R.string.no_available);
		}
	}
	/**
	 * 拍照获取图片
	 */
	protected void doTakePhoto() {
		try {
			// The file name is the current time in milliseconds plus ".jpg", so each shot gets a
			// new file.
			mFileName =System.currentTimeMillis() +".jpg";
			mCurrentPhotoFile=new File(PHOTO_DIR, mFileName);
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
			// EXTRA_OUTPUT makes the camera save the full image to this file instead of returning
			// a small bitmap in the result.
			intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(mCurrentPhotoFile));
			startActivityForResult(intent, CAMERA_WITH_DATA);
		} catch (Exception e) {
			showToast("未找到系统相机程序");
		}
	}
	
	/**
	 * Draws one cell per list entry: the marker cell opens the gallery, and every other cell shows
	 * its image with a delete badge.
	 */
	private class MyAdapter extends BaseAdapter {
		private List<String> mlist;
		@Override
		public int getCount() {
			return mlist.size();
		}
		public MyAdapter(List<String> mlist) {
			this.mlist = mlist;

		}
		@Override
		public Object getItem(int position) {
			return mlist.get(position);
		}
		@Override
		public long getItemId(int position) {
			// Every item has id 0; the grid is addressed only by position.
			return 0;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.image_gridview, null);
				viewHolder.iv = (ImageView) convertView.findViewById(R.id.gv_iv);
				viewHolder.delete_iv = (ImageView) convertView.findViewById(R.id.img_delete);
				convertView.setTag(viewHolder);
			} else
				viewHolder = (ViewHolder) convertView.getTag();
			String path = mlist.get(position);
			// Visibility is reset on every bind, so the grid hides itself when only the marker is
			// left.
			if(mlist.size()>1)
				gv.setVisibility(View.VISIBLE);
			else
				gv.setVisibility(View.GONE);
			if (path.equals(addImagePath)) {
				viewHolder.iv.setImageDrawable(getResources().getDrawable(R.drawable.add_img));
				viewHolder.delete_iv.setVisibility(View.GONE);
				viewHolder.iv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
			           try {
			        	   Intent intent=new Intent(Intent.ACTION_GET_CONTENT,null); 
			        	   intent.setType("image/*"); 
			        	   startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
			           } catch (Exception e) {
			        	   JoininActivity.this.showToast(R.string.sdcard_no_image);
			           }
					}
				});
			} else {
				viewHolder.delete_iv.setVisibility(View.VISIBLE);
				viewHolder.delete_iv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Unlike the long-press path, the delete badge removes the entry with no
						// confirmation.
						imagePathList.remove(position);
						adapter.notifyDataSetChanged();
						if(gv.getCount()>1)
							gv.setVisibility(View.VISIBLE);
						else
							gv.setVisibility(View.GONE);
					}
				});
				// Remote images load asynchronously into the cell; local files are decoded at full
				// size on the UI thread.
				if (path.contains("http")) {
					ImageLoaderWrapper.getImageLoader().displayImage(path, viewHolder.iv);
				} else {
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = false;
					Bitmap localBitmap = getLoacalBitmap(path,false);
					viewHolder.iv.setImageBitmap(localBitmap);
				}
			}
			return convertView;
		}

	}
	static class ViewHolder {
		private ImageView iv;
		private ImageView delete_iv;
	}
	/**
	 * Receives the upload result: 7 finishes a reply and opens the reply list for eventid, 13
	 * finishes a report and opens its report screen, 8 shows a generic error, and 14 shows the
	 * server's error message.
	 */
	private Handler mHandler= new Handler(){
	      @Override
    	  public void handleMessage(Message msg){
	    	  switch(msg.what){
	    	  case 7:
				removeProgressDialog();
				ToastUtil.showToast(getApplicationContext(), R.string.submit_success);
				Intent intent = new Intent(getApplicationContext(),MoreReplyActivity.class);
				intent.putExtra("eventtitle", getIntent().getStringExtra("eventtitle"));
				intent.putExtra("eventid", eventid);
				startActivity(intent);
				finish();
				break;
	      	case 13:
				removeProgressDialog();
				ToastUtil.showToast(getApplicationContext(), R.string.submit_success);
				// Sets the application's update flag to false before the report screen opens.
				appContext.setUpdate(false);
				Intent intent2=new Intent(getApplicationContext(),TryReportActivity.class);
				intent2.putExtra("tryid", tryid);
				intent2.putExtra("title", getIntent().getStringExtra("title"));
				startActivity(intent2);
				finish();
	      		break;
	      	case 8:
				removeProgressDialog();
				ToastUtil.showToast(getApplicationContext(), R.string.submit_error);
	      		break;	
	      	case 14:
				removeProgressDialog();
				ResponseState result = (ResponseState)msg.obj;
				Toast.makeText(getApplicationContext(), result.getErrmsg(), Toast.LENGTH_LONG).show();
	      		break;
	      	}
    	  }
       };
       
       /**
        * Receives the token check; the send goes on only here, after validation.
        */
       private Handler mHandler2=new Handler(){
   		public void handleMessage(Message msg) {
   			switch (msg.what) {
   			case 20:
   				// Empty or whitespace-only content stops the send and closes the progress dialog;
   				// the title is not checked.
   				String content = et_content.getText().toString().trim();
   				if(!Util.isEmpty(content)){
   				if(flag == Util.activityFlag){
   					UIHeple.ImageExcuteHttp(JoininActivity.this,appContext.getUid(),eventid+"", content,imageList,mHandler);
   					
   				}else if(flag == Util.updateTryFlag){
   					System.out.println(tryid);
   					 UIHeple.UpdateTryReport(JoininActivity.this,appContext.getToken(),tryid,et_title.getText().toString(),content.trim(),imageList,mHandler);
   						
   				}else if(flag == Util.tryFlag){
   					UIHeple.UpdateTryReport(JoininActivity.this, appContext.getToken(), tryid, et_title.getText().toString(), content, imageList, mHandler);
   				}
   			}else{
   				removeProgressDialog();
   				ToastUtil.showToast(JoininActivity.this, R.string.reply_no_null);
   			}
   				break;
   			case 21:
   				removeProgressDialog();
   				SigninEntity entity = (SigninEntity)msg.obj;
   				ToastUtil.showToast(JoininActivity.this, entity.getErrmsg()+"请重新登录");
   				startActivity(new Intent(JoininActivity.this,LoginActivity.class));
   				finish();
   				break;
   			case 42:
   				removeProgressDialog();
   				break;
   			default:
   				break;
   			}
   		};
   	};
	public class MyDialog extends Dialog {
		public MyDialog(Context context, int theme) {
			super(context, theme);
		}
		public void setView(View view) {
			setContentView(view);
		}
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
		}
	}
	/**
	 * Decodes a local file with RGB_565, which takes 2 bytes per pixel against 4 for ARGB_8888,
	 * and with inSampleSize 1, so the image keeps its full size.
	 */
	public static Bitmap getLoacalBitmap(String url,boolean thumbnail) {
		Bitmap bitmap = null;
		try (FileInputStream fis = new FileInputStream(url)) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inSampleSize = 1;
			opts.inPreferredConfig = Bitmap.Config.RGB_565;
			opts.inPurgeable = true;
			opts.inInputShareable = true;
			Bitmap decoded = BitmapFactory.decodeStream(fis, null, opts);
			// Thumbnails are forced to 100 by 100 pixels without keeping the aspect ratio.
			if(thumbnail){
				decoded = Bitmap.createScaledBitmap(decoded, 100, 100, true);
			}
			bitmap = decoded;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	
	/**
	 * Encodes at JPEG quality 100, so the string size follows the full-resolution image.
	 */
	public String Bitmap2StrByBase64(Bitmap bit) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		bit.compress(Bitmap.CompressFormat.JPEG, 100, bos);
		return Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
	}
	/**
	 * The hardware back key saves drafts in the same way as the title-bar back, then closes the
	 * screen and returns false.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 处理事件
			if (flag == Util.activityFlag) {
				SharedPreference.setHistoryEnter(JoininActivity.this, "activity", et_content.getText().toString());
			} else if(flag == Util.tryFlag){
				SharedPreference.setHistoryEnter(JoininActivity.this, "report_title", et_title.getText().toString());
				SharedPreference.setHistoryEnter(JoininActivity.this, "report_content", et_content.getText().toString());
			}
			finish();
			return false;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}
	
}
