/*
 * Holds a list of ChatFriendVo entries in the user field. getDataList returns that list, so
 * CommonResultList callers see the same entries as getUser.
 */
package com.vallaria.beauty.vo.listvo;

import com.vallaria.beauty.vo.base.CommonResultList;
import com.vallaria.beauty.vo.chat.ChatFriendVo;

import java.util.ArrayList;
import java.util.List;

public class ChatMessageListVo extends CommonResultList {

    private ArrayList<ChatFriendVo> user;

    public ArrayList<ChatFriendVo> getUser() {
        return user;
    }

    public void setUser(ArrayList<ChatFriendVo> user) {
        this.user = user;
    }

    /**
     * Returns null until setUser has supplied a list.
     */
    @Override
    public List getDataList() {
        return this.user;
    }

}
