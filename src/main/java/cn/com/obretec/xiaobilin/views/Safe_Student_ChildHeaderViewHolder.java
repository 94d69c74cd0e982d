/*
 * Fills one attendance-record row in an expandable list. bind cuts the day of month and the
 * hour:minute from the record's timestamp text, and parses that text into a Date for the weekday
 * label. It then picks an icon from the flag, and a label and colour from the status. The
 * constructor looks up the views once per holder, while bind runs each time the row is reused, so
 * every view it touches is set on every path.
 */
package cn.com.obretec.xiaobilin.views;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.models.SchoolStudentRecord_Object;
import cn.com.obretec.xiaobilin.utils.Cwtools;

import com.bignerdranch.expandablerecyclerview.ChildViewHolder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 老师，学生考勤详情头
 */
public class Safe_Student_ChildHeaderViewHolder extends ChildViewHolder {
    public TextView mRi,mWeek,mContent,mStatus,mTime;
    public ImageView mImage;
    public Safe_Student_ChildHeaderViewHolder( View itemView) {
        super(itemView);
        mRi = (TextView) itemView.findViewById(R.id.child_header_rizi);
        mWeek = (TextView) itemView.findViewById(R.id.child_header_week);
        mContent = (TextView) itemView.findViewById(R.id.child_header_content);
        mStatus = (TextView) itemView.findViewById(R.id.child_header_status);
        mTime = (TextView) itemView.findViewById(R.id.child_header_time);
        mImage = (ImageView)itemView.findViewById(R.id.child_header_image);
    }

    public void bind(SchoolStudentRecord_Object obj)
    {
        // Replacing 'T' with a space lets one string feed both the split and the parser. For a
        // time whose date part ends in -05 and whose time part is 07:42:10, mRi shows "05" and
        // mTime shows "07:42".
        String datestr = obj.getRecordTime().replace("T"," ");
        String[] times = datestr.split(" ");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        Date parsedDate = null;
        try {
            parsedDate = sdf.parse(datestr);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        String date = Cwtools.getWeekOfDate(parsedDate);
        mRi.setText(times[0].substring(8,10));
        mTime.setText(times[1].substring(0,5));
        mWeek.setText(date);
        mContent.setText(obj.getRecordContent());

        // Flag "0" picks the ruxiao icon and "1" the lixiao icon. Any other value, including null,
        // shows queqin, because TextUtils.equals treats null as unequal.
        if (TextUtils.equals(obj.getFlag(),"0"))
        {
            mImage.setImageDrawable(mImage.getResources().getDrawable(R.mipmap.ruxiao));
        }else if(TextUtils.equals(obj.getFlag(),"1"))
        {
            mImage.setImageDrawable(mImage.getResources().getDrawable(R.mipmap.lixiao));
        }else
        {
            mImage.setImageDrawable(mImage.getResources().getDrawable(R.mipmap.queqin));
        }

        // A status other than ontime, absent or delay, including null, falls to the last branch
        // with its own red shade.
        if (TextUtils.equals(obj.getStatus(),"ontime"))
        {
            mStatus.setText("准时");
            mStatus.setTextColor(0xff999999);
        }else if(TextUtils.equals(obj.getStatus(),"absent"))
        {
            mStatus.setText("缺勤");
            mStatus.setTextColor(0xfff75f66);

        }else if(TextUtils.equals(obj.getStatus(),"delay"))
        {
            mStatus.setText("迟到");
            mStatus.setTextColor(0xfff96368);

        }else
        {
            mStatus.setText("未打卡");
            mStatus.setTextColor(0xfff5696e);
        }


    }

}
