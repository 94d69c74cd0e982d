/*
 * Fills one day row of a teacher's class attendance list. It shows the weekday from the parsed
 * record time, the day of month, and the day's absence count, in grey when zero and red otherwise.
 * Tapping the row passes the record's first ten characters, its yyyy-MM-dd date, to the listener
 * set through setOnStringItemClickListener. A tap before that listener is set does nothing.
 */
package cn.com.obretec.xiaobilin.views;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.interfaces.OnStringItemClickListener;
import cn.com.obretec.xiaobilin.models.XblAttenceClass_Object;
import cn.com.obretec.xiaobilin.utils.Cwtools;

import com.bignerdranch.expandablerecyclerview.ChildViewHolder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Safe_Teacher_ChildViewHolder extends ChildViewHolder{

    /**
     * May stay null; the click handler checks for that before calling it.
     */
    public OnStringItemClickListener mOnStringItemClickListener;
    public void setOnStringItemClickListener(
            OnStringItemClickListener onRecyclerItemClickListener) {
        this.mOnStringItemClickListener = onRecyclerItemClickListener;
    }
    public TextView mTime, mContent,mWeek;
    public LinearLayout mLinearLayout;
    public Safe_Teacher_ChildViewHolder( View itemView) {
        super(itemView);
        mLinearLayout = (LinearLayout)itemView.findViewById(R.id.ll_click);
        mWeek = (TextView) itemView.findViewById(R.id.week);
        mContent = (TextView) itemView.findViewById(R.id.content);
        mTime = (TextView) itemView.findViewById(R.id.header_rizi);
    }

    public void bind(XblAttenceClass_Object ingredient)
    {
        // Declared final so the click handler can capture it. Its first ten characters are the
        // date part sent on a tap.
        final String datestr = ingredient.getRecordTime().replace("T", " ");

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        Date parsedDate = null;
        try {
            parsedDate = sdf.parse(datestr);
        } catch (ParseException e) {
            e.printStackTrace();
        }


        String date = Cwtools.getWeekOfDate(parsedDate);
        mWeek.setText(date);
        int num = ingredient.getAbsentNum();
        // Zero absences are drawn in grey; any other count, including a negative one, is drawn in
        // red.
        if(num == 0)
        {
            mContent.setTextColor(0xff999999);

        }else
        {
            mContent.setTextColor(0xffff4848);
        }
        mContent.setText(""+num );
        // Characters 8 and 9 of the raw time are the day of month, so a date part ending in -05
        // shows "05".
        mTime.setText(ingredient.getRecordTime().substring(8,10));

        mLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mOnStringItemClickListener) {
                    mOnStringItemClickListener.onIClick(v,datestr.substring(0,10));
                }

            }
        });
    }
}
