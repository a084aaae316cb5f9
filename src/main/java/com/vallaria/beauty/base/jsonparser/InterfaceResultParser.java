/*
 * Turns server JSON into typed response objects chosen by request code. getResponseBodyFromJson
 * handles the paging-style codes and returns ResponseBodyBase subclasses. getResultBodyFromJson
 * handles the other codes and falls back to a plain CommonResultBody. Both pass the parsed header
 * through processResult from the base class before returning it. The three remaining methods parse
 * upload, push and XMPP payloads directly, with no header processing, and every method returns
 * null for empty JSON.
 */
package com.vallaria.beauty.base.jsonparser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garrilix.androidcommonpaginglibrary.vo.ResponseBodyBase;
import com.garrilix.androidnetwork.util.StringUtil;
import com.vallaria.beauty.vo.PushMessageVo;
import com.vallaria.beauty.vo.UploadLBSBody;
import com.vallaria.beauty.vo.UploadPicResultVo;
import com.vallaria.beauty.vo.base.CommonResultBody;
import com.vallaria.beauty.vo.base.HotWordBody;
import com.vallaria.beauty.vo.body.AboutMjBody;
import com.vallaria.beauty.vo.body.AllCircleBody;
import com.vallaria.beauty.vo.body.ChatFriendBody;
import com.vallaria.beauty.vo.body.CircleDetailBody;
import com.vallaria.beauty.vo.body.CircleHotTopicBody;
import com.vallaria.beauty.vo.body.CircleMembersBody;
import com.vallaria.beauty.vo.body.CircleTopicBody;
import com.vallaria.beauty.vo.body.DoctorBody;
import com.vallaria.beauty.vo.body.ExchangeRecoderBody;
import com.vallaria.beauty.vo.body.FocusedCircleBody;
import com.vallaria.beauty.vo.body.FocusedCircleListBody;
import com.vallaria.beauty.vo.body.FourSchemaBody;
import com.vallaria.beauty.vo.body.GetAddressBody;
import com.vallaria.beauty.vo.body.GetAllCircleBody;
import com.vallaria.beauty.vo.body.HomeBody;
import com.vallaria.beauty.vo.body.HospitalBody;
import com.vallaria.beauty.vo.body.HufuDetailBody;
import com.vallaria.beauty.vo.body.LabelBody;
import com.vallaria.beauty.vo.body.LoginBody;
import com.vallaria.beauty.vo.body.MagazineBody;
import com.vallaria.beauty.vo.body.MagzinDetailBody;
import com.vallaria.beauty.vo.body.MagzinDetailReplyBody;
import com.vallaria.beauty.vo.body.MasterBody;
import com.vallaria.beauty.vo.body.MsgNotificationSetBody;
import com.vallaria.beauty.vo.body.MyBlackBody;
import com.vallaria.beauty.vo.body.MyDetailBody;
import com.vallaria.beauty.vo.body.NoticeBody;
import com.vallaria.beauty.vo.body.PostAddressBody;
import com.vallaria.beauty.vo.body.ProductBody;
import com.vallaria.beauty.vo.body.RegisterBody;
import com.vallaria.beauty.vo.body.ReportBody;
import com.vallaria.beauty.vo.body.SerchLableBody;
import com.vallaria.beauty.vo.body.SerchWordBody;
import com.vallaria.beauty.vo.body.ShareResultBody;
import com.vallaria.beauty.vo.body.SoftVoBody;
import com.vallaria.beauty.vo.body.TopicDetailBody;
import com.vallaria.beauty.vo.body.UserDetailBody;
import com.vallaria.beauty.vo.body.WeafareBody;
import com.vallaria.beauty.vo.body.WelfareBody;
import com.vallaria.beauty.vo.body.WelfareDetailDecBody;
import com.vallaria.beauty.vo.body.WelfareSignBody;
import com.vallaria.beauty.vo.body.WelfareSignNameBody;
import com.vallaria.beauty.vo.chat.FriendStatusBody;
import com.vallaria.beauty.vo.push.XmppMessageVo;

import java.lang.reflect.Type;

