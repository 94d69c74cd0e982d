/*
 * Holds the server endpoint addresses as string constants, each made by appending a folder and
 * action path to one shared base, plus two helpers that percent-encode and decode text as UTF-8.
 * All constants are computed once, when the class is first loaded, so the base cannot change
 * afterwards. Most addresses end in a question mark, so callers append their query as name=value
 * pairs joined by ampersands, encoding each value with encoder first.
 */
package cn.com.obretec.xiaobilin.utils;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * url地址
 */
public class Urls {
    /**
     * Base for every address below. A JVM system property named xiaobilin.server overrides it, but
     * only if it is set before this class is first touched, because the value is fixed at class
     * initialisation. Without the property, the conditional compares two identical literals, which
     * is always true, so the first default is used. Any base must end in a slash, because the
     * paths are concatenated directly onto it.
     */
    public final static String SERVER = System.getProperty("xiaobilin.server", TextUtils.equals("iedu", "iedu") ? "http://server.example/" : "http://203.0.113.10:7882/jiaxiao/");
    /**
     * Unlike the others, this address ends with serialNumber=, so the caller appends only the
     * encoded value, then any further parameters after an ampersand.
     */
    public final static String CommonVersionInfo = SERVER + "commonM/CommonVersionInfo_queryListByTeacher.do?serialNumber=";
    /**
     * Each path has the form folder/Controller_action.do, with the folder segment drawn from a
     * small set reused below; an action moved or renamed on the server side means editing only
     * this string.
     */
    public final static String Login = SERVER + "startM/StartRegisterUser_loginNew.do?";
    public final static String VerifyCode = SERVER + "startM/StartRegisterUser_getVerifyCode.do?";
    public final static String CheckVerifyCode = SERVER + "startM/StartRegisterUser_checkVerifyCode.do?";
    public final static String SetPassword = SERVER + "startM/StartRegisterUser_setPassword.do?";
    public final static String GetStudentByTeacherId = SERVER + "schoolM/SchoolStudentInfo_getStudentByTeacherId.do?";
    public final static String GetUserClassInfo = SERVER + "startM/StartRegisterUser_getUserClassInfo.do?";
    public final static String AdInfo = SERVER + "webM/CommonAdInfo_queryAdList.do?";
    public final static String NoticeListByRole = SERVER + "schoolM/SchoolNotice_queryNoticeListByRole.do?";
    public final static String DeleteNoticeById = SERVER + "schoolM/SchoolNotice_deleteNoticeById.do?";
    public final static String InsertNotice = SERVER + "schoolM/SchoolNotice_insertNotice.do?";
    public final static String SchoolNotice_queryNoticeDetail = SERVER + "schoolM/SchoolNotice_queryNoticeDetail.do?";//通知详情
    public final static String SchoolNotice_countNotice = SERVER + "schoolM/SchoolNotice_countNotice.do?";//通知统计
    /**
     * The only entry without the .do suffix; it still ends in a question mark, so query parameters
     * are appended in the same way.
     */
    public final static String UploadService = SERVER + "uploadService?";
    public final static String CommitShare = SERVER + "commonM/CommonCommitShare_commitShare.do?";
    public final static String CommitShareList = SERVER + "commonM/CommonCommitShare_commitShareList.do?";
    public final static String QueryDynamic = SERVER + "schoolM/SchoolClassAdviserSay_queryDynamic.do?";
    public final static String QueryListByUser = SERVER + "schoolM/SchoolClassAdviserSay_queryListByUser.do?";
    public final static String InsertRemark = SERVER + "commonM/CommonRemarkItem_insertRemark.do?";
    public final static String DeleteRemark = SERVER + "commonM/CommonRemarkItem_deleteRemark.do?";
    public final static String DeleteDynamicById = SERVER + "schoolM/SchoolClassAdviserSay_deleteDynamicById.do?";
    public final static String InsertDynamic = SERVER + "schoolM/SchoolClassAdviserSay_insertDynamic.do?";
    public final static String QueryTaskList = SERVER + "schoolM/SchoolTask_queryTaskList.do?";
    public final static String InsertHomework = SERVER + "schoolM/SchoolTask_insertHomework.do?";
    public final static String DeleteTask = SERVER + "schoolM/SchoolTask_deleteTask.do?";
    /**
     * The field name and the path differ here: the path is SchoolExpression_queryListByUserId, and
     * the field's prefix keeps it distinct from QueryListByUser, which points at a different
     * controller.
     */
    public final static String QuerySchoolExpressionListByUserId = SERVER + "schoolM/SchoolExpression_queryListByUserId.do?";
    public final static String DelPerformance = SERVER + "schoolM/SchoolExpression_delPerformance.do?";
    public final static String QueryLifeList = SERVER + "schoolM/SchoolDailyDiet_queryLifeList.do?";
    public final static String DelLifeById = SERVER + "schoolM/SchoolDailyDiet_delLifeById.do?";
    public final static String InsertLife = SERVER + "schoolM/SchoolDailyDiet_insertLife.do?";
    public final static String InsertPerformance = SERVER + "schoolM/SchoolExpression_insertPerformance.do?";
    public final static String QueryReportList = SERVER + "schoolM/SchoolReport_queryReportList.do?";
    public final static String QueryNewReportList = SERVER + "schoolM/SchoolReport_queryNewReportList.do?";
    public final static String QueryReportDetail = SERVER + "schoolM/SchoolReport_queryReportDetail.do?";
    public final static String QueryReportLineList = SERVER + "schoolM/SchoolReport_queryReportLineList.do?";
    public final static String QueryReportDisList = SERVER + "schoolM/SchoolReport_queryReportDisList.do?";
    public final static String QueryKnowledgeList = SERVER + "readM/Read_queryKnowledgeList.do?";
    public final static String QueryNewsList = SERVER + "readM/Read_queryNewsList.do?";
    public final static String QueryKnowledgeDetailList = SERVER + "readM/Read_queryKnowledgeDetailList.do?";
    public final static String SearchKnowledgeDetail = SERVER + "readM/Read_searchKnowledgeDetail.do?";
    public final static String SearchNewsList = SERVER + "readM/Read_searchNewsList.do?";
    public final static String SearchNewsDetailList = SERVER + "readM/Read_searchNewsDetailList.do?";
    public final static String InsertGood = SERVER + "commonM/CommonGoodItem_insertGood.do?";
    public final static String QueryRemark = SERVER + "readM/Read_queryRemark.do?";
    public final static String Read_insertRemark = SERVER + "readM/Read_insertRemark.do?";
    public final static String Read_deleteById = SERVER + "readM/Read_deleteById.do?";
    public final static String QueryPaymentByUser = SERVER + "schoolM/SchoolNotice_queryPaymentByUser.do?";
    /**
     * The field name and the action differ (CommonChat_getNewToken), so match server actions by
     * the path string, not by the field name.
     */
    public final static String GetToken = SERVER + "commonM/CommonChat_getNewToken.do?";
    /**
     * Likewise, the field name drops the New in PersonContact_queryNewContactList, as Login does
     * with loginNew above.
     */
    public final static String QueryContactList = SERVER + "webM/PersonContact_queryNewContactList.do?";
    public final static String QueryCount = SERVER + "readM/Read_queryCount.do?";
    public final static String QueryUnreadList = SERVER + "schoolM/SchoolMessage_queryUnreadList.do?";
    public final static String SearchContactList = SERVER + "webM/PersonContact_searchContactList.do?";
    public final static String PersonContact_createGroupInfo = SERVER + "webM/PersonContact_createGroupInfo.do?";//保存讨论组
    public final static String PersonContact_queryChatGroupInfo = SERVER + "webM/PersonContact_queryChatGroupInfo.do?";//讨论组列表
    public final static String PersonContact_quitGroup = SERVER + "webM/PersonContact_quitGroup.do?";//退出讨论组
    public final static String InsertFeedback = SERVER + "webM/CommonFeedback_insertFeedback.do?";
    public final static String GetUserInfo = SERVER + "startM/StartRegisterUser_getUserInfo.do?";
    public final static String ChargeVip = SERVER + "memberM/CommonCardInfo_chargeVip.do?";
    public final static String WeixinPay = SERVER + "weixin/NotifyResult_weixinPay.do?";
    public final static String MemberVipInfo_queryList = SERVER + "memberM/MemberVipInfo_queryList.do?";
    public final static String SchoolSafe_queryRecord = SERVER + "schoolM/SchoolSafe_queryRecord.do?";//晨检记录
    public final static String SchoolSafe_queryRecordByYear = SERVER + "schoolM/SchoolSafe_queryRecordByYear.do?";//晨检记录
    public final static String SchoolSafe_queryStudentList = SERVER + "schoolM/SchoolSafe_queryStudentList.do?";//查询晨检孩子列表
    public final static String GetNoticeGroupInfo = SERVER + "startM/StartRegisterUser_getNoticeGroupInfo.do?";//拉取通知公告分组信息
    public final static String SelectNoReadCountByNoticeObject = SERVER + "webM/CommonNoticeRemarkGood_selectNoReadCountByNoticeObject.do?";//通知公告总未读信息
    public final static String QueryGoodMine = SERVER + "commonM/CommonGoodItem_queryGoodMine.do?";//我的收藏的信息
    public final static String InsertClickNum = SERVER + "commonM/CommonClickItem_insertClickNum.do?";//插入消息点击量
    public final static String QueryRemarkMine = SERVER + "commonM/CommonGoodItem_queryRemarkMine.do?";//我的评论的信息
    public final static String CheckIsBind = SERVER + "commonM/CommonApp_checkIsBind.do?";//查询是否绑定
    public final static String ReleaseBindUser = SERVER + "commonM/CommonApp_releaseBindUser.do?";//解除绑定
    public final static String EducloudLogin = SERVER + "commonM/CommonApp_educloudLogin.do?";
    public final static String GetUserListInfo = SERVER + "startM/StartRegisterUser_getUserListInfo.do?";
    public final static String SchoolReport_toCreateReport = SERVER + "schoolM/SchoolReport_toCreateReport.do?";//查询可导入的成绩单列表以及基本信息
    public final static String SchoolReport_addReportList = SERVER + "schoolM/SchoolReport_addReportList.do?";//根据选定科目导入成绩单新建成绩内容 只需传多条信息，内容将由系统生成
    public final static String SchoolReport_queryReportPage = SERVER + "schoolM/SchoolReport_queryReportPage.do?";//查询当前学校可导入名师辅导学习报告单库中的成绩单
    public final static String SchoolReport_updateReportByList = SERVER + "schoolM/SchoolReport_updateReportByList.do?";//修改多条信息
    /**
     * Declared public static final rather than final static; the modifier order differs from the
     * rest, but the meaning is identical.
     */
    public static final String CommonApp_checkUser = SERVER + "commonM/CommonApp_checkUser.do?";//检查用户在为测试用户
    public final static String CommonApp_bindUser = SERVER + "commonM/CommonApp_bindUser.do?";//绑定正式用户
    public final static String CommonApp_queryAppPage = SERVER + "commonM/CommonApp_queryAppPage.do?";//应用列表
    public final static String CommonApp_getAppFunc = SERVER + "commonM/CommonApp_getAppFunc.do?";//应用功能列表

    /**
     * Reverses encoder: %XX sequences become UTF-8 bytes and each plus sign becomes a space, so
     * "a+b%26c" returns "a b&c". A malformed escape, such as a percent sign followed by non-hex
     * characters, throws IllegalArgumentException rather than the declared exception, which cannot
     * occur because every Java platform supports UTF-8.
     */
    public static String decoder(String url) throws UnsupportedEncodingException {
        return URLDecoder.decode(url, "UTF-8");
    }

    /**
     * Uses form encoding, so "a b&c" becomes "a+b%26c": spaces turn into plus signs and reserved
     * characters into %XX of their UTF-8 bytes. Apply it to single query values, not to whole
     * addresses, because slashes, colons and question marks are escaped too and the result would
     * no longer work as an address.
     */
    public static String encoder(String url) throws UnsupportedEncodingException {
        return URLEncoder.encode(url, "UTF-8");
    }

}
