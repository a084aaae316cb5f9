/*
 * Runs a chat input bar made of a text box, a send button and an emoji button that opens an emoji
 * panel in a PopupWindow at the bottom of the activity root. The panel is sized to the last
 * measured keyboard height. After either constructor, initChatInputBar must run before any view
 * method, because it finds the views, builds the popup and wires the listeners.
 * checkKeyboardHeight adds a layout listener that keeps isKeyBoardVisible and keyboardHeight up to
 * date, and the toggle and close methods decide what to show from those two values. Text leaves
 * the box as HTML, is filtered by StringUtil and is parsed back into Spanned text with emoji
 * images; the delegate gets the send, focus and click callbacks.
 */
package com.vallaria.beauty.utils.keyboard;

import android.content.Context;
import android.graphics.Rect;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.vallaria.beauty.R;
import com.vallaria.beauty.utils.StringUtil;

/**
 * 输入compent.
 *
 */
public class CommonInputBar implements CommonEmojiView.CommonEmojiViewDelegate {

    //聊天输入框整体元素
    private LinearLayout chatInputBar;
    //底部footerView，用来作为键盘和表情窗口的缓冲
    private LinearLayout footerForEmojiPopupView;
    //输入框
    private EditText msgContentEdit;
    //发送按钮
    private Button msgSendBtn;
    //表情按钮
    private Button buttonEmoji;

    private Context context;
    private View activityRootView;

    /**
     * Starts from R.dimen.keyboard_height and is replaced by any measured difference above 100 px;
     * it sets both the popup height and the footer height.
     */
    private int keyboardHeight;
    /**
     * Created in initChatInputBar; isPopupWindowShowing treats null as not showing, but
     * dismissPopupWindow needs it to exist.
     */
    private PopupWindow popupWindow;
    //键盘是否显示
    private boolean isKeyBoardVisible;

    //表情组件的主体
    private CommonEmojiView commonEmojiView;

    private CommonInputBarDelegate commonInputBarDelegate;

    //high light string
    private Html.ImageGetter mImageGetterStr;//for high light str
    /**
     * Used instead of mImageGetterStr when StringUtil finds digit emoji in the text; both draw at
     * the same square size.
     */
    private Html.ImageGetter mImageGetterContent;//for content containing digit emoji

    /**
     * Last height difference seen by the layout listener, kept so the next layout pass can spot a
     * drop in keyboard height.
     */
    int previousHeightDiffrence = 0;

    /**
     * @param context
     * @param inflater
     * @param activityRootView        用来跟踪键盘显示和隐藏
     * @param commonInputBarDelegate
     */
    public CommonInputBar(Context context, LayoutInflater inflater, View activityRootView, CommonInputBarDelegate commonInputBarDelegate) {
        this.context = context;
        this.activityRootView = activityRootView;
        this.commonInputBarDelegate = commonInputBarDelegate;
        // Only references are stored and the emoji view is built here; views are looked up later
        // in initChatInputBar.
        commonEmojiView = new CommonEmojiView(context, inflater, this);
    }