/**
 * 描述：接口json
 *
 */
public class InterfaceResultParser extends InterfaceResultParserBase {

    /**
     * Returns null when the JSON is empty, the code has no mapping, Gson yields null, or parsing
     * throws, since exceptions are swallowed; the caller gets the same null in all these cases.
     */
    public static ResponseBodyBase getResponseBodyFromJson(String requestCode, String json) {
        // Empty input returns null at once, without creating a Gson instance.
        if (!StringUtil.isEmpty(json)) {
            // A new Gson instance is created on every call; nothing is shared between calls.
            Gson gson = new Gson();
            Type type = null;
            // Codes are compared in order and the first match sets the target type. A new paging
            // response needs a branch here and a body class that extends ResponseBodyBase;
            // otherwise the cast below throws, the exception is caught and null is returned.
            if ("F01.01".equals(requestCode)) {
                // The anonymous TypeToken subclass captures the body class as a Type that Gson can
                // use.
                type = new TypeToken<LabelBody>() {
                }.getType();
            } else if ("F01.04".equals(requestCode)) {
                type = new TypeToken<CircleHotTopicBody>() {
                }.getType();
            } else if ("F01.08".equals(requestCode)) {
                type = new TypeToken<CircleMembersBody>() {
                }.getType();
            } else if ("F01.09".equals(requestCode)) {
                type = new TypeToken<CircleTopicBody>() {
                }.getType();
            } else if ("F01.11".equals(requestCode)) {
                type = new TypeToken<TopicDetailBody>() {
                }.getType();
            } else if ("F01.15".equals(requestCode)) {
                type = new TypeToken<MagazineBody>() {
                }.getType();
            } else if ("F01.17".equals(requestCode)) {
                type = new TypeToken<UserDetailBody>() {
                }.getType();
            } else if ("F01.28".equals(requestCode)) {
                // F01.09, F01.28 and F01.29 all map to CircleTopicBody, so their JSON must fit the
                // same shape.
                type = new TypeToken<CircleTopicBody>() {
                }.getType();
            } else if ("F01.29".equals(requestCode)) {
                type = new TypeToken<CircleTopicBody>() {
                }.getType();
            } else if ("F01.34".equals(requestCode)) {
                type = new TypeToken<NoticeBody>() {
                }.getType();
            } else if ("F01.37".equals(requestCode)) {
                //福利页相关接口
                type = new TypeToken<WelfareBody>() {
                }.getType();
            } else if ("F01.40".equals(requestCode)) {
                //关于美日美夜...
            	type = new TypeToken<AboutMjBody>() {
                }.getType();
            } else if ("F01.41".equals(requestCode)) {
                //首页
            	type = new TypeToken<HomeBody>() {
                }.getType();
            } else if ("F01.44".equals(requestCode)) {
                //评论，我的精选，我的回复
            	type = new TypeToken<MasterBody>() {
                }.getType();
            }
            else if("F01.46".equals(requestCode)){
            	//历史搜索
            	type=new TypeToken<SerchLableBody>(){
            		
            	}.getType();
            	
            }else if("F01.47".equals(requestCode)){
            	//搜索界面
            	type=new TypeToken<SerchWordBody>(){
            		
            	}.getType();
            }
            else if ("F01.55".equals(requestCode)) {
            	//我的黑名单
            	type=new TypeToken<MyBlackBody>(){
            		
            	}.getType();
            }
            else if("F01.49".equals(requestCode)){
            	//获得聊天列表的接口
            	type=new TypeToken<ChatFriendBody>(){}.getType();
            }
            else if("F01.62".equals(requestCode)){
            	//查看回复内容的接口
            	type=new TypeToken<MagzinDetailReplyBody>(){}.getType();
            }
            else if("F01.03".equals(requestCode)){
            	//关注圈子list
            	type=new TypeToken<FocusedCircleListBody>(){}.getType();
            }
            else if("F01.70".equals(requestCode)){
            	//福利兑换
            	type=new TypeToken<ExchangeRecoderBody>(){}.getType();
            }
            else if("F01.65".equals(requestCode)){
            	type=new TypeToken<WelfareDetailDecBody>(){}.getType();
            }
            else if("F01.73".equals(requestCode)){
            	//医院查询
            	type=new TypeToken<HospitalBody>(){}.getType();
            }
            else if("F01.74".equals(requestCode)){
            	//医生查询
            	type=new TypeToken<DoctorBody>(){}.getType();
            }
            else if("F01.75".equals(requestCode)){
            	//四季分析
            	type=new TypeToken<FourSchemaBody>(){}.getType();
            }else if("F01.71".equals(requestCode)){
            	type=new TypeToken<ProductBody>(){}.getType();
            }
            else if("F01.72".equals(requestCode)){
            	type=new TypeToken<HufuDetailBody>(){}.getType();
            }
            // Type stays null when no code matched, which skips parsing and returns null.
            if (type != null) {
                try {
                    // Gson builds the object from the chosen type; a malformed body or a type that
                    // is not a ResponseBodyBase throws here and is caught below.
                    ResponseBodyBase body = (ResponseBodyBase) gson.fromJson(json, type);
                    if (body != null) {
                        // The header result is replaced with the value from processResult, so the
                        // caller reads that value rather than the raw one from the JSON.
                        body.setHeader(processResult(body.getHeader()));
                        return body;
                    }
                } catch (Exception e) {
                	
                }
            }

        }
        return null;
    }

