/*
 * Shows the education-apps screen. onCreate inflates its layout and then calls initView, initData
 * and initEvent in that order. initView reads the role from the inherited login object and sets up
 * the shared title bar through initTitle.
 */
package cn.com.obretec.xiaobilin.activitys.faxianActivitys;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.activitys.BaseActivity;

public class Faxian_Yingyong_Activity extends BaseActivity {

    private ImageView mRightView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yingyong_jiaofei);

        initView();

        initData();
        initEvent();

    }

    private void initView() {
        mLogin_object.getRole();

        initTitle();
    }

    /**
     * The back arrow closes the activity. The right icon gets an image and a click listener but is
     * then made INVISIBLE, so it is neither seen nor tapped yet still keeps its space in the title
     * bar, which keeps the centred title in place.
     */
    @Override
    protected void initTitle() {
        super.initTitle();
        ImageView leftView = (ImageView) findViewById(R.id.title_label_leftview);
        leftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView centerview = (TextView) findViewById(R.id.title_label_centerview);
        centerview.setText("教育应用");

        mRightView = (ImageView) findViewById(R.id.title_label_rightview);
        mRightView.setImageResource(R.mipmap.fabu);
        mRightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        mRightView.setVisibility(View.INVISIBLE);
    }


    private void initData() {

    }


    private void initEvent() {


    }






}
