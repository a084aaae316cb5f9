/*
 * String helpers for chat text and UI. FilterSendHtml turns `<img src="e…">` emoticon tags into
 * "/IMG…" markers, and FilterGetHtml (with isNumeric and subString) turns those markers back into
 * tags. The two ImageGetter factories resolve an img src to a drawable, either by numeric id or by
 * name. Emoji detection and removal share one regular expression. isContainEmoji also shares a
 * static flag that limits its warning toast.
 */
package com.vallaria.beauty.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Html;
import android.widget.Toast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串类
 */
public class StringUtil {
	/**
	 * Cleared when the emoji toast is shown and set back to true 2000 ms after every
	 * isContainEmoji call, so at most one toast appears per burst of calls.
	 */
	static boolean isShowToast = true;
	/**
	 * 字符串是否为空
	 * @param str
	 * @return
	 */
	public static boolean isEmpty(String str){
		// The literal text "null" also counts as empty, as does a null reference or "".
		if(str==null||"".equals(str)||"null".equals(str)){
			return true;
		}else{
			return false;
		}
	}
	
	//对发送特殊字符过滤
	public static String FilterSendHtml(String str){
		// Removes every tag except those starting with br or img, then marks emoticons. For
		// example, `hi<img src="e012">` becomes `hi/IMG012`. Note that the last replaceAll deletes
		// every `">` in the text, not only the ones closing img tags.
		String reg="<(?!br|img)[^>]+>";
		str=str.replaceAll(reg, "").trim();
		str=str.replaceAll("<img src=\"e", "/IMG");
		str=str.replaceAll("\">", "");
		return str;
	}
	//读取本地库特殊字符过滤
	public static String FilterGetHtml(String str){
		StringBuffer sb_str=null;
		String[] strs=null;
		// Text with no "/IMG" marker is returned unchanged. Otherwise each piece is rebuilt:
		// "hi/IMG012ok" splits into "hi" and "012ok". "hi" starts with no digit and stays as it
		// is. "012ok" is not numeric (it is longer than 3 characters), so subString turns it into
		// `<img src="e012">ok`.
		if(str.contains("/IMG")){
			strs=str.split("/IMG");
			String reg="";
			boolean isNumeric=false;
			sb_str=new StringBuffer();
			for(int i=0;i<strs.length;i++){
				reg=strs[i];
				isNumeric=isNumeric(reg);
				if(isNumeric){
					reg="<img src=\"e"+reg.trim()+"\">";
				}else{
					reg=subString(reg);
				}
				sb_str.append(reg);
			}
		}
		return sb_str!=null?sb_str.toString():str;
	}
	/**
	 * The first-character check uses the trimmed text, but slicing uses the untrimmed data. When
	 * data starts with a digit and is longer than 3 characters, the first 3 characters become the
	 * emoticon code and the rest is appended as plain text.
	 */
	public static String subString(final String data){
		String str=data.toString().trim();
		if(str.length()>0){
			if(Character.isDigit(str.charAt(0))){
				if(data!=null&&data.length()>3){
					String new_str=data.substring(0,3);
					new_str="<img src=\"e"+new_str.trim()+"\">";
					
					String end_str=data.substring(3,data.length());
					return new_str+end_str;
					
				}else if(data!=null&&data.length()>0&&data.length()<4){
					String new_str=data.substring(0,3);
					new_str="<img src=\"e"+new_str.trim()+"\">";
					return new_str;
				}
			}
		}
		return data;
	}
	
	/**
	 * The result is true when the trimmed text starts with a digit and is at most 3 characters
	 * long. For example, "012" and "7x" are true, while "0123" is false because its remainder
	 * after 3 characters is not empty.
	 */
	public static boolean isNumeric(final String str){
		boolean isNumeric=false;
		if(str!=null&&str.length()>0){
			String new_str=str.toString().trim();
			if(Character.isDigit(new_str.charAt(0))){
				isNumeric=true;
			}else{
				isNumeric=false;
			}
			if(isNumeric&&new_str.length()>3){
				String str_number=new_str.substring(3,new_str.length())	;	
				if(str_number.toString().length()>0)
					isNumeric=false;
			}
		}
		
		return isNumeric;
	}
	
