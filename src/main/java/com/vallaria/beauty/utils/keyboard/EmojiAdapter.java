/*
 * Adapter over an array of drawable resource ids that shows each id as an icon in an inflated item
 * layout. A tap records the id and sends the resource's entry name to the registered listener.
 */
package com.vallaria.beauty.utils.keyboard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.vallaria.beauty.R;

public class EmojiAdapter extends BaseAdapter {

	public interface OnItemImageViewCheckedListener {
		void OnItemImageViewChecked(String imgResId);
	}

	private OnItemImageViewCheckedListener mOnItemImageViewCheckedListener;

	private Context mContext;
	private LayoutInflater mInflater;
	private int[] mSourceData;
	private int mItemResId;
	/**
	 * One shared field reassigned on every getView call; it holds the holder of the most recent
	 * row only.
	 */
	private ViewHolder holder = null;

	public EmojiAdapter(Context context, int[] data) {
		mContext = context;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mSourceData = data;
	}

	@Override
	public int getCount() {
		return mSourceData.length;
	}

	@Override
	public Object getItem(int position) {
		return mSourceData[position];
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the stable id.
		return position;
	}

	/**
	 * The id from the last tap or long press, or 0 before any.
	 */
	public int getClickedItemResId() {
		return mItemResId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows keep their ViewHolder in the tag, so findViewById runs only once per
		// inflated row.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.common_emoji_item_layout, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_emoji);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		bindView(position, holder);
		return convertView;
	}

	private void bindView(final int position, final ViewHolder holder) {
		holder.icon.setImageResource(mSourceData[position]);
		holder.icon.setTag(mSourceData[position]);
		holder.icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mItemResId = mSourceData[position];
				// getResourceName returns "package:type/name", and the text after the slash is
				// passed on, so a listener must be set before any tap.
				mOnItemImageViewCheckedListener.OnItemImageViewChecked(mContext.getResources().getResourceName(mItemResId).split("/")[1]);
			}
		});
		holder.icon.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				mItemResId = mSourceData[position];
				boolean isCharLetter = "e10b".equals(mContext.getResources().getResourceName(mItemResId).split("/")[1]);

				boolean isCharLetter004 = "e004".equals(mContext.getResources().getResourceName(mItemResId).split("/")[1]);

				// Returning true consumes the long press, so no click follows it.
				return true;
			}
		});
	}

	public void setOnItemImageViewCheckedListener(OnItemImageViewCheckedListener onItemImageViewCheckedListener) {
		mOnItemImageViewCheckedListener = onItemImageViewCheckedListener;
	}

	static class ViewHolder {
		ImageView icon;

	}

}
