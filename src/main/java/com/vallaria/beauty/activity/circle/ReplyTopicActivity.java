/*
 * Lets the user write a reply to a circle topic, attach local pictures and publish it. The quoted
 * topic is shown with the replied-to user's name coloured. The chosen pictures live in
 * publishPicList, which is shared by the grid adapter, the picker and viewer results in
 * onActivityResult, and the removal path; each change is followed by notifyDataSetChanged so the
 * grid redraws. Publishing runs in a fixed order: the publish text first rejects empty input, then
 * PicCompressUtil compresses the list, then compressSuccess passes the compressed paths and
 * request parameters to PublishTopicUtil. That uploader's success callback sets
 * RESULT_CODE_REPLY_SUCCESS and closes the screen. The header back button and the hardware back
 * key both ask for confirmation before leaving.
 */
package com.vallaria.beauty.activity.circle;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vallaria.beauty.R;
import com.vallaria.beauty.activity.base.BaseActivity;
import com.vallaria.beauty.base.loopj.YoYoRequestPostJsonWrap;
import com.vallaria.beauty.global.AppGlobal;
import com.vallaria.beauty.utils.CicleImageOptionUtil;
import com.vallaria.beauty.utils.PicCompressUtil;
import com.vallaria.beauty.utils.PublishTopicUtil;
import com.vallaria.beauty.widget.NoScrollGridView;

import java.util.ArrayList;
import java.util.HashMap;

public class ReplyTopicActivity extends BaseActivity implements PicCompressUtil.CompressCallBack{

	/**
	 * Result code passed to the caller through setResult, only after the upload reports success.
	 */
	public static final int RESULT_CODE_REPLY_SUCCESS = 900;
	
	private ImageLoader imgLoader;
	private TextView topicInfoView;
	private EditText editText;
	private NoScrollGridView gridView;
	
	/**
	 * -1 is the "none" value for recid and reuserid; when reuserid stays -1, ruserid is left out
	 * of the request parameters.
	 */
	private int tid,recid=-1,reuserid=-1;
	private String content,userName;

	private String edit_string;
	
	private GridAdapter mGridAdapter;
	
	private DisplayImageOptions circlePhotoOptions;
	