	public static Html.ImageGetter getImageGetter(final Context context,final int width,final int height){
		return new Html.ImageGetter() {
			
			@Override
			public Drawable getDrawable(String str) {
				// The src must be a decimal resource id, because parseInt runs outside the try. A
				// failed resource lookup is caught and yields a null drawable.
				int parseInt = Integer.parseInt(str);
				Drawable drawable=null;
				try {
					drawable = context.getResources().getDrawable(parseInt);
					drawable.setBounds(0, 0, width, height);
				} catch (Exception e) {
				}
				
				return drawable;
			}
		};
	}
	public static Html.ImageGetter getImageGetterStr(final Context context,final int width,final int height){
		return new Html.ImageGetter() {
			@Override
			public Drawable getDrawable(String str) {
				// getIdentifier returns 0 for an unknown name, so getDrawable fails, the exception
				// is caught, and null is returned.
				int parseInt = context.getResources().getIdentifier(str, "drawable", "com.vallaria.beauty");
				Drawable drawable=null;
				try {
					drawable = context.getResources().getDrawable(parseInt);
					drawable.setBounds(0, 0, width, height);
				} catch (Exception e) {
				}
				return drawable;
			}
		};
	}
	
	/**
	 * 过滤emoji 或者 其他非文字类型的字符
	 * @param source 字符串
	 * @return 以过滤的string
	 */
	public static String replaceEmoji(String source) {
		String res = "[\\ud83c\\udc00-\\ud83c\\udfff]|[\\ud83d\\udc00-\\ud83d\\udfff]|[\\u2600-\\u27ff]";
		Pattern emoji = Pattern.compile(res,Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);  
		Matcher emojiMatcher = emoji.matcher(source);
		if (emojiMatcher.find()) {
			// replaceAll resets the matcher, so every match is removed, not only the one find
			// located.
			source = emojiMatcher.replaceAll("");
			return source;
		}
		return source;
	}
	
	/**
	 * 检测是否有emoji字符
	 * @param source 字符串
	 * @return 是否包含emoji
	 */
	public static boolean isContainEmoji(final Context ctx,String source) {
		String res = "[\\ud83c\\udc00-\\ud83c\\udfff]|[\\ud83d\\udc00-\\ud83d\\udfff]|[\\u2600-\\u27ff]";
		Pattern emoji = Pattern.compile(res,Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);  
		Matcher emojiMatcher = emoji.matcher(source);
		boolean isContain = emojiMatcher.find();
		if (isContain && isShowToast) {
			isShowToast = false;
			Toast.makeText(ctx, "暂不支持输入法自带表情", Toast.LENGTH_LONG).show();
		}
		// new Handler() binds to the calling thread's Looper, so this method must run on a Looper
		// thread such as the UI thread.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				isShowToast  = true;
			}
		}, 2000);
		return isContain;
	}

	/**
	 * 判断是否包含数字编号的表情
	 * @param source
	 * @return
	 */
	public static boolean isContainDigitEmoction(String source){
		boolean result = false;
		if (source==null || !source.contains("src=")) {
			return result;
		}
		if (!source.contains("<img")) {
			return result;
		}
		
		// Only the first "src" is checked: the code skips `src="` and tests the next character.
		// For `<img src="123">`, index 5 + 5 = 10 gives '1', so the result is true. Tags built by
		// FilterGetHtml start with "e" there, so they give false.
		int src_index = source.indexOf("src");
		String digit_num = source.substring(src_index+5, src_index+9);
		if(Character.isDigit(digit_num.charAt(0))){
			return true;
		}
		return result;
	}
	
	/**
	 * 获取版本名称
	 * @param context
	 * @return
	 */
	public static String getVersionName(Context context){
		// If the package lookup fails, "0" is returned.
		String versionName = "0";
		try {
			PackageInfo pi=context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			versionName = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}
	
	
	
	
}
