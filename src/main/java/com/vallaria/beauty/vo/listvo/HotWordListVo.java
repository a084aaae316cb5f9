/*
 * Holds two independent lists, LableVo labels and WordVo words. It does not extend
 * CommonResultList, so it has no getDataList and only plain accessors.
 */
package com.vallaria.beauty.vo.listvo;

import com.vallaria.beauty.vo.LableVo;
import com.vallaria.beauty.vo.WordVo;

import java.util.ArrayList;

public class HotWordListVo {

    private ArrayList<LableVo> label;
    private ArrayList<WordVo> word;

    public ArrayList<LableVo> getLabel() {
        return label;
    }

    public void setLabel(ArrayList<LableVo> label) {
        this.label = label;
    }

    public ArrayList<WordVo> getWord() {
        return word;
    }

    public void setWord(ArrayList<WordVo> word) {
        this.word = word;
    }

}
