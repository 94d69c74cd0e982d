package cn.com.obretec.xiaobilin.models;

/**
 * The newest app version: where to download it and what changed.
 */
public class Object_CommonVersionInfo {

    private String url;
    private String remark;

    public String getUrl() {
        return url;
    }

    public String getRemark() {
        return remark;
    }
}
