/*
 * Central table of server endpoint addresses, plus UTF-8 helpers to encode and decode URL parts.
 * Every endpoint constant joins SERVER with a module path, so all requests go to one host and
 * moving the backend means editing only SERVER. All but one path end in '?', which leaves the
 * caller to append its own query string. encoder escapes each parameter value before it is
 * appended, and decoder reverses that.
 */
package cn.com.obretec.iedu.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class Urls {

	/**
	 * Base address shared by every constant below. It ends in '/', so the relative paths joined to
	 * it must not start with one. SERVER and each path are string literals, so every field here is
	 * a compile-time constant that Java inlines into the classes reading it. After a change to
	 * SERVER those classes must be recompiled too, or they keep the old address.
	 */
	public static final String SERVER = "http://school-portal.example/";
	/**
	 * Query parameters go straight after the trailing '?'. For example, Login + "a=1&b=2" gives
	 * SERVER followed by startM/StartRegisterUser_loginNew.do?a=1&b=2. Pass values through encoder
	 * first, so that a '&', '=' or space inside a value does not split the query.
	 */
	public static final String Login = Urls.SERVER
			+ "startM/StartRegisterUser_loginNew.do?";// 登录
	/**
	 * This is the only endpoint path without the .do suffix. Like the rest, it still ends in '?'
	 * for appended parameters.
	 */
	public static final String UploadService = Urls.SERVER
            + "uploadService?";// 上传
    public static final String GetUserInfo = Urls.SERVER
            + "startM/StartRegisterUser_getUserInfo.do?";//获取个人信息
    public static final String GetUserClassInfo = Urls.SERVER
            + "startM/StartRegisterUser_getUserClassInfo.do?";//获取班级信息
	public static final String VerifyCode = Urls.SERVER
			+ "startM/StartRegisterUser_getVerifyCode.do?";// 验证码
	public static final String CheckVerifyCode = Urls.SERVER
			+ "startM/StartRegisterUser_checkVerifyCode.do?";// 验证请求验证码
	public static final String SetPassword= Urls.SERVER
			+ "startM/StartRegisterUser_setPassword.do?";// 设置密码
	public static final String QueryUnreadList = Urls.SERVER
			+ "schoolM/SchoolMessage_queryUnreadList.do?";// 查询未读消息列表
	public static final String QueryTaskList = Urls.SERVER
			+ "schoolM/SchoolTask_queryTaskList.do?";// 查询作业列表
	/**
	 * The attendance endpoints keep the trailing comment on the declaration line instead of after
	 * the path. The query rules are the same as for the others.
	 */
	public static final String SchoolSafe_queryRecord = Urls.SERVER			//考勤打卡记录
			+ "schoolM/SchoolSafe_queryRecord.do?";
    public static final String SchoolSafe_queryRecordByYear = Urls.SERVER			//考勤打卡记录
            + "schoolM/SchoolSafe_queryRecordByYear.do?";// 学年
	public static final String SchoolSafe_queryStudentList = Urls.SERVER			//老师考勤记录
			+ "schoolM/SchoolSafe_queryStudentList.do?";

	public static final String InsertFeedback = Urls.SERVER
			+ "webM/CommonFeedback_insertFeedback.do?";// 用户反馈

	public static final String InsertHomework = Urls.SERVER
			+ "schoolM/SchoolTask_insertHomework.do?";// 老师发作业

    public static final String QueryLifeList = Urls.SERVER
            + "schoolM/SchoolDailyDiet_queryLifeList.do?";// 食谱

    public static final String InsertLife = Urls.SERVER
            + "schoolM/SchoolDailyDiet_insertLife.do?";// 保存食谱

    public static final String DelLifeById = Urls.SERVER
            + "schoolM/SchoolDailyDiet_delLifeById.do?";// 删除食谱

    public static final String QueryPaymentByUser = Urls.SERVER
            + "schoolM/SchoolNotice_queryPaymentByUser.do?";// 交费状况

	public static final String DeleteTask = Urls.SERVER
			+ "schoolM/SchoolTask_deleteTask.do?";// 删除作业

	public static final String QueryNewsList = Urls.SERVER
			+ "readM/Read_queryNewsList.do?";// 资讯列表

    public static final String QueryKnowledgeList = Urls.SERVER
            + "readM/Read_queryKnowledgeList.do?";//查询知识库

    public static final String QueryKnowledgeDetailList = Urls.SERVER
            + "readM/Read_queryKnowledgeDetailList.do?";//查询知识库详情

    public static final String SearchKnowledgeDetail = Urls.SERVER
            + "readM/Read_searchKnowledgeDetail.do?";//按ID查询知识详情

	public static final String SearchNewsList = Urls.SERVER
			+ "readM/Read_searchNewsList.do?";// 资讯列表搜索

	public static final String SearchNewsDetailList = Urls.SERVER
			+ "readM/Read_searchNewsDetailList.do?";// 资讯详情列表搜索

    public static final String QueryCount = Urls.SERVER
            + "readM/Read_queryCount.do?";// 查询更新的数量

    public static final String Read_deleteById = Urls.SERVER
            + "readM/Read_deleteById.do?";// 按ID删除

    public static final String Read_insertRemark = Urls.SERVER
            + "readM/Read_insertRemark.do?";// 插入阅读评论

    public static final String QueryRemark = Urls.SERVER
            + "readM/Read_queryRemark.do?";// 查询阅读评论

	public static final String GetStudentByTeacherId = Urls.SERVER
			+ "schoolM/SchoolStudentInfo_getStudentByTeacherId.do?";// 老师获取班级所有学生个人信息

	public static final String InsertGood = Urls.SERVER
			+ "commonM/CommonGoodItem_insertGood.do?";// 点赞

	public static final String InsertRemark = Urls.SERVER
			+ "commonM/CommonRemarkItem_insertRemark.do?";// 评论

	public static final String DeleteRemark = Urls.SERVER
			+ "commonM/CommonRemarkItem_deleteRemark.do?";// 删除评论

	public static final String InsertDynamic = Urls.SERVER
			+ "schoolM/SchoolClassAdviserSay_insertDynamic.do?";// 发布动态

	public static final String QueryDynamic= Urls.SERVER
			+ "schoolM/SchoolClassAdviserSay_queryDynamic.do?";// 查询动态列表

	public static final String QueryListByUser = Urls.SERVER
			+ "schoolM/SchoolClassAdviserSay_queryListByUser.do?";// 查询动态列表用户ID

	public static final String DeleteDynamicById = Urls.SERVER
			+ "schoolM/SchoolClassAdviserSay_deleteDynamicById.do?";// 删除动态

	public static final String InsertNotice = Urls.SERVER
			+ "schoolM/SchoolNotice_insertNotice.do?";// 发布通知

	public static final String InsertPerformance = Urls.SERVER
			+ "schoolM/SchoolExpression_insertPerformance.do?";// 发布表现

    public static final String DelPerformance = Urls.SERVER
            + "schoolM/SchoolExpression_delPerformance.do?";// 删除表现

	public static final String NoticeListByRole = Urls.SERVER
			+ "schoolM/SchoolNotice_queryNoticeListByRole.do?";// 按角色查询通知

	public static final String DeleteNoticeById = Urls.SERVER
			+ "schoolM/SchoolNotice_deleteNoticeById.do?";// 删除通知

	public static final String QueryReportList = Urls.SERVER
			+ "schoolM/SchoolReport_queryReportList.do?";// 查询报告列表

	public static final String WeixinPay = Urls.SERVER
			+ "weixin/NotifyResult_weixinPay.do?";//微信统一下单接口

	public static final String ChargeVip = Urls.SERVER
			+ "memberM/CommonCardInfo_chargeVip.do?";//会员验证卡密

	public static final String GetToken = Urls.SERVER + "commonM/CommonChat_getNewToken.do?";//获取token
	public static final String QueryContactList = Urls.SERVER + "webM/PersonContact_queryNewContactList.do?";//个人联系人列表
	public static final String SearchContactList = Urls.SERVER + "webM/PersonContact_searchContactList.do?";//查询通讯录联系人列表
    /**
     * This is the only endpoint whose query string already names its parameter. The caller appends
     * just the value, e.g. CommonVersionInfo + encoder(v); adding 'serialNumber=' again would
     * repeat the key.
     */
    public static final String CommonVersionInfo = Urls.SERVER + "commonM/CommonVersionInfo_queryListByTeacher.do?serialNumber=";//获取版本信息
	public static final String AdInfo = Urls.SERVER + "webM/CommonAdInfo_queryAdList.do?";
    public static final String MemberVipInfo_queryList = Urls.SERVER + "memberM/MemberVipInfo_queryList.do?";
	public static final String QueryReportDisList =  Urls.SERVER + "schoolM/SchoolReport_queryReportDisList.do?";
	public static final String QueryReportLineList = Urls.SERVER + "schoolM/SchoolReport_queryReportLineList.do?";
	public static final String QuerySchoolExpressionListByUserId = Urls.SERVER + "schoolM/SchoolExpression_queryListByUserId.do?";
	public static final String CommitShare = Urls.SERVER+ "commonM/CommonCommitShare_commitShare.do?";
	public static final String CommitShareList = Urls.SERVER + "commonM/CommonCommitShare_commitShareList.do?";

	/**
	 * Percent-encodes str as UTF-8 for use in a query value. Letters, digits and . - * _ stay as
	 * they are, a space becomes '+', and any other character becomes one %XX group per UTF-8 byte.
	 * So "a b&c" yields "a+b%26c", and a Chinese character yields three %XX groups. Every Java
	 * runtime must support UTF-8, so the declared exception does not arise with this charset name.
	 */
	public static String encoder(String str) throws UnsupportedEncodingException {
		return URLEncoder.encode(str, "UTF-8");
	}

	/**
	 * Inverse of encoder: '+' becomes a space and each %XX sequence is read as a UTF-8 byte, so
	 * decoder("a+b%26c") returns "a b&c". A '%' not followed by two hex digits makes URLDecoder
	 * throw IllegalArgumentException.
	 */
	public static String decoder(String str) throws UnsupportedEncodingException {
		return URLDecoder.decode(str, "UTF-8");
	}
}