    /**
     * An unknown code still parses, as a plain CommonResultBody, and no exception is caught here,
     * so malformed JSON throws to the caller. Null comes back only for empty JSON or a null Gson
     * result.
     */
    public static CommonResultBody getResultBodyFromJson(String requestCode, String json) {
        if (!StringUtil.isEmpty(json)) {
            Gson gson = new Gson();
            // Default target; the explicit CommonResultBody branches below (F01.02, F01.06, F01.12
            // and others) pick the same type as this default.
            Type type = new TypeToken<CommonResultBody>() {
            }.getType();
            if ("F01.02".equals(requestCode)) {
                type = new TypeToken<CommonResultBody>() {
                }.getType();
            } else if ("F01.06".equals(requestCode)) {
                type = new TypeToken<CommonResultBody>() {
                }.getType();
            } else if ("F01.12".equals(requestCode)) {
                type = new TypeToken<CommonResultBody>() {
                }.getType();
            } else if ("F01.03".equals(requestCode)) {
                // F01.03 is also mapped in getResponseBodyFromJson, to FocusedCircleListBody, so
                // the body returned depends on which method the caller uses.
                type = new TypeToken<FocusedCircleBody>() {
                }.getType();
            } else if ("F01.07".equals(requestCode)) {
                type = new TypeToken<CircleDetailBody>() {
                }.getType();
            } else if ("F01.05".equals(requestCode)) {
                type = new TypeToken<AllCircleBody>() {
                }.getType();
            } else if ("F01.16".equals(requestCode)) {
                type = new TypeToken<MyDetailBody>() {
                }.getType();
            } else if ("F01.18".equals(requestCode)) {
                type = new TypeToken<CommonResultBody>() {
                }.getType();
            } else if ("F01.24".equals(requestCode)) {
                // Each mapped class must extend CommonResultBody, or the cast below throws to the
                // caller.
                type = new TypeToken<LoginBody>() {
                }.getType();
            } else if ("F01.23".equals(requestCode)) {
                type = new TypeToken<CommonResultBody>() {
                }.getType();
            } else if ("F01.22".equals(requestCode)) {
                type = new TypeToken<CommonResultBody>() {
                }.getType();
            } else if ("F01.21".equals(requestCode)) {
                type = new TypeToken<CommonResultBody>() {
                }.getType();
            } else if ("F01.20".equals(requestCode)) {
                type = new TypeToken<RegisterBody>() {
                }.getType();
            } else if ("F01.19".equals(requestCode)) {
                type = new TypeToken<CommonResultBody>() {
                }.getType();
            } else if ("F01.25".equals(requestCode)) {
                type = new TypeToken<CommonResultBody>() {
                }.getType();
            } else if ("F01.27".equals(requestCode)) {
                type = new TypeToken<CommonResultBody>() {
                }.getType();
            } else if ("F01.33".equals(requestCode)) {
                type = new TypeToken<MsgNotificationSetBody>() {
                }.getType();
            } else if ("F01.35".equals(requestCode)) {
                // Used by the location upload, whose success callback casts the result to
                // UploadLBSBody.
                type = new TypeToken<UploadLBSBody>() {
                }.getType();
            } else if ("F01.36".equals(requestCode)) {
                type = new TypeToken<SoftVoBody>() {
                }.getType();
            }
            else if ("F01.38".equals(requestCode)) {
                //当月签到名录
                type = new TypeToken<WelfareSignNameBody>() {
                }.getType();
            }
            else if("F01.39".equals(requestCode)){
            	//进行签到动作
            	type=new TypeToken<WelfareSignBody>(){
            		
            	}.getType();
            }
            else if ("F01.13".equals(requestCode)) {
                type = new TypeToken<ShareResultBody>() {
                }.getType();
            }
            else if ("F01.45".equals(requestCode)) {
            	//热门搜索词
            	type = new TypeToken<HotWordBody>() {
            	}.getType();
            }
            else if("F01.56".equals(requestCode)){
            	//查看好友状态
            	type=new TypeToken<FriendStatusBody>(){
            		
            	}.getType();
            }
            else if("F01.58".equals(requestCode)){
            	//详细内容
            	type=new TypeToken<MagzinDetailBody>(){}.getType();
            }
            else if("F01.60".equals(requestCode)){
            	//热门圈子
            	type=new TypeToken<GetAllCircleBody>(){}.getType();
            }
            else if("F01.67".equals(requestCode)){
            	//提交收货地址
            	type=new TypeToken<PostAddressBody>(){}.getType();
            }
            else if("F01.68".equals(requestCode)){
            	//获取收货地址
            	type=new TypeToken<GetAddressBody>(){}.getType();
            }
            else if("F01.63".equals(requestCode)){
          	   //举报接口
          	   type=new TypeToken<ReportBody>(){}.getType();
          	   }
            else if("F01.64".equals(requestCode)){
          	   //福利列表
          	   type=new TypeToken<WeafareBody>(){}.getType();
          	   }
            // Every branch sets a non-null type, so this check always passes here.
            if (type != null) {
                // A JSON syntax error from Gson is not caught and reaches the caller.
                CommonResultBody body = (CommonResultBody) gson.fromJson(json, type);
                if (body != null) {
                    // Same header processing as in getResponseBodyFromJson.
                    body.setHeader(processResult(body.getHeader()));
                    return body;
                }
            }
        }
        return null;
    }

