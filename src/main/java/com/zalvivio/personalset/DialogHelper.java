/*
 * Shows a list of strings in a dialog and hands the tapped row's position back through the
 * DialogDismissed callback, then closes the dialog. The dialog is shown before its list is filled.
 * Its window then gets centered gravity, an animation style and a fixed width with a height that
 * fits the content.
 */
package com.zalvivio.personalset;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.zalvivio.R;

import java.util.List;

public class DialogHelper {

	public static void dialogClaim(final Context context,
			List<String> conditionData,
			final DialogDismissed selection) {
		final Dialog dialog = new Dialog(context, R.style.drop_dialog_style);

		// The context is cast to Activity, so callers must pass an Activity; any other Context
		// type throws ClassCastException here.
		LayoutInflater inflate = ((Activity) context).getLayoutInflater();

		View view = inflate.inflate(R.layout.dialog_select, null);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

		ListView listView = (ListView) view
				.findViewById(R.id.claim_dialog_listview);
		BaseAdapter listAda = new SimpleTextAdapter(context, conditionData);
		listView.setAdapter(listAda);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 is the row position, so the callback receives an index into conditionData;
				// with a list of four entries, tapping the third row passes 2.
				selection.itemSelected(arg2);
				dialog.dismiss();

			}
		});
		Window dw = dialog.getWindow();
		dw.setGravity(Gravity.CENTER);
		dw.setWindowAnimations(R.style.from_bottom_to_up);
		// Window.setLayout takes pixels, so the width is 300 pixels whatever the screen density;
		// the height wraps the list.
		dw.setLayout(300, LayoutParams.WRAP_CONTENT);
	}

	public interface DialogDismissed {
		void itemSelected(int item);
	}


}
