/*
 * Presents paged feeds (dynamics, tasks, performance records and per-object remarks) and the like,
 * comment and delete actions on them to an ICircleView, using HTTP GET requests built from URL
 * bases in Urls plus query strings. Each load method turns a JSON array into model objects and
 * keeps them in a pair of lists per feed: a running list for the whole feed and a list for the
 * latest page only. The four feed loaders and the remark loader all share one paging offset,
 * mcurrentIndex, and the login object read at construction. addFavort looks items up in these
 * running lists by position, so a feed must be loaded before its items can be liked. Most write
 * actions update the view before the request is sent and do not look at the reply; deleteComment
 * and the two comment-adding methods update the view only after a reply arrives.
 */
package cn.com.obretec.xiaobilin.mywx.mvp.presenter;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import cn.com.obretec.xiaobilin.callBacks.DialogCallback;
import cn.com.obretec.xiaobilin.callBacks.JsonCallback;
import cn.com.obretec.xiaobilin.models.CommentConfig;
import cn.com.obretec.xiaobilin.models.GoodList_Object;
import cn.com.obretec.xiaobilin.models.Object_BiaoxianListByRole;
import cn.com.obretec.xiaobilin.models.Object_ContentRemarkList;
import cn.com.obretec.xiaobilin.models.Object_DynamicListByRole;
import cn.com.obretec.xiaobilin.models.Object_Login;
import cn.com.obretec.xiaobilin.models.Object_ZuoyeListByRole;
import cn.com.obretec.xiaobilin.models.RemarkList_Object;
import cn.com.obretec.xiaobilin.mywx.mvp.modle.CircleModel;
import cn.com.obretec.xiaobilin.mywx.mvp.modle.IDataRequestListener;
import cn.com.obretec.xiaobilin.mywx.mvp.view.ICircleView;
import cn.com.obretec.xiaobilin.utils.AppSharedPreferences;
import cn.com.obretec.xiaobilin.utils.Urls;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.request.GetRequest;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Every network method reports back through getView(), so a view must be attached before any reply
 * arrives. Requests are tagged with this presenter instance.
 */
public class CirclePresenter extends BasePresenter<ICircleView> {

    /**
     * Result codes passed as the first argument of update2loadData: a full reload, an appended
     * page, or an empty or failed load that carries a null list.
     */
    private static final int TYPE_PULLREFRESH = 1;
    private static final int TYPE_UPLOADREFRESH = 2;
    private static final int TYPE_ERROR = 3;

    /**
     * Offset sent as pageStart. It is reset to 0 on refresh and raised by one for each item
     * received, so it counts items, not pages. For example, a refresh that returns 10 items sets
     * it to 10, and the next non-refresh load asks for pageStart=10. All five loaders share this
     * one field, so switching feeds without a refresh carries over the other feed's count.
     */
    private int mcurrentIndex = 0;
    /**
     * Each feed has a running list holding every item loaded since the last refresh, plus an "add"
     * list holding only the latest appended page. The running lists are what addFavort indexes;
     * the "add" lists are what the view receives on TYPE_UPLOADREFRESH.
     */
    List<Object_DynamicListByRole> dongtai_datas = new ArrayList<>();
    List<Object_DynamicListByRole> dongtai_add_datas = new ArrayList<>();
    List<Object_ZuoyeListByRole> zuoye_datas = new ArrayList<>();
    List<Object_ZuoyeListByRole> zuoye_add_datas = new ArrayList<>();
    List<Object_BiaoxianListByRole> biaoxian_datas = new ArrayList<>();
    List<Object_BiaoxianListByRole> biaoxian_add_datas = new ArrayList<>();
    List<Object_ContentRemarkList> content_datas = new ArrayList<>();
    List<Object_ContentRemarkList> content_add_datas = new ArrayList<>();

    /**
     * Logged-in user, parsed once in the constructor. It supplies namespace, userId, role and
     * names to every URL and to locally built like items.
     */
    private Object_Login mLogin_object;

    /**
     * Used only by deleteFavort.
     */
    private CircleModel mCircleModel = new CircleModel();

