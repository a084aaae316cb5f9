/*
 * Holds processResult, which replaces a non-null header's result with the value that
 * ResultCodeUtil computes from that header; a null header is returned unchanged.
 */
package com.vallaria.beauty.base.jsonparser;

import com.garrilix.androidcommonpaginglibrary.vo.ResultHeaderVo;
import com.vallaria.beauty.base.net.ResultCodeUtil;

/**
 * 描述：json基类
 *
 */
public class InterfaceResultParserBase {

    protected static ResultHeaderVo processResult(ResultHeaderVo vo) {
        if (vo != null) {
            vo.setResult(ResultCodeUtil.getInstance().getCommonResult(vo));
        }
        return vo;
    }
}
