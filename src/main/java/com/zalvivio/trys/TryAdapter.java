/*
 * Binds each TryMsg in the list to a list_item_try row: title, id, formatted counts, a status
 * label with icon, and the cover image. Format strings and the two status icons are loaded once in
 * the constructor and reused for every row. getView recycles rows through a ViewHolder kept in the
 * row's tag. The status is chosen by comparing the item's end date with today's date.
 */
package com.zalvivio.trys;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvivio.R;
import com.zalvivio.trys.TryEntity.TryMsg;
import com.zalvivio.utils.ImageLoaderWrapper;
import com.zalvivio.utils.LoaderListenerWithTag;
import com.zalvivio.utils.Util;

import java.util.Date;
import java.util.List;

public class TryAdapter extends BaseAdapter {

	private List<TryMsg> tryList;
	private Context mContext;

	/**
	 * Reads all row text patterns and icons up front, so getView does no lookups for them.
	 */
	public TryAdapter(List<TryMsg> tryList, Context ctx) {
		this.mContext = ctx;
		this.tryList = tryList;
		Resources resources = ctx.getResources();
		applyPeopleFormat = resources.getString(R.string.apply_people);
		placesFormat = resources.getString(R.string.places);
		exchangeFormat = resources.getString(R.string.exchange);
		standardFormat = resources.getString(R.string.standard);
		hitsFormat = resources.getString(R.string.person_gz);
		activity_icon = mContext.getResources().getDrawable(
				R.drawable.activity_icon);
		submit_report_icon = mContext.getResources().getDrawable(
				R.drawable.submit_report_icon);

	}

	@Override
	public int getCount() {
		return tryList.size();
	}

	@Override
	public Object getItem(int i) {
		return tryList.get(i);
	}

	@Override
	public long getItemId(int i) {
		// Every row reports id 0.
		return 0;
	}

	/**
	 * Inflates a row and caches its view references only when no recycled row is given; a recycled
	 * row reuses its holder. In both cases every field is then rebound for position i.
	 */
	@Override
	public View getView(int i, View converView, ViewGroup viewGroup) {
		String oldUrl = null;
		final TryMsg item = tryList.get(i);
		ViewHolder holder;
		if (converView == null) {
			converView = LayoutInflater.from(mContext).inflate(
					R.layout.list_item_try, null);
			holder = new ViewHolder();
			holder.img = (ImageView) converView
					.findViewById(R.id.list_item_try_img);
			holder.title = (TextView) converView
					.findViewById(R.id.list_item_try_title_tv);
			holder.id = (TextView) converView
					.findViewById(R.id.list_item_try_id_tv);
			holder.apply_count = (TextView) converView
					.findViewById(R.id.list_item_try_apply_people_tv);
			holder.places = (TextView) converView
					.findViewById(R.id.list_item_try_places_tv);
			holder.exchange = (TextView) converView
					.findViewById(R.id.list_item_try_exchange_tv);
			holder.standard = (TextView) converView
					.findViewById(R.id.list_item_try_standard_tv);
			holder.hits = (TextView) converView.findViewById(R.id.tv_hits);

			holder.try_status = (TextView) converView
					.findViewById(R.id.try_status);

			holder.space = converView.findViewById(R.id.space);

			// The image tag is set only when a row is inflated, so for a recycled row oldUrl is
			// the cover URL of the item the row was first built for. That URL is handed to
			// LoaderListenerWithTag below.
			oldUrl = item.getCover();
			holder.img.setTag(oldUrl);
			converView.setTag(holder);
		} else {
			holder = (ViewHolder) converView.getTag();
			oldUrl = (String) holder.img.getTag();
		}

		// The spacer is hidden only above the first row, so gaps appear between items but not at
		// the top.
		if (i == 0) {
			holder.space.setVisibility(View.GONE);
		} else {
			holder.space.setVisibility(View.VISIBLE);

		}

		String number = null;
		holder.title.setText(item.getTitle());
		holder.id.setText(String.valueOf(item.getId()));// try_id
		// A missing apply count is shown as 0.
		if (item.getApply() == null) {
			number = "0";
		} else {
			number = item.getApply();
		}

		holder.apply_count.setText(String.format(applyPeopleFormat, number));// 申请人数

		holder.places.setText(String.format(placesFormat, item.getNumber())); // 招募名额
		holder.exchange
				.setText(String.format(exchangeFormat, item.getMb()));
		holder.standard
				.setText(String.format(standardFormat, item.getSize()));

		holder.hits.setText(String.format(hitsFormat, item.getHits()));

		Date endData = Util.getData(item.getEnddate());
		Date todatyData = Util.getData(Util.getDataString());

		// Testing equals as well as before keeps an item marked as trying when its end date and
		// today parse to the same Date.
		boolean isTrying = todatyData.before(endData)
				|| todatyData.equals(endData);

		if (isTrying) {
			// setCompoundDrawables draws with the drawable's current bounds, so the bounds are set
			// to the minimum size first. The same drawable instance is shared by all rows.
			activity_icon.setBounds(0, 0, activity_icon.getMinimumWidth(),
					activity_icon.getMinimumHeight());
			holder.try_status.setCompoundDrawables(activity_icon, null, null,
					null);
			holder.try_status.setText(mContext.getResources().getString(
					R.string.trying));

		} else {

			submit_report_icon.setBounds(0, 0,
					submit_report_icon.getMinimumWidth(),
					submit_report_icon.getMinimumHeight());
			holder.try_status.setCompoundDrawables(submit_report_icon, null,
					null, null);
			holder.try_status.setText(mContext.getResources().getString(
					R.string.no_report));
		}

		ImageLoaderWrapper.getImageLoader().displayImage(item.getCover(), holder.img,
				new LoaderListenerWithTag(oldUrl));
		return converView;
	}

	static class ViewHolder {

		private TextView description;
		private TextView try_status;// 状态
		private TextView apply_count;// 申请人数
		private TextView places;// 招募名额
		private TextView exchange;// 交换条件
		private TextView standard;// 申请标准
		private TextView id;
		private TextView hits; // 探客关注
		private ImageView try_isactivitying;
		private ImageView img;
		private TextView title;
		private View space;

	}

	/**
	 * Patterns filled per row with String.format; all of them are loaded once in the constructor.
	 */
	private String applyPeopleFormat;
	private String placesFormat;
	private String exchangeFormat;
	private String standardFormat;
	private String hitsFormat;
	private Drawable activity_icon;
	private Drawable submit_report_icon;

}
