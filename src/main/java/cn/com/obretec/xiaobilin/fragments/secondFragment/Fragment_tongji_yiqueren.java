package cn.com.obretec.xiaobilin.fragments.secondFragment;

import cn.com.obretec.xiaobilin.models.Object_Notice_Tongji;

/**
 * Page of the notice statistics for those who have read, confirmed or signed the notice: how many
 * they are.
 */
public class Fragment_tongji_yiqueren extends Fragment_tongji_weiqueren {

    public static Fragment_tongji_yiqueren instance() {
        return new Fragment_tongji_yiqueren();
    }

    @Override
    protected int count(Object_Notice_Tongji tongji) {
        return tongji.getHasRead();
    }
}
