package cn.com.obretec.xiaobilin.fragments.secondFragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.callBacks.JsonCallback;
import cn.com.obretec.xiaobilin.models.Object_Login;
import cn.com.obretec.xiaobilin.models.Object_Notice_Tongji;
import cn.com.obretec.xiaobilin.utils.AppSharedPreferences;
import cn.com.obretec.xiaobilin.utils.Urls;

import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Page of the notice statistics (Xiaoyuan_Tongzhi_Tongji_Acticity) for those who have not yet read,
 * confirmed or signed the notice set with setPid: how many they are, from SchoolNotice_countNotice.
 */
public class Fragment_tongji_weiqueren extends Fragment {
    private String mPid;
    private TextView mCountView;

    public static Fragment_tongji_weiqueren instance() {
        return new Fragment_tongji_weiqueren();
    }

    public void setPid(String pid) {
        mPid = pid;
    }

    /** The number this page shows out of the notice's counts. */
    protected int count(Object_Notice_Tongji tongji) {
        return tongji.getTotalNum() - tongji.getHasRead();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_tongji, container, false);
        mCountView = (TextView) root.findViewById(R.id.tongji_tv_count);
        Object_Login login = new Gson().fromJson(AppSharedPreferences.getInstance(getActivity()).get("Login"), Object_Login.class);
        OkHttpUtils.get(String.format(Urls.SchoolNotice_countNotice + "namespace=%d&userId=%d&id=%s", login.getNamespace(), login.getUserId(), mPid))
                .tag(this)
                .cacheKey("SchoolNotice_countNotice")
                .cacheMode(CacheMode.DEFAULT)
                .execute(new JsonCallback<Object_Notice_Tongji>(Object_Notice_Tongji.class) {
                    @Override
                    public void onResponse(boolean isFromCache, Object_Notice_Tongji tongji, Request request, @Nullable Response response) {
                        if (tongji != null && mCountView != null) {
                            mCountView.setText(getString(R.string.xiaoyuan_tongji_count, count(tongji)));
                        }
                    }
                });
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mCountView = null;
    }
}
