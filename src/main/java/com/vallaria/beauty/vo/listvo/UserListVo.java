/*
 * Holds a list of UserVo entries in the user field, exposed both through getUser and through
 * getDataList.
 */
package com.vallaria.beauty.vo.listvo;

import com.vallaria.beauty.vo.UserVo;
import com.vallaria.beauty.vo.base.CommonResultList;

import java.util.ArrayList;
import java.util.List;

public class UserListVo extends CommonResultList {

    private ArrayList<UserVo> user;

    public ArrayList<UserVo> getUser() {
        return user;
    }

    public void setUser(ArrayList<UserVo> user) {
        this.user = user;
    }

    /**
     * Returns the stored list itself, which is null until setUser has been called.
     */
    @Override
    public List getDataList() {
        return user;
    }

}
