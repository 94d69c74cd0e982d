package cn.com.obretec.xiaobilin.models;

import java.util.List;

/**
 * The whole QueryKnowledgeList reply {success, data:[...]}; mapped with fun 1.
 */
public class t_Object_Knowledge {

    private boolean success;
    private List<Object_Knowledge> data;

    public boolean isSuccess() {
        return success;
    }

    public List<Object_Knowledge> getData() {
        return data;
    }
}
