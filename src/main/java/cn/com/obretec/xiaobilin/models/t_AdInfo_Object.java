package cn.com.obretec.xiaobilin.models;

import java.util.List;

/**
 * The whole AdInfo reply {success, data:[...]}; mapped with fun 1.
 */
public class t_AdInfo_Object {

    private boolean success;
    private List<AdInfo_Object> data;

    public boolean isSuccess() {
        return success;
    }

    public List<AdInfo_Object> getData() {
        return data;
    }
}
