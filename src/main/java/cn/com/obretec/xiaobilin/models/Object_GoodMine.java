package cn.com.obretec.xiaobilin.models;

/**
 * One like on one of my posts (QueryGoodMine). objectType: notice, expression, task, report, knowledge,
 * classAdviserSay, dailyDiet, news.
 */
public class Object_GoodMine {

    private String createOperatorName;
    private String createOperatorPersonMinPhoto;
    private String objectType;
    private String content;
    private String pic;
    private String createTimeString;

    public String getCreateOperatorName() {
        return createOperatorName;
    }

    public String getCreateOperatorPersonMinPhoto() {
        return createOperatorPersonMinPhoto;
    }

    public String getObjectType() {
        return objectType;
    }

    public String getContent() {
        return content;
    }

    public String getPic() {
        return pic;
    }

    public String getCreateTimeString() {
        return createTimeString;
    }
}
