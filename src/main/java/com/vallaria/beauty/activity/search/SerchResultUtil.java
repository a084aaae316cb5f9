/*
 * Builds and fills rows for search results. Each of the four get*View methods inflates the same
 * row layout, and the matching init*ItemView fills it. The text comes from one of two
 * initCommonItemView overloads: plain for label searches, or with the search word colored for word
 * searches. The icon is loaded from the item's image URL for one kind and set to a fixed drawable
 * for the other three.
 */
package com.vallaria.beauty.activity.search;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrilix.androidnetwork.imgloadconfig.ImageLoadingConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vallaria.beauty.R;
import com.vallaria.beauty.vo.SerchListVo;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SerchResultUtil {
	private ImageLoader imageLoader;
	private Context context;
	private LayoutInflater inflater;
	private ImageView serch_result_img;
	/**
	 * Display options built around the serch_meishuo drawable, used only by initMeishuoItemView.
	 */
	private DisplayImageOptions imgOptions = ImageLoadingConfig.generateDisplayImageOptions(R.drawable.serch_meishuo);
	public SerchResultUtil(Context context){
		this.context=context;
		inflater = LayoutInflater.from(context);
		imageLoader=ImageLoader.getInstance();
	}
	public View getMeishuoView() {
		View nomalItemView = inflater.inflate(R.layout.serch_result_item, null);
		return nomalItemView;
	}
	public View getMeikanView() {
		View nomalItemView = inflater.inflate(R.layout.serch_result_item, null);
		return nomalItemView;
	}
	public View getMasterView() {
		View nomalItemView = inflater.inflate(R.layout.serch_result_item, null);
		return nomalItemView;
	}
	public View getTestView() {
		View nomalItemView = inflater.inflate(R.layout.serch_result_item, null);
		return nomalItemView;
	}
	/**
	 * isLable picks the overload: true gives plain text, false highlights word. This is the only
	 * kind that loads a remote image, from vo.getImg; the others set static drawables.
	 */
	public void initMeishuoItemView(View convertView,SerchListVo vo,int position,boolean isLable,String word){
		if(isLable){
			initCommonItemView(convertView, vo, position);
		}else{
			initCommonItemView(convertView, vo, position,word);
		}
        
		ImageView serch_result_img=(ImageView)convertView.findViewById(R.id.serch_item_img);
		imageLoader.displayImage(vo.getImg(), serch_result_img, imgOptions);
		
	}
	public void initMagzinItemView(View convertView,SerchListVo vo,int position,boolean isLable,String word){
		if(isLable){
			initCommonItemView(convertView, vo, position);
		}else{
			initCommonItemView(convertView, vo, position,word);
		}
        ImageView serch_result_img=(ImageView)convertView.findViewById(R.id.serch_item_img);
        // The icon depends only on the result kind, not on the item.
        serch_result_img.setBackgroundResource(R.drawable.serch_meikan);
		
	}
	public void initMasterItemView(View convertView,SerchListVo vo,int position,boolean isLable,String word){
		if(isLable){
			initCommonItemView(convertView, vo, position);
		}else{
			initCommonItemView(convertView, vo, position,word);
		}
        ImageView serch_result_img=(ImageView)convertView.findViewById(R.id.serch_item_img);
        serch_result_img.setBackgroundResource(R.drawable.serch_master);
		
	}
	public void initTextItemView(View convertView,SerchListVo vo,int position,boolean isLable,String word){
		if(isLable){
			initCommonItemView(convertView, vo, position);
		}else{
			initCommonItemView(convertView, vo, position,word);
		}
        ImageView serch_result_img=(ImageView)convertView.findViewById(R.id.serch_item_img);
        serch_result_img.setBackgroundResource(R.drawable.serch_ceping);
		
	}
	/**
	 * Plain variant for label searches; the review count text is a fixed prefix followed by
	 * vo.getOpt4().
	 */
	public void initCommonItemView(View convertView,SerchListVo vo,int position){
		TextView serch_result_content = (TextView) convertView
				.findViewById(R.id.serch_result_content);
		TextView item_review_count = (TextView) convertView
		.findViewById(R.id.serch_result_item_reviewCount);
		String herders=vo.getContent();
		serch_result_content.setText(vo.getContent());
        item_review_count.setText("浏览"+vo.getOpt4());
	}
	/**
	 * Colors every literal occurrence of word in the content. Pattern.quote makes characters such
	 * as "." or "+" match themselves, so each match equals word and indexOf can locate it. The
	 * loop records start positions: the first is searched from 0, and each later one from the
	 * previous start plus the match length. For content "abab" and word "ab", starts 0 and 2 are
	 * found, and the spans cover 0–2 and 2–4.
	 */
	public void initCommonItemView(View convertView,SerchListVo vo,int position,String word){
		TextView serch_result_content = (TextView) convertView
				.findViewById(R.id.serch_result_content);
		TextView item_review_count = (TextView) convertView
		.findViewById(R.id.serch_result_item_reviewCount);
		String content=vo.getContent();
		Pattern pattern=Pattern.compile(Pattern.quote(word));
		Matcher matcher=pattern.matcher(content);
		List<Integer> indexList=new ArrayList<Integer>();
		int fromindex=0;
		int groupindex=0;
		while(matcher.find()){System.out.println(matcher.group());
			if(fromindex<0){
				break;
			}
			String regx=matcher.group();
			// Skipping past the previous match stops indexOf from finding the same occurrence
			// again, so each start is recorded once.
			if(groupindex>0){
				fromindex=fromindex+regx.length();
			}
			fromindex=content.indexOf(regx, fromindex);
			System.out.println("关键字的位置"+fromindex);
			if(fromindex>=0){
				indexList.add(fromindex);
				groupindex++;
			}
		}
		SpannableStringBuilder style=new SpannableStringBuilder(content);      
	    //设置指定位置文字的前景色    
		if(indexList.size()>0){
			for(int i=0;i<indexList.size();i++){
				int index=indexList.get(i);
				// EXCLUSIVE_INCLUSIVE means text later inserted right at the end of a match also
				// takes the highlight color from serch_result_foucse.
				style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.serch_result_foucse)),index,index+word.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);      
			}
		}
		serch_result_content.setText(style);      
        item_review_count.setText("浏览"+vo.getOpt4());
	}
}
