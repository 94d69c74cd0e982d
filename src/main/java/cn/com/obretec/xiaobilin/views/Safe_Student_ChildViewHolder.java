/*
 * Fills a compact attendance-record row with an entry or exit icon, the record text, and the
 * hour:minute taken from the record time.
 */
package cn.com.obretec.xiaobilin.views;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.models.SchoolStudentRecord_Object;

import com.bignerdranch.expandablerecyclerview.ChildViewHolder;

public class Safe_Student_ChildViewHolder extends ChildViewHolder{
    public TextView mContent,mTime;
    public ImageView mImage;
    public Safe_Student_ChildViewHolder( View itemView) {
        super(itemView);
        mImage = (ImageView)itemView.findViewById(R.id.child_image);
        mContent =(TextView) itemView.findViewById(R.id.child_content);
        mTime = (TextView)itemView.findViewById(R.id.child_time);
    }

    public void bind(SchoolStudentRecord_Object obj)
    {
        // The record time must contain a 'T'. times[1] is then the time part, and its first five
        // characters are hh:mm, so "07:42:10" shows "07:42".
        String times[] = obj.getRecordTime().split("T");
        // Only "0" selects the entry icon. Every other flag, including null, shows the exit icon.
        if(TextUtils.equals(obj.getFlag(),"0"))//flag 1离校，0入校
        {
            mImage.setImageDrawable(mImage.getResources().getDrawable(R.mipmap.ruxiao));
        }else
        {
            mImage.setImageDrawable(mImage.getResources().getDrawable(R.mipmap.lixiao));
        }

        mContent.setText(obj.getRecordContent());
        mTime.setText(times[1].substring(0,5));
    }
}