    /**
     * Returns null for empty input; otherwise the JSON is parsed as it is, with no header
     * processing, and Gson errors reach the caller.
     */
    public static UploadPicResultVo getUploadPicResultFromJson(String json) {
        UploadPicResultVo vo = null;
        if (!StringUtil.isEmpty(json)) {
            Gson gson = new Gson();
            Type type = new TypeToken<UploadPicResultVo>() {
            }.getType();
            vo = gson.fromJson(json, type);
        }
        return vo;
    }

    /**
     * Works like getUploadPicResultFromJson: null for empty input, no header processing, and Gson
     * errors are not caught.
     */
    public static PushMessageVo getPushMessageResultFromJson(String json) {
        PushMessageVo vo = null;
        if (!StringUtil.isEmpty(json)) {
            Gson gson = new Gson();
            Type type = new TypeToken<PushMessageVo>() {
            }.getType();
            vo = gson.fromJson(json, type);
        }
        return vo;
    }

    /**
     * Works like the push parser: null for empty input, a direct Gson parse, and no header step.
     */
    public static XmppMessageVo getXmppMessageVoFromJson(String json) {
        XmppMessageVo vo = null;
        if (!StringUtil.isEmpty(json)) {
            Gson gson = new Gson();
            Type type = new TypeToken<XmppMessageVo>() {
            }.getType();
            vo = gson.fromJson(json, type);
        }
        return vo;
    }
}