	private boolean isBottom;
	private int cid;
	private String topicContent;
    private final int REQUEST_CODE_SELETE_PIC = 888;
    private final int REQUEST_CODE_SEE_BIG_PIC = 889;
    /**
     * Local file paths of the chosen pictures, in display order, so grid position i shows entry i.
     * The whole list is replaced when the big-picture page returns.
     */
    private ArrayList<String> publishPicList = new ArrayList<String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imgLoader = ImageLoader.getInstance();
		setTitle();
		Intent intent = getIntent();
		// circlePhotoOptions is set only inside this branch; the grid uses it to draw the chosen
		// pictures.
		if(intent !=null){
			userName = intent.getStringExtra("username");
			edit_string = intent.getStringExtra("edit_string");
			tid = intent.getIntExtra("tid",0);
			recid = intent.getIntExtra("recid", -1);
			reuserid = intent.getIntExtra("reuserid", -1);
			isBottom = intent.getBooleanExtra("isBottom",false);
			cid = intent.getIntExtra("cid",0);
			topicContent = intent.getStringExtra("topicContent");

			circlePhotoOptions = CicleImageOptionUtil.getOption(R.drawable.big_pic_default);
		}
		loadData();
	}
	
	private void setTitle(){
		title.setText(getResources().getString(R.string.reply));
		// The right-hand header text serves as the publish button; its click listener is attached
		// later, in initView.
		topRightText.setText(getResources().getString(R.string.publish));
		topRightText.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showCancelDialog();
			}
		});
	}

	
	void loadData(){
		// Replaces whatever the base container holds with the reply layout, so initView can look
		// up its views.
		View child = inflater.inflate(R.layout.activity_reply_topic,null);
		containerView.removeAllViews();
		containerView.addView(child,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		initView(child);
	}
	
	private void initView(View child){
		
		topRightText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Whitespace-only text counts as empty, so input such as "   " only shows the
				// no_empty toast and starts no compression.
				content = editText.getText().toString();
				if(content==null||content.trim().length()==0){
					Toast.makeText(context, R.string.no_empty, Toast.LENGTH_SHORT).show();
					return;
				}
				publishTopic();
			}
		});
		topicInfoView = (TextView)child.findViewById(R.id.reply_topic_info);
		editText = (EditText)child.findViewById(R.id.topic_content);
		RelativeLayout rl_publish = (RelativeLayout)child.findViewById(R.id.rl_publish);
		rl_publish.setVisibility(View.GONE);
		gridView = (NoScrollGridView)child.findViewById(R.id.topic_pic_gridview);
		mGridAdapter = new GridAdapter();
		gridView.setAdapter(mGridAdapter);
		topicInfoView.setText(getTopicInfo());
	}
	
	private SpannableString getTopicInfo(){
		// Builds "userName:topicContent" and colours only the name, from character 0 to
		// userName.length(); with name "Ann" and content "Hi" the span covers "Ann" in "Ann:Hi".
		SpannableString ss = new SpannableString(userName+":"+topicContent);
	    ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.reply_user_name_color));
	    ss.setSpan(span, 0, userName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ss;
	}


    protected void showRemoveDialog(final int position){
        // Removes the entry at once, with no dialog, and redraws the grid; position must be a
        // valid index into publishPicList.
        publishPicList.remove(position);
        mGridAdapter.notifyDataSetChanged();
  }
  
  /**
   * 去看大图页面
   */
    protected void goBigPicPage(int index){
        // Opens the viewer on the whole list, starting at index; a result code of 88 sends the
        // edited list back to onActivityResult.
        Intent intent = new Intent(this,DisplayPublishPicActivity.class);
        intent.putStringArrayListExtra("pic_urls", publishPicList);
        intent.putExtra("index", index);
        startActivityForResult(intent, REQUEST_CODE_SEE_BIG_PIC);
   }

    private void publishTopic(){
        // Compresses every path in publishPicList; this activity gets the outcome through
        // compressSuccess(ArrayList) or compressFailed, and the upload continues from there.
        PicCompressUtil compressUtil = new PicCompressUtil(context, handler, this);
        compressUtil.compressUpdatePic(publishPicList);
    }
	
	/**
	 * Grid of chosen pictures plus one trailing camera tile; because getCount is size + 1, an
	 * empty list shows only the camera tile.
	 */
	class GridAdapter extends BaseAdapter{

		private AbsListView.LayoutParams lp ;
		
		GridAdapter(){
			super();
			final int spacing = 21;
			// Cell side is the screen width minus 105 px, which is five 21 px gaps (two paddings
			// and three spacings for four cells across), divided by 4. For example, a width of
			// 1080 gives (1080 - 105) / 4 = 243 after integer division.
			int size = (AppGlobal.SCREEN_WIDTH-105)/4;
			lp =new AbsListView.LayoutParams(size,size);
			gridView.setHorizontalSpacing(spacing);
			gridView.setVerticalSpacing(spacing);
			gridView.setPadding(spacing, spacing, spacing, spacing);
		}
		@Override
		public int getCount() {
			return publishPicList.size()+1;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new ImageView is built on every call and convertView is not reused, so each
			// refresh rebuilds every cell.
			View view = new ImageView(context);
			ImageView imageView = (ImageView)view;
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setLayoutParams(lp);
			// The last position is always the camera tile; every earlier position maps straight to
			// a publishPicList entry.
			if(position ==(getCount()-1)){
				imageView.setImageResource(R.drawable.reply_icon_camera);
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// The picker is told how many more pictures it may return. For example,
						// with a limit of 9 and 3 already chosen, it gets max_pic 6. At the limit,
						// a toast appears instead of the picker.
						if(publishPicList.size()<AppGlobal.PUBLISH_MAX_PIC_COUNTS){
							Intent intent = new Intent();
					        intent.setClass(ReplyTopicActivity.this, PicSelectGridModeActivity.class);
							intent.putExtra("max_pic",AppGlobal.PUBLISH_MAX_PIC_COUNTS - publishPicList.size());
							startActivityForResult(intent, REQUEST_CODE_SELETE_PIC);
						}else{
							Toast.makeText(context, "超过最大图片数", Toast.LENGTH_SHORT).show();
						}
						
					}
				});
			}else{
                String url = publishPicList.get(position);
                imgLoader.displayImage("file://"+url, imageView,circlePhotoOptions);

                view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						goBigPicPage(position);
					}
				});
			}
			return view;
		}
		
	}
	
	 
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == REQUEST_CODE_SELETE_PIC){
            // For the picker, code 98 brings a list of gallery paths that is appended to the end,
            // and code 99 brings a single camera photo path. Any other code on this request
            // changes nothing.
            if(resultCode == 98){
                ArrayList<String> checkedPath =data.getStringArrayListExtra("checkedPath");
                if(checkedPath!=null&&checkedPath.size()>0){
                    publishPicList.addAll(checkedPath);
                    mGridAdapter.notifyDataSetChanged();
                }
            }else if(resultCode == 99){
                String takePhotoPath =data.getStringExtra("takePhotoPath");
                if(!TextUtils.isEmpty(takePhotoPath)){
                    publishPicList.add(takePhotoPath);
                    mGridAdapter.notifyDataSetChanged();
                }
            }
        }else if(requestCode == REQUEST_CODE_SEE_BIG_PIC && resultCode == 88){
            // The viewer returns the full list after its edits, and that list replaces the old
            // one; the adapter reads the field on every call, so it shows the new list.
            publishPicList = data.getStringArrayListExtra("checkedPath");
            mGridAdapter.notifyDataSetChanged();
            //重新获得焦点并弹出键盘
            editText.requestFocus();
            InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }else{
            // Any other request or result code is passed on to BaseActivity.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
	
	//结束压缩
    @Override
    public void compressSuccess(ArrayList<String> thumbnailPaths) {
        /**上传图片 */
           PublishTopicUtil publishTopicUtil = new PublishTopicUtil(context,thumbnailPaths,new PublishTopicUtil.UploadPicRequestWrapDelegate() {
               @Override
               public void uploadStart() {
               }
               @Override
               public void uploadProgress(int bytesWritten, int totalSize) {
               }
               @Override
               public void uploadFinish() {
               }
               @Override
               public void requestServerResponseResultFailure(String errorMsg) {
                   Toast.makeText(context, "发布失败", Toast.LENGTH_SHORT).show();
               }
               @Override
               public void requestServerFailure() {
                   Toast.makeText(context, "发布失败", Toast.LENGTH_SHORT).show();
               }
               @Override
               public void uploadStatuErro() {
                   Toast.makeText(context, "验证码错误", Toast.LENGTH_SHORT).show();
               }
               @Override
               public void uploadSuccess(String arid, String url,String dollar,String token) {
                   // The reward is mentioned only when dollar is present and not "0"; for example,
                   // "5" shows "回复成功,+5美金".
                   if(dollar!=null&&(!dollar.equals("0"))){
                       Toast.makeText(context, "回复成功,+"+dollar+"美金", Toast.LENGTH_SHORT).show();
                   }else{
                       Toast.makeText(context, "回复成功", Toast.LENGTH_SHORT).show();
                   }
                   // The caller sees RESULT_CODE_REPLY_SUCCESS only on this path; leaving through
                   // the cancel dialog sets no result.
                   setResult(RESULT_CODE_REPLY_SUCCESS);
                   finish();
               }
            });
              // Parameters for interface F01.14 are method "rec" plus cid and tid, with ruserid
              // added only when reuserid is set.
              HashMap<String,String> urlParams = YoYoRequestPostJsonWrap.generateHeaderMap(context,"F01.14");
              urlParams.put("method", "rec");
              urlParams.put("cid", cid+"");
              if(!isBottom){
                  // For example, userName "Ann" and content "nice" send "@Ann nice". The field
                  // itself is changed, not a copy.
                  content = "@"+userName+" "+content;
              }
              if(reuserid!=-1)  urlParams.put("ruserid", reuserid+"");
              urlParams.put("tid", tid+"");
              publishTopicUtil.publishTopic(context, "F01.14", content,urlParams);
    }
    @Override
    public void compressSuccess(String thumbnailPath) {
    }
    @Override
    public void compressFailed() {
        // A compression failure ends the attempt with a toast; the text and pictures stay on
        // screen.
        Toast.makeText(context, "发布失败", Toast.LENGTH_SHORT).show();
    }
	  
  //弹出确认放弃发布的对话框
	public void showCancelDialog(){
		// The negative button only closes the dialog and keeps the draft. The positive button
		// finishes the screen without publishing.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.activity_cancel_publish);
		builder.setNegativeButton(R.string.activity_cancel_publish_no, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.cancel();
			}
		});
		builder.setPositiveButton(R.string.activity_cancel_publish_yes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				finish();
			}
		});
		builder.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
        // The back key is consumed and leads to the same confirmation as the header back button;
        // other keys go to BaseActivity.
        if (keyCode == KeyEvent.KEYCODE_BACK){
        	showCancelDialog();
        	flag = true;
        }else{
        	flag = super.onKeyDown(keyCode, event);
        }
        return flag;
	}

	/*************************友盟统计调用*******************************/
	@Override
	public String getUMPageName() {
		return "回复话题";
	}

}
