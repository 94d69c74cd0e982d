package cn.com.obretec.xiaobilin.models;

import java.util.List;

/**
 * The whole reply {success, data:[...]} of the knowledge and news lists; mapped with fun 1.
 */
public class t_Object_KnowledgeDetail {

    private boolean success;
    private List<Object_KnowledgeDetail> data;

    public boolean isSuccess() {
        return success;
    }

    public List<Object_KnowledgeDetail> getData() {
        return data;
    }
}
