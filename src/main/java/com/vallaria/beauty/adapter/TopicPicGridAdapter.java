/*
 * Feeds a grid of ImageViews, one per picture URL, and loads each image asynchronously with the
 * shared ImageLoader. Tapping a cell opens DisplayPicActivity with the whole URL list and the
 * tapped index, so the viewer can page from that picture.
 */
package com.vallaria.beauty.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vallaria.beauty.activity.circle.DisplayPicActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 帖子、回复里多张图片的宫格，点击看大图
 */
public class TopicPicGridAdapter extends BaseAdapter {

	private Context context;
	private List<String> urls;
	private AbsListView.LayoutParams itemLp;
	private DisplayImageOptions options;

	public TopicPicGridAdapter(Context context, List<String> urls, AbsListView.LayoutParams itemLp, DisplayImageOptions options) {
		this.context = context;
		this.urls = urls;
		this.itemLp = itemLp;
		this.options = options;
	}

	@Override
	public int getCount() {
		// A null list is treated as empty, so the grid shows no cells instead of failing.
		return urls == null ? 0 : urls.size();
	}

	@Override
	public Object getItem(int position) {
		return urls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Recycled cells are always ImageViews created below, so the cast holds. Layout params and
		// the scale type are set only when a cell is first created, because a recycled cell
		// already has them.
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			imageView = new ImageView(context);
			imageView.setLayoutParams(itemLp);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		ImageLoader.getInstance().displayImage(urls.get(position), imageView, options);
		// The listener is replaced on every bind, so a recycled cell opens the position it
		// currently shows, not the one it was created for.
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, DisplayPicActivity.class);
				// The extra needs an ArrayList, so the list is copied into one whatever List type
				// was passed in.
				intent.putStringArrayListExtra("pic_urls", new ArrayList<String>(urls));
				// 标记是从圈子列表点击进入的
				intent.putExtra("isCircle", true);
				intent.putExtra("index", position);
				context.startActivity(intent);
			}
		});
		return imageView;
	}
}
