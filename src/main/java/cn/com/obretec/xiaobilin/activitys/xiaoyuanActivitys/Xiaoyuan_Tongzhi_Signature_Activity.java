/*
 * Lets the user draw a signature with a finger and uploads it as a PNG that is tied to the notice
 * id passed in the intent. onCreate fills the signature_pad frame with a SignaturePad and wires
 * the clear and confirm buttons. Confirm refuses an empty pad; otherwise upload renders the pad
 * into a bitmap, writes it to the cache directory and posts it with the user's namespace and id.
 * Only a successful response sets the result and finishes; on an error the screen stays open for
 * another try.
 */
package cn.com.obretec.xiaobilin.activitys.xiaoyuanActivitys;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.activitys.BaseActivity;
import cn.com.obretec.xiaobilin.callBacks.DialogCallback;
import cn.com.obretec.xiaobilin.utils.Urls;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Signs the notice given as "mPid" (from Xiaoyuan_Tongzhi_Details_Activity): the user writes a
 * signature on the pad; confirming uploads it as a picture (busiType "noticeSign") and, once
 * kept, returns result code 111 with extra "sign" = "sign".
 */
public class Xiaoyuan_Tongzhi_Signature_Activity extends BaseActivity {
    /**
     * Result code the caller can check in onActivityResult; it is set only after the upload
     * callback reports success.
     */
    public static final int RESULT_SIGNED = 111;
    private SignaturePad mPad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xiaoyuan_tongzhi_signature);
        initTitle();
        // The pad is built in code and added to fill the frame, so its size is the frame's size
        // when upload later reads getWidth and getHeight.
        mPad = new SignaturePad(this);
        ((FrameLayout) findViewById(R.id.signature_pad)).addView(mPad,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        findViewById(R.id.signature_btn_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPad.clear();
            }
        });
        findViewById(R.id.signature_btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isEmpty stays true until a finger has moved, so a tap alone still counts as no
                // signature and only the toast is shown.
                if (mPad.isEmpty()) {
                    Toast.makeText(Xiaoyuan_Tongzhi_Signature_Activity.this, "请先签名", Toast.LENGTH_SHORT).show();
                    return;
                }
                upload();
            }
        });
    }

    /** Saves the pad as a picture and uploads it as this user's signature of the notice; signed, returns. */
    private void upload() {
        // draw paints the white background set in the pad's constructor and then the path, so the
        // PNG holds black strokes on white rather than on transparency.
        Bitmap bitmap = Bitmap.createBitmap(mPad.getWidth(), mPad.getHeight(), Bitmap.Config.ARGB_8888);
        mPad.draw(new Canvas(bitmap));
        final String pid = getIntent().getStringExtra("mPid");
        // The name comes from the notice id: pid "42" gives cacheDir/sign_42.png, so signing the
        // same notice again overwrites the same file.
        File file = new File(getCacheDir(), "sign_" + pid + ".png");
        // try-with-resources closes the stream before the file is posted; if writing fails, the
        // method returns after the toast and nothing is uploaded.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Toast.makeText(this, "签名保存失败", Toast.LENGTH_SHORT).show();
            return;
        }
        // objectId links the uploaded picture to the notice, and busiType "noticeSign" marks it as
        // a notice signature; the "" + concatenation sends the namespace and user id as strings.
        OkHttpUtils.post(Urls.UploadService).tag(this)
                .cacheKey("UploadService").cacheMode(CacheMode.DEFAULT)
                .params("imgOrderNum", "1")
                .params("fileType", "img")
                .params("busiType", "noticeSign")
                .params("namespace", "" + mLogin_object.getNamespace())
                .params("userId", "" + mLogin_object.getUserId())
                .params("objectId", pid)
                .params("pic", file)
                .execute(new DialogCallback<String>(this, String.class) {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        // The notice id is sent back with the "sign" flag so the caller knows
                        // which notice was signed.
                        Intent data = new Intent();
                        data.putExtra("mPid", pid);
                        data.putExtra("sign", "sign");
                        setResult(RESULT_SIGNED, data);
                        finish();
                    }

                    @Override
                    public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                        // The base callback's error handling runs first, then a network-error HUD
                        // is shown; the activity is not finished.
                        super.onError(isFromCache, call, response, e);
                        new SVProgressHUD(Xiaoyuan_Tongzhi_Signature_Activity.this).showErrorWithStatus(getString(R.string.network_exception));
                    }
                });
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        // The back button finishes without setResult, so the caller gets the default cancelled
        // result.
        findViewById(R.id.title_label_leftview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.title_label_centerview)).setText("签字确认");
        ((ImageView) findViewById(R.id.title_label_rightview)).setVisibility(View.INVISIBLE);
    }

    /** A pad that draws the strokes of the finger. */
    static class SignaturePad extends View {
        /**
         * Holds every stroke since the last clear; each ACTION_DOWN starts a new subpath, so
         * separate strokes are not joined by a line.
         */
        private final Path mPath = new Path();
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * Becomes false on the first move and goes back to true only in clear.
         */
        private boolean mEmpty = true;

        SignaturePad(Context context) {
            super(context);
            setBackgroundColor(Color.WHITE);
            mPaint.setColor(Color.BLACK);
            mPaint.setStyle(Paint.Style.STROKE);
            // STROKE style draws the path as a line; a fill style would paint the enclosed areas
            // of the strokes instead.
            mPaint.setStrokeWidth(6f);
        }

        boolean isEmpty() {
            return mEmpty;
        }

        void clear() {
            mPath.reset();
            mEmpty = true;
            invalidate();
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Other actions such as ACTION_UP only trigger a redraw; returning true claims the
            // gesture so that the later MOVE events keep arriving.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mPath.moveTo(event.getX(), event.getY());
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                mPath.lineTo(event.getX(), event.getY());
                mEmpty = false;
            }
            invalidate();
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // Each invalidate redraws the whole accumulated path over the background.
            canvas.drawPath(mPath, mPaint);
        }
    }
}