    /**
     * The order matters: msgContentEdit must be found before its click listener is set, and the
     * delegate is called last so it sees a fully wired bar.
     */
    public void initChatInputBar() {
        chatInputBar = (LinearLayout) activityRootView.findViewById(R.id.chat_input_bar);
        footerForEmojiPopupView = (LinearLayout) activityRootView.findViewById(R.id.footer_for_emoticons);

        //default keyboard height
        keyboardHeight = context.getResources().getDimensionPixelSize(R.dimen.keyboard_height);

        msgContentEdit = (EditText) activityRootView.findViewById(R.id.msg_content_edit);
        //enable msgContentEdit's tap click response
        enableMsgContentEditClick();

        //Send msg
        msgSendBtn = (Button) activityRootView.findViewById(R.id.msg_send_btn);
        msgSendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage();
            }
        });

        int emojiSize = context.getResources().getDimensionPixelSize(R.dimen.whisper_comment_input_emoji_size);
        mImageGetterStr = StringUtil.getImageGetterStr(context, emojiSize, emojiSize);
        mImageGetterContent = StringUtil.getImageGetter(context, emojiSize, emojiSize);

        createEmojiPopUpView();

        commonInputBarDelegate.initChatInputBarEnd();
    }


    //enable msgContentEdit's tap click response
    public void enableMsgContentEditClick() {
        // A tap on the text box while the panel is open closes the panel and hides the footer,
        // because the keyboard takes over the space; the emoji icon is reset either way.
        msgContentEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonInputBarDelegate.setInputBoxClickListenerEnd();
                setSendBtnEmojiIndicator();
                if (isPopupWindowShowing()) {
                    dismissPopupWindow();
                    setFooterForEmojiPopupViewGone();
                }
            }

        });
    }

    private void sendMessage() {
        // Emoji image spans in the box become HTML img tags; if the trimmed HTML is empty, nothing
        // is sent.
        String orginStr = Html.toHtml(msgContentEdit.getText());
        if (!StringUtil.isEmpty(orginStr.trim())) {
            // The delegate gets the plain string of the filtered, re-parsed Spanned, not the raw
            // HTML.
            commonInputBarDelegate.sendMessage(getSendMsgStr(orginStr).toString());
        }
    }

    //收到的消息的Spanned
    public Spanned getReceivedStr(String orginStr) {
        String filterGetHtml = StringUtil.FilterGetHtml(orginStr);
        return getImgStr(filterGetHtml);
    }

    //发送的消息的Spanned
    public Spanned getSendMsgStr(String orginStr) {
        String filterSendHtml = StringUtil.FilterSendHtml(orginStr);
        return getImgStr(filterSendHtml);
    }

    private Spanned getImgStr(String orginImgStr) {
        Spanned cs;
        // Chooses the image getter: text with digit emoji uses mImageGetterContent, all other text
        // uses mImageGetterStr.
        if (StringUtil.isContainDigitEmoction(orginImgStr)) {
            cs = Html.fromHtml(orginImgStr, mImageGetterContent, null);
        } else {
            cs = Html.fromHtml(orginImgStr, mImageGetterStr, null);
        }
        return cs;
    }

    public Html.ImageGetter getImageGetterContent() {
        return mImageGetterContent;
    }

    public Html.ImageGetter getImageGetterStr() {
        return mImageGetterStr;
    }

    public void showChatInputBar() {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.botton_in);
        chatInputBar.setAnimation(animation);
        chatInputBar.setVisibility(View.VISIBLE);
    }

    public void hideChatInputBar() {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.botton_out);
        chatInputBar.setAnimation(animation);
        chatInputBar.setVisibility(View.GONE);
    }

    /**
     * get chatInputBar status
     */
    public int getChatInputBarStatus() {
        // Returns a View visibility constant such as View.VISIBLE or View.GONE.
        return chatInputBar.getVisibility();
    }

    //get input box
    public EditText getMsgContentEdit() {
        return msgContentEdit;
    }

    public void setSoftInputListener(View view) {
        view.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent ev) {
                // Acts on ACTION_DOWN only and returns false, so the touched view still handles
                // the gesture itself.
                if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                    closeSoftInput();
                }
                return false;
            }
        });
    }

    //hide keyboard and emoji_face_normal view
    public void closeSoftInput() {
        // Compares by reference, so it does nothing unless the delegate reports the text box as
        // the focused view.
        if (commonInputBarDelegate.getCurrentFocusView()==(msgContentEdit)) {
            // With no window token the box is not attached, so hiding is skipped, but the emoji
            // icon is still reset.
            if (msgContentEdit.getWindowToken() != null) {
                dismissPopupWindow();
                setFooterForEmojiPopupViewGone();
                if (isKeyboardShowing()) {
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(commonInputBarDelegate.getCurrentFocusView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
            setSendBtnEmojiIndicator();
        }
    }

    /**
     * Same as closeSoftInput without the focus and token checks, and it hides using the text box's
     * own token.
     */
    public void coloseSoftInputForce() {
        dismissPopupWindow();
        setFooterForEmojiPopupViewGone();
        if (isKeyboardShowing()) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(msgContentEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        setSendBtnEmojiIndicator();
    }


    //called when a list item is clicked:
    //if nothing is showing, notify the delegate and open the keyboard
    //otherwise hide the keyboard and emoji view
    public void hideOrShowSoftkeyBoard(int listViewPosition) {
        if (!isKeyboardShowing() && !isPopupWindowShowing()) {
            commonInputBarDelegate.listViewItemClickCallBack(listViewPosition);
            inputBoxRequestFocus();
            openSoftKeyboard();
        } else {
            closeSoftInput();
        }
    }

    /**
     * True while the keyboard or the emoji panel is up, which is also the condition
     * hideOrShowSoftkeyBoard uses to choose between closing and opening.
     */
    public boolean isSoftkeyBoardShowing() {
        return isKeyboardShowing() || isPopupWindowShowing();
    }

    private void createEmojiPopUpView() {
        initEmojiLayout();
        // The last argument makes the popup non-focusable, so the text box keeps focus while the
        // panel is open.
        popupWindow = new PopupWindow(commonEmojiView.getEmojiView(), ViewGroup.LayoutParams.MATCH_PARENT, keyboardHeight, false);
        // Hides the footer however the popup gets closed, including by dismissPopupWindow and the
        // layout listener.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setFooterForEmojiPopupViewGone();
            }
        });
    }

    private void initEmojiLayout() {
        commonEmojiView.initEmojiView();
        buttonEmoji = (Button) activityRootView.findViewById(R.id.msg_emoji_btn);
        enableButtonEmoji();
    }

    //default emoji tap click response
    public void enableButtonEmoji() {
        buttonEmoji.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opening: the footer holds the panel's space only when no keyboard already does,
                // and the button switches to the keyboard icon.
                if (!isPopupWindowShowing()) {
                    inputBoxRequestFocus();
                    //the footer only reserves space when the keyboard is hidden
                    if (isKeyboardShowing()) {
                        setFooterForEmojiPopupViewGone();
                    } else {
                        setFooterForEmojiPopupViewVisible();
                    }
                    setSendBtnKeyboardIndicator();
                    // The height is set again on each show because keyboardHeight may have changed
                    // since the popup was created.
                    popupWindow.setHeight(keyboardHeight);
                    popupWindow.showAtLocation(activityRootView, Gravity.BOTTOM, 0, 0);
                } else {
                    // Closing: focus goes back to the box and the keyboard is opened if it is not
                    // already up.
                    setSendBtnEmojiIndicator();
                    dismissPopupWindow();
                    if (!isKeyboardShowing()) {
                        inputBoxRequestFocus();
                        openSoftKeyboard();
                    }
                }
            }
        });
    }

    public Button getButtonEmoji() {
        return buttonEmoji;
    }


    //check and get keyboard's height
    public void checkKeyboardHeight() {
        // Each call adds another listener, so it should be called once per root view.
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {

                Rect r = new Rect();
                activityRootView.getWindowVisibleDisplayFrame(r);

                int screenHeight = activityRootView.getRootView().getHeight();
                // The part of the root view hidden below the visible frame. For example, root 1920
                // and visible bottom 1180 give 740, so the keyboard counts as visible and 740
                // becomes keyboardHeight.
                int heightDifference = screenHeight - r.bottom;

                //高度差缩小超过50px，认为键盘已收起
                if (previousHeightDiffrence - heightDifference > 50) {
                    dismissPopupWindow();
                }
                previousHeightDiffrence = heightDifference;
                // Differences of 100 px or less count as no keyboard.
                if (heightDifference > 100) {
                    isKeyBoardVisible = true;
                    changeKeyboardHeight(heightDifference);
                } else {
                    isKeyBoardVisible = false;
                }

            }
        });
    }

    //change size
    private void changeKeyboardHeight(int height) {

        // The footer takes the keyboard's height, so when it is shown it fills the same space the
        // keyboard would.
        if (height > 100 && footerForEmojiPopupView != null) {
            keyboardHeight = height;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, keyboardHeight);
            footerForEmojiPopupView.setLayoutParams(params);
        }
    }

    /*
     * First you have to request focus on the view for the keyboard to open
     */
    private void inputBoxRequestFocus() {
        msgContentEdit.requestFocus();
    }

    /*
     * Open Keyboard using ime
     */
    private void openSoftKeyboard() {
        // SoftInputUtils opens the keyboard after a 100 ms delay.
        SoftInputUtils.openInput(context, msgContentEdit);
    }

    /*
     * Define whether keyboard showing or not
     */
    private boolean isKeyboardShowing() {
        // This is only the flag set by the layout listener, so it stays false if
        // checkKeyboardHeight was never called.
        return isKeyBoardVisible;
    }


    /*
     * Define whether PopupWindow Showing or not
     */
    private boolean isPopupWindowShowing() {
        return popupWindow != null ? popupWindow.isShowing() : false;
    }

    //dismissPopupWindow
    private void dismissPopupWindow() {
        popupWindow.dismiss();
    }

    //set footerViewForEmoji visibility
    private void setFooterForEmojiPopupViewVisible() {
        footerForEmojiPopupView.setVisibility(View.VISIBLE);
    }

    //set footerViewForEmoji visibility gone
    private void setFooterForEmojiPopupViewGone() {
        footerForEmojiPopupView.setVisibility(View.GONE);
    }

    //set send btn emoji indicator
    private void setSendBtnEmojiIndicator() {
        // The emoji icon means a tap opens the panel; setSendBtnKeyboardIndicator shows the
        // keyboard icon while the panel is open.
        buttonEmoji.setBackgroundResource(R.drawable.common_input_bar_chat_emoji_icon);
    }

    //set send btn keyboard indicator
    private void setSendBtnKeyboardIndicator() {
        buttonEmoji.setBackgroundResource(R.drawable.common_input_bar_chat_keyboard_icon);
    }

    //CommonEmojiViewDelegate function
    @Override
    public void inputBoxAddEmoji(String emojiName) {
        if (msgContentEdit != null) {
            // This name means "delete". An img tag parsed by Html.fromHtml takes up one character,
            // so removing the single character before the cursor deletes a whole emoji or one
            // letter. Nothing happens when the box is empty or the cursor is at 0.
            if (emojiName.equals("common_chat_emoji_delete")) {
                int selectionStart = msgContentEdit.getSelectionStart();
                if (!StringUtil.isEmpty(msgContentEdit.getText().toString()) && selectionStart > 0) {
                    msgContentEdit.getText().delete(selectionStart - 1, selectionStart);
                }
            } else {
                // Any other name becomes an img tag, which mImageGetterStr turns into a drawable,
                // inserted at the cursor.
                CharSequence cs = Html.fromHtml("<img src='" + emojiName + "'/>", mImageGetterStr, null);
                msgContentEdit.getText().insert(msgContentEdit.getSelectionStart(), cs);
            }
        }
    }

    //callback interface to communicate with Activity
    public interface CommonInputBarDelegate {
        //return the currently focused view
        View getCurrentFocusView();
        //called after the input box was clicked
        void setInputBoxClickListenerEnd();
        //send msg
        void sendMessage(String msg);
        //init chatInputBar end;
        void initChatInputBarEnd();
        //when listView position that should be setSelection
        void listViewItemClickCallBack(int position);
    }

    /**
     * Sets only the context and image getters, so only the Spanned conversion methods and the
     * getter accessors work; view methods would reach null fields.
     */
    public CommonInputBar(Context ctx) {
        context = ctx;
        int emojiSize = ctx.getResources().getDimensionPixelSize(R.dimen.whisper_comment_input_emoji_size);
        mImageGetterStr =StringUtil.getImageGetterStr(ctx, emojiSize, emojiSize);
        mImageGetterContent =StringUtil.getImageGetter(ctx, emojiSize, emojiSize);
    }
}
