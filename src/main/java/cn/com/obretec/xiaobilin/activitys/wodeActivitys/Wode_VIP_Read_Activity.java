/*
 * Shows a fixed membership service agreement on one screen. onCreate inflates the layout and then
 * calls initView, which sets up the title bar through initTitle and fills a text view with the
 * agreement text. initTitle first lets the base class run its own version, then attaches a back
 * action, sets the centre caption and hides the right-hand title item. The screen keeps no state
 * beyond the text view reference, and it loads and saves nothing.
 */
package cn.com.obretec.xiaobilin.activitys.wodeActivitys;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.activitys.BaseActivity;

public class Wode_VIP_Read_Activity extends BaseActivity {

    /**
     * Holds the text view that shows the agreement. It is assigned once in initView and only
     * written to, never read back.
     */
    private TextView content;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView runs, because every findViewById call there
        // searches this layout; without it the lookups return null and the first setText or
        // setOnClickListener call throws a NullPointerException.
        setContentView(R.layout.activity_wode_vip_read);
        initView();
    }

    /**
     * Builds the screen in two steps: the title bar first, then the body text.
     */
    private void initView() {
        // Goes to the override below, which in turn calls the base class's own initTitle before it
        // customises the title views.
        initTitle();
        content = (TextView) findViewById(R.id.content);
        // Both branches pass setText one long concatenated string holding the same eight numbered
        // clauses, separated by runs of blank lines. The two strings differ only in the service
        // name they refer to.
        if(TextUtils.equals("iedu","iedu")){
            content.setText("i教育服务协议\n" +
                    "\n" +
                    "\n" +
                    "\n" +
                    "本协议针对所有使用i教育的用户，任何使用i教育的用户均应仔细阅读本协议。若用户选择不接受本协议的所有条款， 可选择不使用i教育，用户使用i教育的行为将被视为对本声明全部内容的认可。\n" +
                    "\n" +
                    "\n" +
                    "\n" +
                    "1.i教育所有共享资源均为学校自行上传并分享的，i教育不负有审查义务，不保证提供的信息的合法性、准确性、安全性和完整性或品质，同时也不承担用户因使用这些资源对自己和他人造成任何形式的损失或伤害。\n" +
                    "\n" +
                    "\n" +
                    "\n" +
                    "2.除注明之服务条款外，其他一切因使用i教育而引致之任何意外、疏忽、合约毁坏、诽谤、版权或知识产权侵犯及其所造成的损失（包括因下载而感染电脑病毒等），i教育概不负责，亦不承担任何法律责任。\n" +
                    "\n" +
                    "\n" +
                    "\n" +
                    "3.用户需承诺在使用过程中严格遵守法律法规，严禁在互联网上存储、处理、传输、发布涉密信息。国家秘密受法律保护。一切国家机关、武装力量、政党、社会团体、企业事业单位和公民都有保守国家秘密的义务。任何危害国家秘密安全的行为，都必须受到法律追究。\n" +
                    "\n" +
                    "\n" +
                    "\n" +
                    "\n" +
                    "4.用户需承诺其上传的内容不包含任何反对宪法所确定的基本原则、危害国家安全、泄露国家秘密、颠覆国家政权、破坏国家统一、破坏民族团结、损害国家荣誉和利益、煽动民族仇恨、民族歧视、破坏民族团结、破坏国家宗教政策、宣扬邪教和封建迷信、淫秽、色情、赌博、暴力、凶杀、恐怖或者教唆犯罪、侮辱或者诽谤他人，侵害他人合法权益的等法律、行政法规禁止的内容或其他另人反感的包括但不限于资讯、资料、文字、软件、音乐、照片、图形、信息或其他资料。\n" +
                    "\n" +
                    "\n" +
                    "\n" +
                    "\n" +
                    "5.用户保证其在将相关内容提交、上传至i教育服务前拥有充分、完整无瑕疵、排他的所有权及知识产权。若用户利用i教育上传并分享的内容存在权利瑕疵或侵犯了第三方的合法权益时，i教育有权要求用户改正或直接采取一切i教育认为必要的措施（包括但不限于更改或删除用户分享的内容、暂停或终止用户使用网络服务）以减轻用户不当行为造成的影响。\n" +
                    "\n" +
                    "\n" +
                    "\n" +
                    "\n" +
                    "6.鉴于网络的特殊性，i教育有权随时变更、中断或终止部分及全部网络服务。\n" +
                    "\n" +
                    "\n" +
                    "\n" +
                    "7.i教育充分的认识到保护版权的重要性，希望网友们更好的、健康的认识到尊重权利人合法权利的必要性。任何单位或个人认为i教育上所载内容可能涉嫌侵犯其合法权益，应该及时通过i教育指定的侵权投诉邮箱反馈，在收到相关法律文件后，i教育将会尽快移除被控侵权内容。\n" +
                    "\n" +
                    "\n" +
                    "\n" +
                    "\n" +
                    "8.i教育提供的部分网络服务为收费服务，用户使用收费网络服务需要向i教育支付一定的费用。对于收费的网络服务，i教育会在用户使用之前给予用户明确的提示，只有用户根据提示确认其愿意支付相关费用，用户才能使用该等收费网络服务。如用户拒绝支付相关费用，则i教育有权不向用户提供该等收费网络服务。\n" +
                    "\n" +
                    "\n" +
                    "\n");
        }else {
            content.setText("校比邻服务协议\n" +
                    "\n" +
                    "\n" +
                    "\n" +
                    "本协议针对所有使用校比邻的用户，任何使用校比邻的用户均应仔细阅读本协议。若用户选择不接受本协议的所有条款， 可选择不使用校比邻，用户使用校比邻的行为将被视为对本声明全部内容的认可。\n" +
                    "\n" +
                    "\n" +
                    "\n" +
                    "1.校比邻所有共享资源均为学校自行上传并分享的，校比邻不负有审查义务，不保证提供的信息的合法性、准确性、安全性和完整性或品质，同时也不承担用户因使用这些资源对自己和他人造成任何形式的损失或伤害。\n" +
                    "\n" +
                    "\n" +
                    "\n" +
                    "2.除注明之服务条款外，其他一切因使用校比邻而引致之任何意外、疏忽、合约毁坏、诽谤、版权或知识产权侵犯及其所造成的损失（包括因下载而感染电脑病毒等），校比邻概不负责，亦不承担任何法律责任。\n" +
                    "\n" +
                    "\n" +
                    "\n" +
                    "3.用户需承诺在使用过程中严格遵守法律法规，严禁在互联网上存储、处理、传输、发布涉密信息。国家秘密受法律保护。一切国家机关、武装力量、政党、社会团体、企业事业单位和公民都有保守国家秘密的义务。任何危害国家秘密安全的行为，都必须受到法律追究。\n" +
                    "\n" +
                    "\n" +
                    "\n" +
                    "\n" +
                    "4.用户需承诺其上传的内容不包含任何反对宪法所确定的基本原则、危害国家安全、泄露国家秘密、颠覆国家政权、破坏国家统一、破坏民族团结、损害国家荣誉和利益、煽动民族仇恨、民族歧视、破坏民族团结、破坏国家宗教政策、宣扬邪教和封建迷信、淫秽、色情、赌博、暴力、凶杀、恐怖或者教唆犯罪、侮辱或者诽谤他人，侵害他人合法权益的等法律、行政法规禁止的内容或其他另人反感的包括但不限于资讯、资料、文字、软件、音乐、照片、图形、信息或其他资料。\n" +
                    "\n" +
                    "\n" +
                    "\n" +
                    "\n" +
                    "5.用户保证其在将相关内容提交、上传至校比邻服务前拥有充分、完整无瑕疵、排他的所有权及知识产权。若用户利用校比邻上传并分享的内容存在权利瑕疵或侵犯了第三方的合法权益时，校比邻有权要求用户改正或直接采取一切校比邻认为必要的措施（包括但不限于更改或删除用户分享的内容、暂停或终止用户使用网络服务）以减轻用户不当行为造成的影响。\n" +
                    "\n" +
                    "\n" +
                    "\n" +
                    "\n" +
                    "6.鉴于网络的特殊性，校比邻有权随时变更、中断或终止部分及全部网络服务。\n" +
                    "\n" +
                    "\n" +
                    "\n" +
                    "7.校比邻充分的认识到保护版权的重要性，希望网友们更好的、健康的认识到尊重权利人合法权利的必要性。任何单位或个人认为校比邻上所载内容可能涉嫌侵犯其合法权益，应该及时通过校比邻指定的侵权投诉邮箱反馈，在收到相关法律文件后，校比邻将会尽快移除被控侵权内容。\n" +
                    "\n" +
                    "\n" +
                    "\n" +
                    "\n" +
                    "8.校比邻提供的部分网络服务为收费服务，用户使用收费网络服务需要向校比邻支付一定的费用。对于收费的网络服务，校比邻会在用户使用之前给予用户明确的提示，只有用户根据提示确认其愿意支付相关费用，用户才能使用该等收费网络服务。如用户拒绝支付相关费用，则校比邻有权不向用户提供该等收费网络服务。\n" +
                    "\n" +
                    "\n" +
                    "\n");
        }

    }

    /**
     * Overrides the base title setup. The super call comes first, so the base class's setup runs
     * before the view changes below.
     */
    @Override
    protected void initTitle() {
        super.initTitle();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ImageView leftView = (ImageView) findViewById(R.id.title_label_leftview);
        // Tapping the left title icon calls finish(), which closes this screen and returns to the
        // activity beneath it on the back stack.
        leftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The centre title view gets a fixed caption in code, so the text the layout gives it does
        // not show.
        TextView centerView = (TextView) findViewById(R.id.title_label_centerview);
        centerView.setText("会员服务协议");
        TextView rightView = (TextView) findViewById(R.id.title_label_rightview);
        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // INVISIBLE rather than GONE keeps the right-hand view's space in the title bar. The
        // centre caption therefore keeps the position the layout gives it instead of shifting when
        // the right item is hidden.
        rightView.setVisibility(View.INVISIBLE);
    }
}
