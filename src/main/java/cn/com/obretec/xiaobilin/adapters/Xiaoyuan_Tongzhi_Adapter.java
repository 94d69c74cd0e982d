/*
 * Displays a mixed list of notices in a RecyclerView and picks one of four card layouts from each
 * notice's type string. getContentViewType turns the type into a view-type code,
 * onCreateItemViewHolder inflates the matching card and holder, and onBindItemViewHolder repeats
 * the same string test to cast the holder and call its setDataAndRefreshUI. All holders share the
 * adapter's role, user ID, context and two listener fields. Taps on a whole card go to the item
 * listener, and taps on a card's delete button, or on the payment card's pay button, go to the
 * other listener along with the bound position. Either listener may be set at any time, because
 * each tap reads the field when it happens.
 */
package cn.com.obretec.xiaobilin.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.activitys.ImagePagerActivity;
import cn.com.obretec.xiaobilin.interfaces.OnMyRecyclerItemClickListener;
import cn.com.obretec.xiaobilin.interfaces.OnSomeViewClickListener;
import cn.com.obretec.xiaobilin.models.FileList_Object;
import cn.com.obretec.xiaobilin.models.Object_NoticeListByRole;
import cn.com.obretec.xiaobilin.utils.AppSharedPreferences;

import com.bumptech.glide.Glide;
import com.github.captain_miao.recyclerviewutils.BaseWrapperRecyclerAdapter;
import com.github.captain_miao.recyclerviewutils.common.ClickableViewHolder;
import com.github.captain_miao.recyclerviewutils.listener.OnRecyclerItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class Xiaoyuan_Tongzhi_Adapter extends BaseWrapperRecyclerAdapter<Object_NoticeListByRole, RecyclerView.ViewHolder> {
    /**
     * View-type codes returned by getContentViewType and tested in onCreateItemViewHolder; each
     * code selects one card layout and one holder class.
     */
    private static final int SCHOOL_ITEM = 0;
    private static final int CLASS_ITEM = 1;
    private static final int PAY_ITEM = 2;
    private static final int SYSTEM_ITEM = 3;
    /**
     * Receives taps on a whole card, forwarded from each holder's row click listener; while it is
     * null such taps are dropped.
     */
    private OnMyRecyclerItemClickListener mOnMyRecyclerItemClickListener;
    /**
     * Receives taps on the delete button of every card and on the pay button of payment cards,
     * with the bound position; the clicked button is passed as the view, so the receiver can tell
     * the two apart.
     */
    private OnSomeViewClickListener mOnSomeViewClickListener;
    private Context context;
    /**
     * Role given by the caller; the value "admin" makes the delete button visible on every card.
     */
    private String role;
    /**
     * Current user's ID, read from shared preferences once in the constructor; a card shows its
     * delete button when this equals the notice's creator.
     */
    private String userid;

    public void setOnSomeViewClickListener(OnSomeViewClickListener onSomeViewClickListener) {
        mOnSomeViewClickListener = onSomeViewClickListener;
    }

    public void setOnMyRecyclerItemClickListener(OnMyRecyclerItemClickListener onRecyclerItemClickListener) {
        mOnMyRecyclerItemClickListener = onRecyclerItemClickListener;
    }

    /**
     * The user ID is looked up only here, so a later change in preferences is not seen by this
     * adapter; the items go into the base class's mItemList, which every view-type and bind lookup
     * indexes into.
     */
    public Xiaoyuan_Tongzhi_Adapter(ArrayList<Object_NoticeListByRole> items, Context context, String role) {
        this.context = context;
        this.role = role;
        userid = AppSharedPreferences.getInstance(context).get("UserID");
        appendToList(items);
    }

    /**
     * Maps the notice type at a data index to a view-type code: "schoolNotice", "classNotice" and
     * "paymentNotice" get their own codes, and any other type, null included, falls to
     * SYSTEM_ITEM, while a null entry maps to SCHOOL_ITEM. For example a notice of type
     * "classNotice" yields 1 and gets the class card.
     */
    @Override
    public int getContentViewType(int dataListIndex) {
        Object_NoticeListByRole object = mItemList.get(dataListIndex);
        if (object != null) {
            if (TextUtils.equals(object.getNoticeType(), "schoolNotice")) {
                return SCHOOL_ITEM;
            } else if (TextUtils.equals(object.getNoticeType(), "classNotice")) {
                return CLASS_ITEM;
            } else if (TextUtils.equals(object.getNoticeType(), "paymentNotice")) {
                return PAY_ITEM;
            } else {
                return SYSTEM_ITEM;
            }
        } else {
            return SCHOOL_ITEM;
        }
    }

    /**
     * Inflates the card layout for the view-type code without attaching it to the parent, since
     * RecyclerView attaches the view itself; each holder wires its own click handling in its
     * constructor.
     */
    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        ClickableViewHolder holder;
        if (viewType == SCHOOL_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.xiaoyuan_tz_school_card, parent, false);
            holder = new SchoolViewHolder(view);
        } else if (viewType == CLASS_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.xiaoyuan_tz_class_card, parent, false);
            holder = new ClassViewHolder(view);
        } else if (viewType == PAY_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.xiaoyuan_tz_pay_card, parent, false);
            holder = new PayViewHolder(view);
        } else if (viewType == SYSTEM_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.xiaoyuan_tz_system_card, parent, false);
            holder = new SystemViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.yuedu_redianzixun_card, parent, false);
            holder = new ItemViewHolder(view);
        }
        return holder;
    }

    /**
     * Chooses the holder cast with the same string tests as getContentViewType, so the two methods
     * must stay in step: a type string handled in one but not the other would make this cast throw
     * a ClassCastException.
     */
    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object_NoticeListByRole object = mItemList.get(position);
        if (TextUtils.equals(object.getNoticeType(), "schoolNotice")) {
            SchoolViewHolder hoder = (SchoolViewHolder) holder;
            hoder.setDataAndRefreshUI(mItemList.get(position), position);
        } else if (TextUtils.equals(object.getNoticeType(), "classNotice")) {
            ClassViewHolder hoder = (ClassViewHolder) holder;
            hoder.setDataAndRefreshUI(mItemList.get(position), position);
        } else if (TextUtils.equals(object.getNoticeType(), "paymentNotice")) {
            PayViewHolder hoder = (PayViewHolder) holder;
            hoder.setDataAndRefreshUI(mItemList.get(position), position);
        } else {
            SystemViewHolder hoder = (SystemViewHolder) holder;
            hoder.setDataAndRefreshUI(mItemList.get(position), position);
        }
    }

    /**
     * Card for school notices, holding the attached-image thumbnail, title, selectable content
     * text, creation time and a delete button.
     */
    public class SchoolViewHolder extends ClickableViewHolder {
        private ImageView mContentImageView;
        private TextView mTitleTextView;
        private TextView mDescriptionTextView;
        private ImageView mImageView;
        private Button mDelButton;
        private TextView mTimeTextView;

        public SchoolViewHolder(View view) {
            super(view);
            mContentImageView = (ImageView) view.findViewById(R.id.content_image);
            mImageView = (ImageView) view.findViewById(R.id.yuedu_redian_image);
            mTitleTextView = (TextView) view.findViewById(R.id.yuedu_redian_title);
            mDescriptionTextView = (TextView) view.findViewById(R.id.yuedu_redian_description);
            mDescriptionTextView.setTextIsSelectable(true);
            mDelButton = (Button) view.findViewById(R.id.tz_class_del);
            mTimeTextView = (TextView) view.findViewById(R.id.tz_class_time);
            // Forwards whole-card taps to the adapter's item listener, reading the field at tap
            // time so a listener set after binding still receives them.
            setOnRecyclerItemClickListener(new OnRecyclerItemClickListener() {
                @Override
                public void onClick(View v, int position) {
                    if (mOnMyRecyclerItemClickListener != null) {
                        mOnMyRecyclerItemClickListener.onItemClick(v, position);
                    }
                }
            });
            addOnItemViewClickListener();
        }

        /**
         * Called on every bind because the holder may have shown another notice before, so
         * visibility, texts and the delete listener are all set again.
         */
        public void setDataAndRefreshUI(Object_NoticeListByRole item, final int position) {
            // The delete button shows for the admin role or when the current user created the
            // notice; TextUtils.equals accepts nulls and counts two nulls as equal.
            if (TextUtils.equals(role, "admin") || TextUtils.equals(userid, item.getCreateOperator())) {
                mDelButton.setVisibility(View.VISIBLE);
            } else {
                mDelButton.setVisibility(View.GONE);
            }
            // Only the first attached file is used: its small URL feeds the thumbnail and its
            // large URL goes to the full-screen pager, while an empty list hides the image view.
            // Elements of the file list are cast to FileList_Object.
            if (item.getFileList().size() > 0) {
                mContentImageView.setVisibility(View.VISIBLE);
                // Glide loads the thumbnail asynchronously, shows the placeholder until it
                // arrives, crops it to fill the view and fades it in.
                Glide.with(context)
                        .load(((FileList_Object) item.getFileList().get(0)).getFileMinUrl())
                        .centerCrop()
                        .placeholder(R.drawable.im_pub_no_image)
                        .crossFade()
                        .into(mContentImageView);
                // A one-element list is built because ImagePagerActivity takes a list of URLs and
                // a start index, here 0.
                final List<String> photoBigDatas = new ArrayList<>();
                photoBigDatas.add(((FileList_Object) item.getFileList().get(0)).getFileMaxUrl());
                mContentImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The image view's measured width and height are passed to the pager
                        // together with the URL list.
                        ImagePagerActivity.ImageSize imageSize = new ImagePagerActivity.ImageSize(
                                view.getMeasuredWidth(), view.getMeasuredHeight());
                        ImagePagerActivity.startImagePagerActivity(context, photoBigDatas, 0, imageSize);
                    }
                });
            } else {
                mContentImageView.setVisibility(View.GONE);
            }
            mTitleTextView.setText(item.getNoticeTitle());
            mDescriptionTextView.setText(item.getNoticeContent());
            mTimeTextView.setText(item.getCreateTimeString());
            // The position is captured at bind time, so the delete callback reports the index this
            // notice had at that bind; the next bind replaces the listener with one carrying the
            // new index.
            final int p = position;
            mDelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnSomeViewClickListener != null) {
                        mOnSomeViewClickListener.onItemClick(v, p);
                    }
                }
            });
        }
    }

    /**
     * Holder for the fallback layout in onCreateItemViewHolder; it finds its title, image and
     * content views but shows no notice data.
     */
    public class ItemViewHolder extends ClickableViewHolder {

        private TextView mTitleTextView;
        private TextView mDescriptionTextView;
        private ImageView mImageView;

        public ItemViewHolder(View view) {
            super(view);
            mImageView = (ImageView) view.findViewById(R.id.yuedu_redian_image);
            mTitleTextView = (TextView) view.findViewById(R.id.yuedu_redian_title);
            mDescriptionTextView = (TextView) view.findViewById(R.id.yuedu_redian_description);
            mDescriptionTextView.setTextIsSelectable(true);
            addOnItemViewClickListener();
        }

        /**
         * Leaves the card exactly as inflated; nothing from the notice is written into it.
         */
        public void setDataAndRefreshUI(Object_NoticeListByRole item, int position) {

        }
    }

    /**
     * Card for class notices, with the same views as the school card.
     */
    public class ClassViewHolder extends ClickableViewHolder {
        private ImageView mContentImageView;
        private ImageView mImageView;
        private TextView mTitleTextView;
        private TextView mDescriptionTextView;
        private Button mDelButton;
        private TextView mTimeTextView;

        public ClassViewHolder(View view) {
            super(view);
            mContentImageView = (ImageView) view.findViewById(R.id.content_image);
            mImageView = (ImageView) view.findViewById(R.id.yuedu_redian_image);
            mTitleTextView = (TextView) view.findViewById(R.id.yuedu_redian_title);
            mDescriptionTextView = (TextView) view.findViewById(R.id.yuedu_redian_description);
            mDescriptionTextView.setTextIsSelectable(true);
            mDelButton = (Button) view.findViewById(R.id.tz_class_del);
            mTimeTextView = (TextView) view.findViewById(R.id.tz_class_time);
            setOnRecyclerItemClickListener(new OnRecyclerItemClickListener() {
                @Override
                public void onClick(View v, int position) {
                    if (mOnMyRecyclerItemClickListener != null) {
                        mOnMyRecyclerItemClickListener.onItemClick(v, position);
                    }
                }
            });
            addOnItemViewClickListener();
        }

        /**
         * Same steps as SchoolViewHolder.setDataAndRefreshUI: delete visibility by role or
         * creator, first-file thumbnail with pager tap, title, content, time and the delete
         * callback; a change to how cards are filled has to be repeated in each holder.
         */
        public void setDataAndRefreshUI(Object_NoticeListByRole item, final int position) {
            if (TextUtils.equals(role, "admin") || TextUtils.equals(userid, item.getCreateOperator())) {
                mDelButton.setVisibility(View.VISIBLE);
            } else {
                mDelButton.setVisibility(View.GONE);
            }
            if (item.getFileList().size() > 0) {
                mContentImageView.setVisibility(View.VISIBLE);
                Glide.with(context)
                        .load(((FileList_Object) item.getFileList().get(0)).getFileMinUrl())
                        .centerCrop()
                        .placeholder(R.drawable.im_pub_no_image)
                        .crossFade()
                        .into(mContentImageView);
                final List<String> photoBigDatas = new ArrayList<>();
                photoBigDatas.add(((FileList_Object) item.getFileList().get(0)).getFileMaxUrl());
                mContentImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ImagePagerActivity.ImageSize imageSize = new ImagePagerActivity.ImageSize(
                                view.getMeasuredWidth(), view.getMeasuredHeight());
                        ImagePagerActivity.startImagePagerActivity(context, photoBigDatas, 0, imageSize);
                    }
                });
            } else {
                mContentImageView.setVisibility(View.GONE);
            }
            mTitleTextView.setText(item.getNoticeTitle());
            mDescriptionTextView.setText(item.getNoticeContent());
            mTimeTextView.setText(item.getCreateTimeString());
            final int p = position;
            mDelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnSomeViewClickListener != null) {
                        mOnSomeViewClickListener.onItemClick(v, p);
                    }
                }
            });
        }
    }

    /**
     * Card for notices whose type is none of the three named ones.
     */
    public class SystemViewHolder extends ClickableViewHolder {
        private ImageView mContentImageView;
        private ImageView mImageView;
        private TextView mTitleTextView;
        private TextView mDescriptionTextView;
        private Button mDelButton;
        private TextView mTimeTextView;

        public SystemViewHolder(View view) {
            super(view);
            mContentImageView = (ImageView) view.findViewById(R.id.content_image);
            mImageView = (ImageView) view.findViewById(R.id.yuedu_redian_image);
            mTitleTextView = (TextView) view.findViewById(R.id.yuedu_redian_title);
            mDescriptionTextView = (TextView) view.findViewById(R.id.yuedu_redian_description);
            mDescriptionTextView.setTextIsSelectable(true);
            mDelButton = (Button) view.findViewById(R.id.tz_class_del);
            mTimeTextView = (TextView) view.findViewById(R.id.tz_class_time);
            setOnRecyclerItemClickListener(new OnRecyclerItemClickListener() {
                @Override
                public void onClick(View v, int position) {
                    if (mOnMyRecyclerItemClickListener != null) {
                        mOnMyRecyclerItemClickListener.onItemClick(v, position);
                    }
                }
            });
            addOnItemViewClickListener();
        }

        public void setDataAndRefreshUI(Object_NoticeListByRole item, final int position) {
            if (TextUtils.equals(role, "admin") || TextUtils.equals(userid, item.getCreateOperator())) {
                mDelButton.setVisibility(View.VISIBLE);
            } else {
                mDelButton.setVisibility(View.GONE);
            }
            if (item.getFileList().size() > 0) {
                mContentImageView.setVisibility(View.VISIBLE);
                Glide.with(context)
                        .load(((FileList_Object) item.getFileList().get(0)).getFileMinUrl())
                        .centerCrop()
                        .placeholder(R.drawable.im_pub_no_image)
                        .crossFade()
                        .into(mContentImageView);
                final List<String> photoBigDatas = new ArrayList<>();
                photoBigDatas.add(((FileList_Object) item.getFileList().get(0)).getFileMaxUrl());
                mContentImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ImagePagerActivity.ImageSize imageSize = new ImagePagerActivity.ImageSize(
                                view.getMeasuredWidth(), view.getMeasuredHeight());
                        ImagePagerActivity.startImagePagerActivity(context, photoBigDatas, 0, imageSize);
                    }
                });
            } else {
                mContentImageView.setVisibility(View.GONE);
            }
            mTitleTextView.setText(item.getNoticeTitle());
            mDescriptionTextView.setText(item.getNoticeContent());
            mTimeTextView.setText(item.getCreateTimeString());
            // The position is also stored as the button's tag, so code that receives the button
            // view can read the index from it as well as from the callback argument.
            mDelButton.setTag(position);
            final int p = position;
            mDelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnSomeViewClickListener != null) {
                        mOnSomeViewClickListener.onItemClick(v, p);
                    }
                }
            });
        }
    }

    /**
     * Card for payment notices; besides the shared views it has a pay button whose label and state
     * come from the notice's payment status and price.
     */
    public class PayViewHolder extends ClickableViewHolder {
        private ImageView mContentImageView;
        private ImageView mImageView;
        private TextView mTitleTextView;
        private TextView mDescriptionTextView;
        private Button mDelButton;
        private Button mJFButton;
        private TextView mTimeTextView;

        public PayViewHolder(View view) {
            super(view);
            mContentImageView = (ImageView) view.findViewById(R.id.content_image);
            mImageView = (ImageView) view.findViewById(R.id.yuedu_redian_image);
            mTitleTextView = (TextView) view.findViewById(R.id.yuedu_redian_title);
            mDescriptionTextView = (TextView) view.findViewById(R.id.yuedu_redian_description);
            mDescriptionTextView.setTextIsSelectable(true);
            mDelButton = (Button) view.findViewById(R.id.tz_class_del);
            mJFButton = (Button) view.findViewById(R.id.btn_jf);
            mTimeTextView = (TextView) view.findViewById(R.id.tz_class_time);
            setOnRecyclerItemClickListener(new OnRecyclerItemClickListener() {
                @Override
                public void onClick(View v, int position) {
                    if (mOnMyRecyclerItemClickListener != null) {
                        mOnMyRecyclerItemClickListener.onItemClick(v, position);
                    }
                }
            });
            addOnItemViewClickListener();
        }

        /**
         * Fills the shared views like the other cards, then sets up the pay button, which reports
         * to the same listener as the delete button.
         */
        public void setDataAndRefreshUI(Object_NoticeListByRole item, final int position) {
            if (TextUtils.equals(role, "admin") || TextUtils.equals(userid, item.getCreateOperator())) {
                mDelButton.setVisibility(View.VISIBLE);
            } else {
                mDelButton.setVisibility(View.GONE);
            }
            if (item.getFileList().size() > 0) {
                mContentImageView.setVisibility(View.VISIBLE);
                Glide.with(context)
                        .load(((FileList_Object) item.getFileList().get(0)).getFileMinUrl())
                        .centerCrop()
                        .placeholder(R.drawable.im_pub_no_image)
                        .crossFade()
                        .into(mContentImageView);
                final List<String> photoBigDatas = new ArrayList<>();
                photoBigDatas.add(((FileList_Object) item.getFileList().get(0)).getFileMaxUrl());
                mContentImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ImagePagerActivity.ImageSize imageSize = new ImagePagerActivity.ImageSize(
                                view.getMeasuredWidth(), view.getMeasuredHeight());
                        ImagePagerActivity.startImagePagerActivity(context, photoBigDatas, 0, imageSize);
                    }
                });
            } else {
                mContentImageView.setVisibility(View.GONE);
            }
            mTitleTextView.setText(item.getNoticeTitle());
            mDescriptionTextView.setText(item.getNoticeContent());
            mTimeTextView.setText(item.getCreateTimeString());
            final int p = position;
            mDelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnSomeViewClickListener != null) {
                        mOnSomeViewClickListener.onItemClick(v, p);
                    }
                }
            });
            // Status "n" gives an enabled button on a fixed opaque background with white text; the
            // label wraps the value of getPrice in a fixed phrase, so a price of "120" reads 合计 :
            // 120 元 followed by the status phrase.
            if (TextUtils.equals(item.getIsPay(), "n")) {
                mJFButton.setBackgroundColor(0xFF83D96D);
                mJFButton.setText("合计 : " + item.getPrice() + " 元        缴费支付");
                mJFButton.setTextColor(Color.WHITE);
                mJFButton.setEnabled(true);
            } else if(TextUtils.equals(item.getIsPay(), "i")){
                mJFButton.setBackgroundColor(Color.LTGRAY);
                mJFButton.setText("合计 : " + item.getPrice() + " 元        缴费中");
                mJFButton.setEnabled(false);
            } else {
                mJFButton.setBackgroundColor(Color.LTGRAY);
                mJFButton.setText("合计 : " + item.getPrice() + " 元        已支付");
                mJFButton.setEnabled(false);
            }
            // The listener is attached in all three states, but Android delivers clicks only to
            // enabled views, so it fires only for status "n"; it passes the button view and the
            // bound position.
            mJFButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnSomeViewClickListener != null) {
                        mOnSomeViewClickListener.onItemClick(v, p);
                    }
                }
            });
        }
    }
}
