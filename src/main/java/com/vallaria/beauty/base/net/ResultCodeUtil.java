/*
 * Translates the result code string in a server response header into text for display. Success
 * yields the code itself, known error codes yield fixed Chinese messages (most of them the same
 * generic invalid-request text), and anything else yields a default failure message. Codes are
 * compared as whole strings, so "-1" matches but " -1" or "-01" does not. A single shared instance
 * is created on the first call to getInstance.
 */
package com.vallaria.beauty.base.net;

import com.garrilix.androidcommonpaginglibrary.vo.ResultHeaderVo;
import com.garrilix.androidnetwork.util.StringUtil;

public class ResultCodeUtil {

    public static final String SUCCESS = "1";
    public static final String REQUEST_XML_ERROR = "-1";
    public static final String REQUEST_TYPE_ERROR = "-2";
    public static final String REQUEST_EXEC_ERROR = "-3";
    public static final String REQUEST_CHECK_ERROR = "-4";

    public static final String REQUEST_LABEL_EMPTY = "-5";
    public static final String REQUEST_LABELID_ERROR = "-6";
    public static final String REQUEST_CIRCELID_EMPTY = "-7";
    public static final String REQUEST_CIRCELID_ERROR = "-8";


    public static final String REQUEST_PARAM_TYPE_ERROR = "-9";

    public static final String REQUEST_PARAM_SRC_ERROR = "-10";

    public static final String REQUEST_TOPIC_ID_ERROR = "-11";

    public static final String REQUEST_TOPIC_DETAIL_ID_ERROR = "-12";

    /**
     * Declared out of numeric order, after -12 and before -13; the mapping below compares by
     * value, so the order of declaration has no effect.
     */
    public static final String REQUEST_CIRCLE_COUNTS_ERROR = "-14";
    public static final String REQUEST_FUID_ERROR = "-13";

    public static final String REQUEST_MOBILE_ERROR = "-15";
    public static final String REQUEST_MOBILE_TITLE = "-16";
    public static final String REQUEST_PASSWD_ERROR = "-17";

    public static final String REQUEST_MOBILE_REG_ERROR = "-18";
    public static final String REQUEST_MOBILE_CHECK_OUTTIME = "-19";
    public static final String REQUEST_CODE_ERROR = "-20";

    public static final String REQUEST_MOBILE_NO_REGISTER = "-21";
    public static final String REQUEST_SIGNED_TODAY = "-25";

    public static final String REQUEST_TOKEN_OUTTIME = "-26";
    /**
     * Creates the shared instance on the first call and returns the same object afterwards; the
     * class keeps no per-call state, so getCommonResult gives the same answer on any instance.
     */
    public static ResultCodeUtil getInstance() {
        if (instance == null) {
            instance = new ResultCodeUtil();
        }
        return instance;
    }

    private static ResultCodeUtil instance;

    /**
     * Walks the codes in an if-else chain and keeps the first match. For example, a header whose
     * result is "-17" yields the password-error text, while "-22", which no constant holds, falls
     * through and returns the default failure text set at the start.
     */
    public String getCommonResult(ResultHeaderVo vo) {

        String msg = "请求失败";
        // A null header or an empty result code returns the default failure text without looking
        // at the code.
        if (vo == null || StringUtil.isEmpty(vo.getResult())) {
            return msg;
        }

        String result = vo.getResult();

        // Success returns the code "1" rather than a message, so on success the returned value
        // equals SUCCESS.
        if (SUCCESS.equals(result)) {
            msg = SUCCESS;
        } else if (REQUEST_XML_ERROR.equals(result)) {
            msg ="无效请求";
        } else if (REQUEST_TYPE_ERROR.equals(result)) {
            msg = "无效请求";
        } else if (REQUEST_EXEC_ERROR.equals(result)) {
            msg = "无效请求";
        } else if (REQUEST_CHECK_ERROR.equals(result)) {
            msg = "无效请求";
        } else if (REQUEST_LABEL_EMPTY.equals(result)) {
            msg = "无效请求";
        } else if (REQUEST_LABELID_ERROR.equals(result)) {
            msg = "无效请求";
        } else if (REQUEST_CIRCELID_EMPTY.equals(result)) {
            msg = "无效请求";
        } else if (REQUEST_CIRCELID_ERROR.equals(result)) {
            msg = "无效请求";
        } else if (REQUEST_PARAM_TYPE_ERROR.equals(result)) {
            msg = "无效请求";
        } else if (REQUEST_PARAM_SRC_ERROR.equals(result)) {
            msg = "无效请求";
        } else if (REQUEST_TOPIC_ID_ERROR.equals(result)) {
            msg = "无效请求";
        } else if (REQUEST_TOPIC_DETAIL_ID_ERROR.equals(result)) {
            msg = "无效请求";
        } else if (REQUEST_CIRCLE_COUNTS_ERROR.equals(result)) {
            msg = "至少保留3个圈子";
        }else if (REQUEST_FUID_ERROR.equals(result)) {
            msg = "无效请求";
        }else if (REQUEST_MOBILE_ERROR.equals(result)) {
            msg = "手机号格式错误";
        }else if (REQUEST_MOBILE_TITLE.equals(result)) {
            // For -16 and -26 the code string itself is returned instead of a message text.
            msg = "-16";
        }else if (REQUEST_PASSWD_ERROR.equals(result)) {
            msg = "密码错误";
        }else if (REQUEST_MOBILE_REG_ERROR.equals(result)) {
            msg = "手机号已注册";
        }else if (REQUEST_MOBILE_CHECK_OUTTIME.equals(result)) {
            msg = "今天下行短信超过规定条数";
        }else if (REQUEST_CODE_ERROR.equals(result)) {
            msg = "验证码错误";
        }else if (REQUEST_MOBILE_NO_REGISTER.equals(result)) {
            msg = "手机号未注册";
        }else if (REQUEST_SIGNED_TODAY.equals(result)) {
            msg = "今天您已经签过到了";
        }else if (REQUEST_TOKEN_OUTTIME.equals(result)) {
            msg = "-26";
        }
        return msg;
    }

}
