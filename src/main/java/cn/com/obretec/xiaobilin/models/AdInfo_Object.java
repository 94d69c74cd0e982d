package cn.com.obretec.xiaobilin.models;

/**
 * 首页广告: one banner picture with its title and the page it opens.
 */
public class AdInfo_Object {

    private String title;
    private String imgUrl;
    private String httpUrl;

    public String getTitle() {
        return title;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getHttpUrl() {
        return httpUrl;
    }
}
