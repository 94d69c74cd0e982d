package cn.com.obretec.xiaobilin.models;

import java.util.List;

/**
 * The whole QueryNewsList reply {success, data:[...]}; mapped with fun 1.
 */
public class t_Object_New {

    private boolean success;
    private List<Object_New> data;

    public boolean isSuccess() {
        return success;
    }

    public List<Object_New> getData() {
        return data;
    }
}