    /**
     * Reads the stored "Login" JSON through the context that getContext() returns at construction
     * time. If nothing is stored, Gson returns null for a null string, and mLogin_object is null
     * for every later call that reads it.
     */
    public CirclePresenter() {
        String loginString = AppSharedPreferences.getInstance(getContext()).get("Login");
        mLogin_object = new Gson().fromJson(loginString, Object_Login.class);
    }

    /**
     * Loads one page of dynamics (ten items per request) into dongtai_datas. Pass true to start
     * over from offset 0, or false to append the next page after those already received.
     */
    public void loadDongtaiData(final boolean refresh) {
        if (refresh) {
            mcurrentIndex = 0;
        }
        // The base from Urls is concatenated first and the whole string is then formatted. The
        // offset is read here, when the request is built, so it only reflects replies that have
        // already been handled.
        String url = String.format(Urls.QueryDynamic + "namespace=%d&pageStart=%d&pageSize=10&userId=%d", mLogin_object.getNamespace(), mcurrentIndex, mLogin_object.getUserId());

        // The cache key includes the full URL, so each offset and user gets its own cache entry.
        // CacheMode.DEFAULT leaves caching decisions to the library's default handling.
        OkHttpUtils.get(url)
                .tag(this)
                .cacheKey("QueryDynamic" + url)
                .cacheMode(CacheMode.DEFAULT)
                .execute(new JsonCallback<JsonArray>(JsonArray.class) {

                    @Override
                    public void onResponse(boolean isFromCache, JsonArray jsonElements, Request request, @Nullable Response response) {
                        // A null or empty array goes to TYPE_ERROR without touching the lists or
                        // the offset. On refresh this means the offset stays at 0 while
                        // dongtai_datas keeps its earlier contents.
                        if (jsonElements != null && jsonElements.size() != 0) {
                            Iterator<JsonElement> iterator = jsonElements.iterator();
                            // On refresh the running list is replaced and handed to the view
                            // whole. The view receives the same list instance that the presenter
                            // keeps mutating.
                            if (refresh) {
                                dongtai_datas.clear();
                                while (iterator.hasNext()) {
                                    mcurrentIndex++;
                                    JsonElement next = iterator.next();
                                    Object_DynamicListByRole object = new Gson().fromJson(next, Object_DynamicListByRole.class);
                                    dongtai_datas.add(object);
                                }
                                // The view gets the running list itself, not a copy.
                                getView().update2loadData(TYPE_PULLREFRESH, dongtai_datas);
                            } else {
                                // The add list is cleared each time so it holds only the page just
                                // fetched; it is also appended to dongtai_datas, so that positions
                                // past the first page index the list addFavort reads.
                                dongtai_add_datas.clear();
                                while (iterator.hasNext()) {
                                    mcurrentIndex++;
                                    JsonElement next = iterator.next();
                                    Object_DynamicListByRole object = new Gson().fromJson(next, Object_DynamicListByRole.class);
                                    dongtai_add_datas.add(object);
                                }
                                dongtai_datas.addAll(dongtai_add_datas);
                                getView().update2loadData(TYPE_UPLOADREFRESH, dongtai_add_datas);
                            }
                        } else {
                            // An empty page, including the end of the feed, is reported the same
                            // way as a failure.
                            getView().update2loadData(TYPE_ERROR, null);
                        }
                    }

                    @Override
                    public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                        // The base JsonCallback handling runs first; after it, a HUD error message
                        // is shown and the view gets TYPE_ERROR with a null list.
                        super.onError(isFromCache, call, response, e);

                        // The HUD is built on getContext(), so the context must still be usable
                        // when the error arrives.
                        new SVProgressHUD(getContext()).showErrorWithStatus("网络异常,请检查网络!");
                        getView().update2loadData(TYPE_ERROR, null);
                    }
                });
    }

    /**
     * Same paging and list handling as loadDongtaiData, but against Urls.QueryListByUser. Results
     * go into the same dongtai_datas and dongtai_add_datas lists, so whichever of the two was
     * loaded last is what addFavort with "classAdviserSay" indexes.
     */
    public void loadMyDongtaiData(final boolean refresh) {
        if (refresh) {
            mcurrentIndex = 0;
        }
        String url = String.format(Urls.QueryListByUser + "namespace=%d&pageStart=%d&pageSize=10&userId=%d", mLogin_object.getNamespace(), mcurrentIndex, mLogin_object.getUserId());

        OkHttpUtils.get(url)
                .tag(this)
                .cacheKey("QueryListByUser" + url)
                .cacheMode(CacheMode.DEFAULT)
                .execute(new JsonCallback<JsonArray>(JsonArray.class) {

                    @Override
                    public void onResponse(boolean isFromCache, JsonArray jsonElements, Request request, @Nullable Response response) {
                        if (jsonElements != null && jsonElements.size() != 0) {
                            Iterator<JsonElement> iterator = jsonElements.iterator();
                            if (refresh) {
                                dongtai_datas.clear();
                                while (iterator.hasNext()) {
                                    mcurrentIndex++;
                                    JsonElement next = iterator.next();
                                    Object_DynamicListByRole object = new Gson().fromJson(next, Object_DynamicListByRole.class);
                                    dongtai_datas.add(object);
                                }
                                getView().update2loadData(TYPE_PULLREFRESH, dongtai_datas);
                            } else {
                                dongtai_add_datas.clear();
                                while (iterator.hasNext()) {
                                    mcurrentIndex++;
                                    JsonElement next = iterator.next();
                                    Object_DynamicListByRole object = new Gson().fromJson(next, Object_DynamicListByRole.class);
                                    dongtai_add_datas.add(object);
                                }
                                dongtai_datas.addAll(dongtai_add_datas);
                                getView().update2loadData(TYPE_UPLOADREFRESH, dongtai_add_datas);
                            }
                        } else {
                            getView().update2loadData(TYPE_ERROR, null);
                        }
                    }

                    @Override
                    public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                        super.onError(isFromCache, call, response, e);

                        new SVProgressHUD(getContext()).showErrorWithStatus("网络异常,请检查网络!");
                        getView().update2loadData(TYPE_ERROR, null);
                    }
                });
    }

    /**
     * Task-feed counterpart of loadDongtaiData. It fills zuoye_datas and zuoye_add_datas, and
     * addFavort with "task" reads zuoye_datas.
     */
    public void loadZuoyeData(final boolean refresh) {
        if (refresh) {
            mcurrentIndex = 0;
        }
        String url = String.format(Urls.QueryTaskList + "namespace=%d&pageStart=%d&pageSize=10&userId=%d", mLogin_object.getNamespace(), mcurrentIndex, mLogin_object.getUserId());

        OkHttpUtils.get(url)
                .tag(this)
                .cacheKey("QueryTaskList" + url)
                .cacheMode(CacheMode.DEFAULT)
                .execute(new JsonCallback<JsonArray>(JsonArray.class) {

                    @Override
                    public void onResponse(boolean isFromCache, JsonArray jsonElements, Request request, @Nullable Response response) {
                        if (jsonElements != null && jsonElements.size() != 0) {
                            Iterator<JsonElement> iterator = jsonElements.iterator();
                            if (refresh) {
                                zuoye_datas.clear();
                                while (iterator.hasNext()) {
                                    mcurrentIndex++;
                                    JsonElement next = iterator.next();
                                    Object_ZuoyeListByRole object = new Gson().fromJson(next, Object_ZuoyeListByRole.class);
                                    zuoye_datas.add(object);
                                }
                                getView().update2loadData(TYPE_PULLREFRESH, zuoye_datas);
                            } else {
                                zuoye_add_datas.clear();
                                while (iterator.hasNext()) {
                                    mcurrentIndex++;
                                    JsonElement next = iterator.next();
                                    Object_ZuoyeListByRole object = new Gson().fromJson(next, Object_ZuoyeListByRole.class);
                                    zuoye_add_datas.add(object);
                                }
                                zuoye_datas.addAll(zuoye_add_datas);
                                getView().update2loadData(TYPE_UPLOADREFRESH, zuoye_add_datas);
                            }
                        } else {
                            getView().update2loadData(TYPE_ERROR, null);
                        }
                    }

                    @Override
                    public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                        super.onError(isFromCache, call, response, e);

                        new SVProgressHUD(getContext()).showErrorWithStatus("网络异常,请检查网络!");
                        getView().update2loadData(TYPE_ERROR, null);
                    }
                });
    }

    /**
     * Performance-record counterpart of loadDongtaiData. It fills biaoxian_datas and
     * biaoxian_add_datas, and addFavort with "expression" reads biaoxian_datas.
     */
    public void loadBiaoxianData(final boolean refresh) {
        if (refresh) {
            mcurrentIndex = 0;
        }
        String url = String.format(Urls.QuerySchoolExpressionListByUserId + "namespace=%d&pageStart=%d&pageSize=10&userId=%d", mLogin_object.getNamespace(), mcurrentIndex, mLogin_object.getUserId());

        OkHttpUtils.get(url)
                .tag(this)
                .cacheKey("QuerySchoolExpressionListByUserId" + url)
                .cacheMode(CacheMode.DEFAULT)
                .execute(new JsonCallback<JsonArray>(JsonArray.class) {

                    @Override
                    public void onResponse(boolean isFromCache, JsonArray jsonElements, Request request, @Nullable Response response) {
                        if (jsonElements != null && jsonElements.size() != 0) {
                            Iterator<JsonElement> iterator = jsonElements.iterator();
                            if (refresh) {
                                biaoxian_datas.clear();
                                while (iterator.hasNext()) {
                                    mcurrentIndex++;
                                    JsonElement next = iterator.next();
                                    Object_BiaoxianListByRole object = new Gson().fromJson(next, Object_BiaoxianListByRole.class);
                                    biaoxian_datas.add(object);
                                }
                                getView().update2loadData(TYPE_PULLREFRESH, biaoxian_datas);
                            } else {
                                biaoxian_add_datas.clear();
                                while (iterator.hasNext()) {
                                    mcurrentIndex++;
                                    JsonElement next = iterator.next();
                                    Object_BiaoxianListByRole object = new Gson().fromJson(next, Object_BiaoxianListByRole.class);
                                    biaoxian_add_datas.add(object);
                                }
                                biaoxian_datas.addAll(biaoxian_add_datas);
                                getView().update2loadData(TYPE_UPLOADREFRESH, biaoxian_add_datas);
                            }
                        } else {
                            getView().update2loadData(TYPE_ERROR, null);
                        }
                    }

                    @Override
                    public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                        super.onError(isFromCache, call, response, e);

                        new SVProgressHUD(getContext()).showErrorWithStatus("网络异常,请检查网络!");
                        getView().update2loadData(TYPE_ERROR, null);
                    }
                });
    }

    /**
     * Loads remarks on one object identified by cid. An empty or null array is reported as
     * TYPE_ERROR with a null list.
     */
    public void loadContentData(int ctype, int cid, final boolean refresh) {
        // Resetting here also resets the offset shared with the feed loaders.
        if (refresh) {
            mcurrentIndex = 0;
        }
        String url;
        // ctype 0 queries remarks of type knowledge; every other value, negative ones included,
        // queries type news. The argument order here differs from the feed loaders: pageStart
        // comes first and namespace last.
        if (ctype == 0) {
            url = String.format(Urls.QueryRemark + "pageStart=%d&pageSize=10&userId=%d&objectId=%d&namespace=%d&type=knowledge", mcurrentIndex, mLogin_object.getUserId(), cid, mLogin_object.getNamespace());
        } else {
            url = String.format(Urls.QueryRemark + "pageStart=%d&pageSize=10&userId=%d&objectId=%d&namespace=%d&type=news", mcurrentIndex, mLogin_object.getUserId(), cid, mLogin_object.getNamespace());
        }
        // Remarks for different objects get separate cache entries because cid is part of the URL
        // and of the key.
        OkHttpUtils.get(url)
                .tag(this)
                .cacheKey("QueryRemark" + url)
                .cacheMode(CacheMode.DEFAULT)
                .execute(new JsonCallback<JsonArray>(JsonArray.class) {

                    @Override
                    public void onResponse(boolean isFromCache, JsonArray jsonElements, Request request, @Nullable Response response) {
                        // Apart from the list types, the reply handling is the same as in the feed
                        // loaders. content_datas is what addFavort with "news" indexes, one
                        // position lower.
                        if (jsonElements != null && jsonElements.size() != 0) {
                            Iterator<JsonElement> iterator = jsonElements.iterator();
                            if (refresh) {
                                content_datas.clear();
                                while (iterator.hasNext()) {
                                    mcurrentIndex++;
                                    JsonElement next = iterator.next();
                                    Object_ContentRemarkList object = new Gson().fromJson(next, Object_ContentRemarkList.class);
                                    content_datas.add(object);
                                }
                                getView().update2loadData(TYPE_PULLREFRESH, content_datas);
                            } else {
                                content_add_datas.clear();
                                while (iterator.hasNext()) {
                                    mcurrentIndex++;
                                    JsonElement next = iterator.next();
                                    Object_ContentRemarkList object = new Gson().fromJson(next, Object_ContentRemarkList.class);
                                    content_add_datas.add(object);
                                }
                                content_datas.addAll(content_add_datas);
                                getView().update2loadData(TYPE_UPLOADREFRESH, content_add_datas);
                            }
                        } else {
                            getView().update2loadData(TYPE_ERROR, null);
                        }
                    }

                    @Override
                    public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                        super.onError(isFromCache, call, response, e);

                        new SVProgressHUD(getContext()).showErrorWithStatus("网络异常,请检查网络!");
                        getView().update2loadData(TYPE_ERROR, null);
                    }
                });
    }

    /**
     * Removes the item from the view at once, then sends the delete request. The reply is ignored,
     * so a failed delete is not reflected in the view. The presenter's own lists are left
     * unchanged.
     */
    public void deleteCircle(String circleId, String uid, String namespace) {
        // The view is updated before the URL is even built, so it changes whatever the outcome of
        // the request.
        getView().update2DeleteCircle(circleId);
        String url = String.format(Urls.DeleteDynamicById + "id=%s&lastOperator=%s&namespace=%s", circleId, uid, namespace);

        OkHttpUtils.get(url)
                .tag(this)
                .cacheKey("DeleteDynamicById")
                .cacheMode(CacheMode.DEFAULT)
                .execute(new StringCallback() {

                    // Empty on purpose: nothing depends on the server's answer.
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                    }
                });
    }

    /**
     * Same optimistic pattern as deleteCircle, sent to Urls.Read_deleteById. The id, operator and
     * namespace are passed through as strings.
     */
    public void deleteContentCircle(String circleId, String uid, String namespace) {
        getView().update2DeleteCircle(circleId);
        String url = String.format(Urls.Read_deleteById + "id=%s&lastOperator=%s&namespace=%s", circleId, uid, namespace);

        OkHttpUtils.get(url)
                .tag(this)
                .cacheKey("Read_deleteById")
                .cacheMode(CacheMode.DEFAULT)
                .execute(new StringCallback() {

                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                    }
                });
    }

    /**
     * Same optimistic pattern as deleteCircle, sent to Urls.DeleteTask.
     */
    public void deleteZuoyeCircle(String circleId, String uid, String namespace) {
        getView().update2DeleteCircle(circleId);
        String url = String.format(Urls.DeleteTask + "id=%s&lastOperator=%s&namespace=%s", circleId, uid, namespace);

        OkHttpUtils.get(url)
                .tag(this)
                .cacheKey("DeleteTask")
                .cacheMode(CacheMode.DEFAULT)
                .execute(new StringCallback() {

                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                    }
                });
    }

    /**
     * Same optimistic pattern as deleteCircle, sent to Urls.DelPerformance.
     */
    public void deleteBiaoxianCircle(String circleId, String uid, String namespace) {
        getView().update2DeleteCircle(circleId);
        String url = String.format(Urls.DelPerformance + "id=%s&lastOperator=%s&namespace=%s", circleId, uid, namespace);

        OkHttpUtils.get(url)
                .tag(this)
                .cacheKey("DelPerformance")
                .cacheMode(CacheMode.DEFAULT)
                .execute(new StringCallback() {

                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                    }
                });
    }

    /**
     * Sends a like for the item at circlePosition in the running list chosen by type, and shows a
     * locally built like entry in the view before the request goes out. The position must be valid
     * for that list, or get() throws before anything is sent.
     */
    public void addFavort(int circlePosition, String type) {
        String url = "";
        // TextUtils.equals compares null-safely. A type that matches none of the four strings
        // leaves url as the empty string.
        if (TextUtils.equals(type, "classAdviserSay")) {
            Object_DynamicListByRole dObject = dongtai_datas.get(circlePosition);
            url = String.format(Urls.InsertGood + "objectId=%d&namespace=%d&operatorUserId=%d&noticeObject=%s&goodType=%s", dObject.getId(), dObject.getNamespace(), mLogin_object.getUserId(), dObject.getCreateOperator(), type);
        } else if (TextUtils.equals(type, "expression")) {
            Object_BiaoxianListByRole dObject = biaoxian_datas.get(circlePosition);
            url = String.format(Urls.InsertGood + "objectId=%d&namespace=%d&operatorUserId=%d&noticeObject=%d&goodType=%s", dObject.getId(), dObject.getNamespace(), mLogin_object.getUserId(), dObject.getCreateOperator(), type);
        } else if (TextUtils.equals(type, "task")) {
            Object_ZuoyeListByRole dObject = zuoye_datas.get(circlePosition);
            url = String.format(Urls.InsertGood + "objectId=%d&namespace=%d&operatorUserId=%d&noticeObject=%d&goodType=%s", dObject.getId(), dObject.getNamespace(), mLogin_object.getUserId(), dObject.getCreateOperator(), type);
        } else if (TextUtils.equals(type, "news")) {
            // "news" positions are one higher than list indexes, so position 1 maps to
            // content_datas index 0 and position 0 throws.
            Object_ContentRemarkList dObject = content_datas.get(circlePosition - 1);//从1开始
            // goodType is sent as "remark", not as the type argument.
            url = String.format(Urls.InsertGood + "objectId=%d&namespace=%d&operatorUserId=%d&noticeObject=%d&goodType=%s", dObject.getId(), dObject.getNamespace(), mLogin_object.getUserId(), dObject.getCreateOperator(), "remark");
        }

        //赞列表
        GoodList_Object item = new GoodList_Object();
        // The like entry is built from the current user alone. No server data is needed to show
        // it.
        item.setCreateOperator(String.valueOf(mLogin_object.getUserId()));
        item.setNamespace(mLogin_object.getNamespace());
        // Student accounts are shown under the parent's name; every other role is shown under the
        // user's own name.
        if (TextUtils.equals(mLogin_object.getRole(), "student")) {
            item.setUser(mLogin_object.getParentName());
        } else {
            item.setUser(mLogin_object.getName());
        }
        // The view is updated before the request is made, and the reply is only printed, so the
        // like stays on screen even if the request fails.
        getView().update2AddFavorite(circlePosition, item);

        //上传赞
        OkHttpUtils.get(url)
                .tag(this)
                .cacheKey("InsertGood")
                .cacheMode(CacheMode.DEFAULT)
                .execute(new StringCallback() {

                    // The reply body is only printed to standard output.
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        System.out.println("" + s);
                    }
                });
    }

    /**
     * Delegates to CircleModel.deleteFavort and updates the view only when the model reports
     * success. circlePosition and favortId are final so the listener can read them.
     */
    public void deleteFavort(final int circlePosition, final String favortId) {
        mCircleModel.deleteFavort(new IDataRequestListener() {

            @Override
            public void loadSuccess(Object object) {
                getView().update2DeleteFavort(circlePosition, favortId);
            }
        });
    }

    /**
     * Posts a comment through Urls.InsertRemark. A null config does nothing. The view is updated
     * only after a non-empty reply, with an item built from the unencoded text and config.
     */
    public void addComment(final String content, final CommentConfig config) {
        if (config != null) {
            String mContent = "";
            // If encoding throws UnsupportedEncodingException, content is sent as the empty
            // string.
            try {
                mContent = Urls.encoder(content);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // All config fields are formatted with %s, so numeric and null values appear as their
            // string forms.
            String url = String.format(Urls.InsertRemark + "objectId=%s&operatorUserId=%s&namespace=%s&noticeObject=%s&remarkType=%s&content=%s&relationUserId=%s", config.objectId,
                    config.operatorUserId, config.namespace, config.noticeObject, config.remarkType, mContent, config.relationUserId);

            // DialogCallback is given getContext() cast to Activity, so this needs an Activity
            // context or the cast throws.
            OkHttpUtils.get(url)
                    .tag(this)
                    .cacheKey("InsertRemark")
                    .cacheMode(CacheMode.DEFAULT)
                    .execute(new DialogCallback<String>((Activity) (getContext()), String.class) {

                        @Override
                        public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                            // An empty reply means no comment is added to the view.
                            if (!TextUtils.isEmpty(s)) {
                                System.out.println("" + s);
                                RemarkList_Object newItem = new RemarkList_Object();
                                // PUBLIC comments carry no reply target, and REPLY comments carry
                                // config.replyUser. For any other commentType the item is passed
                                // on with none of these fields set.
                                if (config.commentType == CommentConfig.Type.PUBLIC) {
                                    newItem.setContent(content);
                                    newItem.setName(config.name);
                                    newItem.setRelationName(null);
                                } else if (config.commentType == CommentConfig.Type.REPLY) {
                                    newItem.setContent(content);
                                    newItem.setName(config.name);
                                    newItem.setRelationName(config.replyUser);
                                }

                                // config.circlePosition tells the view which item gets the new
                                // comment.
                                getView().update2AddComment(config.circlePosition, newItem);
                            }
                        }
                    });
        }
    }

    /**
     * Posts a comment through Urls.Read_insertRemark, sending config.operatorUserId as
     * createOperator and config.remarkType as type. A null config does nothing, and a failed
     * encoding sends empty content.
     */
    public void addContentComment(final String content, final CommentConfig config) {
        if (config != null) {
            String mContent = "";
            try {
                mContent = Urls.encoder(content);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // Unlike addComment, noticeObject and relationUserId are not sent.
            String url = String.format(Urls.Read_insertRemark + "objectId=%s&createOperator=%s&namespace=%s&type=%s&content=%s", config.objectId,
                    config.operatorUserId, config.namespace, config.remarkType, mContent);

            OkHttpUtils.get(url)
                    .tag(this)
                    .cacheKey("Read_insertRemark")
                    .cacheMode(CacheMode.DEFAULT)
                    .execute(new DialogCallback<String>((Activity) (getContext()), String.class) {

                        @Override
                        public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                            if (!TextUtils.isEmpty(s)) {
                                System.out.println("评论 == " + s);
                                RemarkList_Object newItem = new RemarkList_Object();
                                // The item passed to the view carries only this fixed name;
                                // content is not set.
                                newItem.setName("content_pinlun_15550100000");

                                getView().update2AddComment(config.circlePosition, newItem);
                            }
                        }
                    });
        }
    }

    /**
     * Sends a remark delete and removes the comment from the view only once a reply arrives. Any
     * reply, whatever its body, counts as success. namespace is formatted as a number while the
     * ids go in as strings.
     */
    public void deleteComment(final int circlePosition, final String commentId, int namespace, String operatorUserId) {
        String url = String.format(Urls.DeleteRemark + "id=%s&namespace=%d&operatorUserId=%s", commentId, namespace, operatorUserId);

        OkHttpUtils.get(url)
                .tag(this)
                .cacheKey("DeleteRemark")
                .cacheMode(CacheMode.DEFAULT)
                .execute(new StringCallback() {

                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        // Reached on any successful HTTP reply; the body s is not checked.
                        getView().update2DeleteComment(circlePosition, commentId);
                    }
                });
    }

    /**
     * Makes the comment input visible and hands the view the config for the comment about to be
     * written. Nothing is sent to the server here.
     */
    public void showEditTextBody(CommentConfig commentConfig) {
        getView().updateEditTextBodyVisible(View.VISIBLE, commentConfig);

    }
}
