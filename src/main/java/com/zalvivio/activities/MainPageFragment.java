/*
 * Shows a pull-to-refresh list of advertisement banners, a sign-in shortcut and an app update
 * prompt. Loading runs as queued task items: each get fills the staging list newList for a page of
 * ads, and the paired update copies it into data, which the adapter also holds, then ends the
 * refresh or load-more animation. Tapping the title icon validates the stored token, then chains
 * sign-in and balance requests through two handlers keyed by message codes. Tapping a row opens a
 * try detail, an event detail or a browser URL, depending on the ad type.
 */
package com.zalvivio.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.task.AbTaskItem;
import com.ab.task.AbTaskListener;
import com.ab.task.AbTaskQueue;
import com.ab.view.listener.AbOnListViewListener;
import com.ab.view.pullview.AbPullListView;
import com.zalvivio.AppContext;
import com.zalvivio.R;
import com.zalvivio.VersionEntity;
import com.zalvivio.avtivtydatail.ActivityDatailActivity;
import com.zalvivio.custmsg.CustMsgService;
import com.zalvivio.login.LoginActivity;
import com.zalvivio.trydatail.TryDatailActivity;
import com.zalvivio.utils.ImageLoaderWrapper;
import com.zalvivio.utils.LoaderListenerWithTag;
import com.zalvivio.utils.ToastUtil;
import com.zalvivio.utils.UIHeple;
import com.zalvivio.utils.Util;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MainPageFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private View view;
    private AbPullListView listview;
    private int width;
    /**
     * Same list object the adapter reads, so changes here followed by notifyDataSetChanged redraw
     * the rows.
     */
    private List<AdvertiseAdlist.Adlist> data;
    /**
     * Staging buffer filled by a task's get and drained into data by its update.
     */
    private List<AdvertiseAdlist.Adlist> newList;
    private MyAdapter adapter;
    private SharedPreferences sp;
    /**
     * One-based page index; refresh resets it to 1 and load-more advances it.
     */
    private int currentPage = 1;
    private AbTaskQueue mAbTaskQueue;
    private AppContext appContext;
    private RelativeLayout bar;
    private TextView mbi;
    private ImageView titleLeftIv;
    private long exitTime = 0;
    /**
     * Handles the replies to the sign-in, balance and version requests started from this fragment.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Code 24 was passed as one of the reply codes of the sign-in request made in
                // mHandler2's case 20; it shows the returned content in dialog mode 0 and also
                // requests the balance.
                case 24:
                    SigninEntity entity1 = (SigninEntity) msg.obj;
                    UIHeple.ValidateToken(getActivity(), appContext.getToken(), mHandler,
                            "https://appadmin.service-host.example/index.php/member/GetMB", 26, 27, 42);
                    Util.showDialog(titleLeftIv, entity1.getContent(), 0, getActivity());
                    break;
                // The other sign-in reply code; shows the fixed sign-in text in dialog mode 1
                // instead of server content.
                case 25:
                    UIHeple.ValidateToken(getActivity(), appContext.getToken(), mHandler,
                            "https://appadmin.service-host.example/index.php/member/GetMB", 26, 27, 42);
                    Util.showDialog(titleLeftIv, getString(R.string.signin_dialog), 1,
                            getActivity());
                    break;
                // Compares the first remote version with the installed versionName part by part,
                // treating missing parts as 0. For example, a remote "1.2.10" against a local
                // "1.2.9" gives 0, 0, then 9 - 10 = -1, so the update dialog opens; "1.2" against
                // "1.2.0" ends at 0 and nothing is shown.
                case 40:
                    VersionEntity entity = (VersionEntity) msg.obj;
                    try {
                        String[] version =
                                entity.getContent().get(0).getVersion().split("\\.");
                        String[] versionName = getVersionName().split("\\.");
                        int diff = 0;
                        // The loop stops at the first differing part, so later parts never
                        // override an earlier result.
                        for (int i = 0; diff == 0 && i < Math.max(version.length, versionName.length); i++) {
                            diff = (i < versionName.length ? Integer.parseInt(versionName[i]) : 0)
                                    - (i < version.length ? Integer.parseInt(version[i]) : 0);
                        }
                        if (diff < 0) {
                            showUpdateDialog(titleLeftIv,
                                    entity.getContent().get(0).getUrl());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                default:
                    break;
            }
        };
    };
    /**
     * Handles the token check started by a click on the title icon: success moves on to sign-in,
     * failure sends the user to log in again.
     */
    private Handler mHandler2 = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 20:
                    UIHeple.ValidateToken(getActivity(), appContext.getToken(), mHandler,
                            "https://appadmin.service-host.example/index.php/member/Signin", 24, 25, 42);
                    break;
                case 21:
                    // On a failed check, shows the server message with a prompt to log in again
                    // and opens the login screen with request code 100.
                    SigninEntity entity = (SigninEntity) msg.obj;
                    Toast.makeText(getActivity(), entity.getErrmsg() + "请重新登录", Toast.LENGTH_LONG)
                            .show();
                    startActivityForResult(new Intent(getActivity(), LoginActivity.class),
                            100);
                    break;

                default:
                    break;
            }
        };
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Restores the saved token, username and uid from the "user" preferences into the
        // application object, defaulting to "" and 0, before anything reads them.
        view = inflater.inflate(R.layout.activity_mainpage, null);
        sp = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
        appContext = (AppContext) getActivity().getApplication();
        appContext.setToken(sp.getString("token", ""));
        appContext.setUsername(sp.getString("username", ""));
        appContext.setUid(sp.getInt("uid", 0));
        Intent intent = new Intent(getActivity(), CustMsgService.class);
        getActivity().startService(intent);
        DisplayMetrics metric = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
        // Screen width in pixels, later used to size each banner row.
        width = metric.widthPixels;
        initViews(view);
        setListeners(view);

        return view;

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MainScreen");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MainScreen");
    }

    /**
     * Finds the views, binds the adapter to the shared data list, and starts the version check
     * unless the application flag is already set.
     */
    private void initViews(View view) {
        bar = (RelativeLayout) view.findViewById(R.id.progressbar);
        titleLeftIv = (ImageView) view.findViewById(R.id.title_left_iv);
        titleLeftIv.setImageResource(R.drawable.registration);
        mbi = (TextView) view.findViewById(R.id.mbi_mine);
        data = new ArrayList<AdvertiseAdlist.Adlist>();
        adapter = new MyAdapter(data);
        mAbTaskQueue = AbTaskQueue.getInstance();
        listview = (AbPullListView) view.findViewById(R.id.main_page_list_view);
        Util.setPullToRefresh(listview, getActivity());
        // The progress bar stays visible until the first refresh update hides it.
        bar.setVisibility(View.VISIBLE);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(this);
        // 获得版本号更新
        if (!appContext.isFlag()) {
            UIHeple.getVersion(getActivity(), 1, mHandler);
        }
        newList = new ArrayList<AdvertiseAdlist.Adlist>();
    }

    private void setListeners(View view) {
        titleLeftIv.setOnClickListener(this);

        // 下拉刷新
        final AbTaskItem item1 = new AbTaskItem();
        item1.setListener(new AbTaskListener() {
            @Override
            public void update() {
                bar.setVisibility(View.GONE);
                // Data is cleared even when newList is empty, so a refresh with no network or a
                // failed request leaves the list empty.
                data.clear();
                if (newList != null && newList.size() > 0) {
                    data.addAll(newList);
                    newList.clear();
                }
                adapter.notifyDataSetChanged();
                listview.stopRefresh();
            }


            @Override
            public void get() {
                try {
                    // Waits one second before requesting, so the refresh indicator stays visible
                    // at least that long.
                    Thread.sleep(1000);
                    currentPage = 1;
                    newList = new ArrayList<AdvertiseAdlist.Adlist>();
                    // Without a network connection nothing is requested and newList stays empty.
                    if (Util.isNetworkConnected(getActivity())) {
                        AdvertiseAdlist obj = Util.getAdverList(currentPage, Util.pageSize, getActivity());
                        if (obj.getStatus().equals("0")) {
                            // 请求成功
                            for (int i = 0; i < obj.getContent().size(); i++) {
                                newList.add(obj.getContent().get(i));
                            }
                        } else if (obj.getStatus().equals("1")) {
                            // 请求失败
                        }
                    }

                } catch (Exception e) {
                    // Any exception, including a missing status, shows the network error toast;
                    // newList keeps whatever was added before the failure.
                    ToastUtil.showToast(getActivity(), R.string.net_error);
                }
            }
        });

        // 加载更多
        final AbTaskItem item2 = new AbTaskItem();
        item2.setListener(new AbTaskListener() {
            @Override
            public void update() {
                if (newList != null && newList.size() > 0) {
                    data.addAll(newList);
                    adapter.notifyDataSetChanged();
                    newList.clear();
                }
                listview.stopLoadMore();
            }

            @Override
            public void get() {
                try {
                    Thread.sleep(1000);
                    currentPage++;
                    newList = new ArrayList<AdvertiseAdlist.Adlist>();
                    AdvertiseAdlist obj = Util.getAdverList(currentPage, Util.pageSize, getActivity());
                    if (obj.getStatus().equals("0")) {
                        // 请求成功
                        for (int i = 0; i < obj.getContent().size(); i++) {
                            // Caps the list at Util.total. For example, with a total of 25, 20
                            // rows shown and a page of 10, only 5 rows are added.
                            if (data.size() + newList.size() < Util.total) {
                                newList.add(obj.getContent().get(i));
                            }
                        }
                    } else if (obj.getStatus().equals("1")) {
                        // 请求失败
                    }
                } catch (Exception e) {
                    // Rolls the page back on failure, so the next load-more asks for the same page
                    // again.
                    currentPage--;
                    newList.clear();

                }
            }
        });

        listview.setAbOnListViewListener(new AbOnListViewListener() {
            @Override
            public void onRefresh() {
                mAbTaskQueue.execute(item1);
            }

            @Override
            public void onLoadMore() {
                mAbTaskQueue.execute(item2);
            }
        });
        // Runs one refresh right away, so the list fills as soon as the view is created.
        mAbTaskQueue.execute(item1);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.title_left_iv:
                if (Util.isLogin(sp)) {
                    bar.setVisibility(View.GONE);
                    // Reply codes 20 and 21 are the cases handled by mHandler2.
                    UIHeple.ValidateToken(getActivity(), appContext.getToken(), mHandler2,
                            "https://appadmin.service-host.example/index.php/member/ValidateToken", 20, 21,
                            42);
                } else {
                    intent.setClass(getActivity(), LoginActivity.class);
                    startActivityForResult(intent, 300);
                }
                break;
            case R.id.title_right_iv:
                // 跳转
                intent.setClass(getActivity(), MainActivity.class);
                // Opens the main activity with the tab extra set to 4.
                intent.putExtra("tab", 4);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Positions are shifted down by one before the lookup, so position 1 maps to adapter item
        // 0.
        AdvertiseAdlist.Adlist adlist = (AdvertiseAdlist.Adlist) adapter.getItem(position - 1);
        int type = adlist.getAd_type();
        if (type == 2) {
            Intent intent = new Intent(getActivity(), TryDatailActivity.class);
            // For types 1 and 2, ad_item must be a decimal integer, or parseInt throws.
            intent.putExtra("tryid", Integer.parseInt(adlist.getAd_item()));
            startActivity(intent);
        } else if (type == 1) {
            Intent intent = new Intent(getActivity(), ActivityDatailActivity.class);
            intent.putExtra("eventId", Integer.parseInt(adlist.getAd_item()));
            startActivity(intent);
        } else {
            String url = adlist.getAd_item();
            Uri uri = Uri.parse(url);
            Intent intentUri =
                    new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intentUri);
        }

    }



    /**
     * Adapter over the shared ad list; it reads the same list object it was given, so it reflects
     * every change to data.
     */
    private class MyAdapter extends BaseAdapter {

        private List<AdvertiseAdlist.Adlist> adlists;

        public MyAdapter(List<AdvertiseAdlist.Adlist> adlists) {
            this.adlists = adlists;
        }

        @Override
        public int getCount() {
            return adlists.size();
        }

        @Override
        public Object getItem(int position) {
            return adlists.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; rows are looked up by position only.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AdvertiseAdlist.Adlist adlist = adlists.get(position);
            ViewHodler viewHodler;
            String tag;
            if (convertView == null) {
                viewHodler = new ViewHodler();
                convertView = getActivity().getLayoutInflater().inflate(
                        R.layout.list_item_mainpage, null);
                viewHodler.img_item = (ImageView) convertView
                        .findViewById(R.id.main_page_item_iv);
                viewHodler.tv_id = (TextView) convertView
                        .findViewById(R.id.advert_id);
                viewHodler.item_id = (TextView) convertView
                        .findViewById(R.id.item_id);
                viewHodler.tv_type_id = (TextView) convertView
                        .findViewById(R.id.advert_type);
                viewHodler.linearLayout_img = (LinearLayout) convertView
                        .findViewById(R.id.linearLayout_img);
                // The image tag is set only when the row is first inflated; a reused row keeps the
                // tag from its first image, and that tag is passed to the image listener.
                tag = adlist.getAd_image();
                viewHodler.img_item.setTag(tag);
                convertView.setTag(viewHodler);
            } else {
                viewHodler = (ViewHodler) convertView.getTag();
                tag = (String) viewHodler.img_item.getTag();
            }

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Banner height is 12/32 of the screen width, for example 1080 pixels wide gives 1080
            // * 12 / 32 = 405 pixels high.
            params.height = width * 12 / 32;
            params.width = width;
            viewHodler.linearLayout_img.setLayoutParams(params);
            viewHodler.tv_id.setText("" + adlist.getId());
            viewHodler.tv_type_id.setText("" + adlist.getAd_type());
            viewHodler.item_id.setText(adlist.getAd_item());
            // Loads the banner image asynchronously into the row's ImageView through the shared
            // image loader.
            ImageLoaderWrapper.getImageLoader().displayImage(adlist.getAd_image(),
                    viewHodler.img_item, new LoaderListenerWithTag(tag));
            return convertView;
        }

    }

    /**
     * Caches a row's child views so getView does not search for them again on reuse.
     */
    static class ViewHodler {
        ImageView img_item;
        TextView tv_id;
        TextView item_id;
        TextView tv_type_id;
        LinearLayout linearLayout_img;
    }

    /**
     * 获得版本号
     */
    private String getVersionName() throws Exception {
        PackageManager packageManager = getActivity().getPackageManager();
        PackageInfo packInfo = packageManager.getPackageInfo(getActivity().getPackageName(), 0);
        String version = packInfo.versionName;

        return version;
    }




    /**
     * Builds a confirm/cancel dialog: confirm opens the download URL with ACTION_VIEW, and both
     * buttons close the dialog; exceptions are printed and no dialog is shown.
     */
    public void showUpdateDialog(View v, final String url) {

        try {
            final MyDialog updateDialog = new MyDialog(getActivity(), R.style.MyDialogStyle);
            View windov =
                    LayoutInflater.from(getActivity()).inflate(R.layout.delete_gv_iv, null);
            Button btn = (Button) windov.findViewById(R.id.bt_sure);
            btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    Uri uri = Uri.parse(url);
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    updateDialog.dismiss();
                }
            });
            Button cleabtn = (Button) windov.findViewById(R.id.bt_cancle);
            cleabtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    updateDialog.dismiss();
                }
            });
            updateDialog.setContentView(windov);
            // Touching outside the dialog also dismisses it.
            updateDialog.setCanceledOnTouchOutside(true);
            Window dialogWindow = updateDialog.getWindow();
            WindowManager m = getActivity().getWindowManager();
            Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用

            WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
            // For example, a 1080-pixel-wide display gives a dialog 864 pixels wide.
            p.width = (int) (d.getWidth() * 0.8); // 宽度设置为屏幕的0.8
            dialogWindow.setAttributes(p);
            updateDialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Dialog created with a style resource; setView only forwards to setContentView.
     */
    public class MyDialog extends Dialog {

        public MyDialog(Context context, int theme) {
            super(context, theme);
        }
        //设置view布局
        public void setView(View view) {
            setContentView(view);
        }
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        }
    }
}
