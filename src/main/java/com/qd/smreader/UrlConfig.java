/*
 * Builds the app's server endpoint URLs once, during class initialization, by appending fixed
 * paths and query strings to a few bases: serverBaseUrl from AppUtils.getServerUrl, panelBaseUrl
 * copied from it, channel, platform and version values from ChannelConfig.getConfig, and static
 * fields of ApplicationInit. Java initializes static fields in textual order, so a base has to be
 * declared above every field that uses it. The results are fixed strings, so changing a base
 * afterwards does not reach them. Entries holding %s or %d are patterns meant for String.format,
 * and most others end in a query that callers extend.
 */
package com.qd.smreader;

import com.qd.smreader.util.AppUtils;

/**
 * 文件描述：应用中热点URL的配置表<br>
 */
public final class UrlConfig {

	/**
	 * Read from ChannelConfig when UrlConfig initializes, so it is a runtime value rather than a
	 * compile-time constant. This first read may be what creates ChannelConfigImpl, which asks
	 * AppGlobalDataManager for the channel entries; if those are not loaded yet, the fixed default
	 * ids are used and kept here for the life of the class. ChannelConfigImpl always sets this
	 * value to 100001.
	 */
	public static final long baseChannelId = ChannelConfig.getConfig().baseChannelId;

	/**
	 * Copied once from the config object: 100001001 on the default path, otherwise the parsed join
	 * of SMPreChannelId and SMChannelId. A later assignment to the config's public field does not
	 * update this copy.
	 */
	public static final long channelId = ChannelConfig.getConfig().channelId;

	/**
	 * The digits of channelId with 001 appended, so 100001001 becomes 100001001001 on the default
	 * path.
	 */
	public static final long fullChannelId = ChannelConfig.getConfig().fullChannelId;

	/**
	 * The base class default, because ChannelConfigImpl leaves currencyName untouched.
	 */
	public static final String currencyName = ChannelConfig.getConfig().currencyName;

	/**
	 * Unlike most fields here it is not final and no URL in this class is built from it, so
	 * reassigning it changes only what later readers of this field see.
	 */
	public static int clientVersion = 100112;

	/** 服务器根URL */
	public static String serverBaseUrl = AppUtils.getServerUrl();

	/** 控制台根URL */
	public static String panelBaseUrl = serverBaseUrl;

	/** 平台码 */
	public static final int platformCode = ChannelConfig.getConfig().platformId;

	/** App版本号 */
	public static final int appVersionCode = ChannelConfig.getConfig().appVersionCode;

	/**************** 评论 *************************/
	public static final String commentUrl = panelBaseUrl + "NewPanda/Common/Comment.aspx";

	/**************** 排行 *************************/
	/**
	 * IOS 排行
	 */
	public static final String resourceQt1404Url = serverBaseUrl + "Service/GetResourceData.aspx?mt=4&qt=1404";
	/**
	 * 小说信息接口
	 */
	public static final String resourceQt1401Url = serverBaseUrl + "Service/GetResourceData.aspx?mt=2&qt=1401";

	/** 小说推荐 */
	public static final String resourceQt1402Url = UrlConfig.serverBaseUrl + "Service/GetResourceData.aspx?mt=2&qt=1402";

	/**
	 * 小说分类数据接口
	 */
	public static final String resourceQt1407Url = serverBaseUrl + "Service/GetResourceData.aspx?mt=2&qt=1407";

	/**
	 * 新版动漫（漫画列表）
	 */
	public static final String resourceQt1405Url = serverBaseUrl + "Service/GetResourceData.aspx?mt=2&qt=1405";

	/**
	 * 书籍信息
	 */
	public static final String resourceQt1406Url = serverBaseUrl + "Service/GetResourceData.aspx?mt=2&qt=1406";

	/** 注销 */
	public static final String logoutUrl = serverBaseUrl + "iphonenovel/Logout.aspx?";

	/** 充值服务 */
	public static final String mobilePayUrl = serverBaseUrl + "Service/MobilePay.aspx";

	/** 排行服务 */
	public static final String indexUrl = serverBaseUrl + "iphoneindex.aspx?mt=4&ver=" + appVersionCode;

	/** 口袋币排行 */
	public static final String scoreDataQt1001Url = serverBaseUrl + "Service/ScoreDataService.aspx?mt=4&qt=1001";

	/** 服务器地址 */
	public static final String serverRootUrl = serverBaseUrl;

	/** 杂志入口 */
	public static final String zineEntryUrl = serverBaseUrl + "iPhoneZine/Entry.aspx?mt=4&ver=" + appVersionCode;

	/** 杂志搜索 */
	public static final String zineSearchUrl = serverBaseUrl + "iPhoneZine/Search.aspx?";

	/** 我的杂志 */
	public static final String zineMyOrderUrl = serverBaseUrl + "iphonezine/myzineorder.aspx?";

	/** 充值中心 */
	public static final String scoreDataServiceUrl = serverBaseUrl + "Service/ScoreDataService.aspx?";

	/**
	 * Built on panelBaseUrl, which holds the same string as serverBaseUrl at class init. Plain
	 * concatenation inserts no separator, so these relative paths rely on the base ending with a
	 * slash: for a base B the result is B immediately followed by NewPanda/Common/MyScore.aspx.
	 */
	public static final String myScoreUrl = panelBaseUrl + "NewPanda/Common/MyScore.aspx";

	/** 口袋币汇率 */
	public static final String scoreDataQt1003Url = serverBaseUrl + "Service/ScoreDataService.aspx?mt=4&qt=1003";

	/**
	 * 书城资源分类
	 */
	public static final String shuchengResourceUrl = serverBaseUrl + "Service/GetResourceData.aspx?mt=4"
			+ "&qt=1001&stp=1&softname=shucheng&softver=1.6.8&ps=20";

	/**
	 * Ends with a question mark, so callers append their parameters directly; adding id=5 yields
	 * Index.aspx?id=5, and further parameters are joined with an ampersand.
	 */
	public static final String pandaIndexUrl = panelBaseUrl + "NewPanda/Index.aspx?";

	/**
	 * Fixed at class init like every final URL here. Assigning panelBaseUrl later, which itself
	 * first runs class initialization, never updates this string, so it keeps the base that
	 * AppUtils.getServerUrl returned.
	 */
	public static final String novelIndexUrl = panelBaseUrl + "NewPanda/Novel/Index.aspx?";

	/**
	 * No channel or version value is embedded, unlike indexUrl and zineEntryUrl, which carry
	 * ver=appVersionCode, giving ver=74 under ChannelConfigImpl; this page depends only on the
	 * fixed path and what the caller appends.
	 */
	public static final String cartoonIndexUrl = panelBaseUrl + "/NewPanda/Cartoon/Index.aspx?";

	/**
	 * A separate page from zineEntryUrl, zineSearchUrl and zineMyOrderUrl above, which use the
	 * iPhoneZine folder on serverBaseUrl instead of NewPanda.
	 */
	public static final String zineIndexUrl = panelBaseUrl + "/NewPanda/Zine/Index.aspx?";

	/**
	 * The five index URLs from pandaIndexUrl to here share the NewPanda folder and differ only in
	 * the section name; each ends with a question mark ready for caller parameters.
	 */
	public static final String bookIndexUrl = panelBaseUrl + "/NewPanda/Book/Index.aspx?";

	/** 我的收藏 */
	public static final String novelMyFavoriteUrl = panelBaseUrl + "NewPanda/Novel/MyFavorite.aspx?";

	/** 搜索 */
	public static final String searchUrl = panelBaseUrl + "/NewPanda/Common/Search.aspx?key=";

	/**
	 * Carries no query string, so a caller adding parameters supplies the question mark itself.
	 * fontConfigPayUrl further down points at a NovelPay.aspx page with qt=1006 and
	 * cointype=fontconfig already filled in, so that one is extended with an ampersand instead.
	 */
	public static final String novelPayUrl = serverBaseUrl + "service/NovelPay.aspx";
	/** 图片评论 */
	public static final String pandaCommentUrl = serverBaseUrl + "Service/PandaComment.aspx";

	/** 插件中心接口  */
	public static final String pandaPlugInQt1001Url = serverBaseUrl + "Service/PandaPlugInCenter.aspx?qt=1001";

	/** 插件中心接口  */
	public static final String pandaPlugInQt1002Url = serverBaseUrl + "Service/PandaPlugInCenter.aspx?qt=1002";

	/** 插件中心接口  */
	public static final String pandaPlugInQt1003Url = serverBaseUrl + "Service/PandaPlugInCenter.aspx?qt=1003";

	/**
	 * The qt value is already in the query, so extra parameters are joined with an ampersand;
	 * pandaCommentUrl above names a PandaComment.aspx page with no qt, leaving the whole query to
	 * the caller.
	 */
	public static final String pandaCommentQt4001Url = serverBaseUrl + "Service/PandaComment.aspx?qt=4001";
	/** 签到 */
	public static final String apiActivityUrl = ApplicationInit.channelId + "/Service/Api.ashx?act=7001&acttype=18";

	public static final String[] hashKeys = { "0F224B212E3A404098EBDB61CAA79804", "1B49D2C733BA49D195F21BF69B0F354F",
			"1C2D85268E8A4EAD8D45C7014EF62F75", "2FACACD15F224A36B140C263E62C1A31",

			"3C19D53124714CD3BEA580580909CC0B", "8B2EF1ACA7244D8E8FD93606808E1898", "9AEB4E5D3B36400EB0CD1A52EA5D1812",
			"23F9ED791394425BA316D6B35072ECA7", "34ED6DF271934286BB689DE8F94DEDB6" };

    /** * 获取我的收藏 */
    public static final String myPageFavoritesUrl = serverBaseUrl + "iphone/MyPageFavorites.aspx?";

    /** * 管理关注页 */
    public static final String pageAttentionUrl = serverBaseUrl + "HandlerService/PageAttentionHandler.ashx?action=addattention&mt=4";

	/** * 其他类型排行 */
	public static final String resourceConfigQt1002Url = serverBaseUrl + "Service/GetResourceConfig.aspx?qt=1002";

	/** * 同步网络书架 */
	public static final String bookshelfQt1001Url = ApplicationInit.imageBaseUrl + "service/bookshelfservice.aspx?qt=1001";

	/** * 从网络书架删除 */
	public static final String bookshelfQt1002Url = ApplicationInit.imageBaseUrl + "service/bookshelfservice.aspx?qt=1002";

	/** 获取暂存的字体Url */
	public static final String resourceDataQt512Url = serverBaseUrl + "Service/" + "GetResourceData.aspx?" + "qt=512&"
			+ "type=0";
	
	/** 购买字体Url */
	public static final String fontConfigPayUrl = serverBaseUrl + "Service/" + "NovelPay.aspx?" + "qt=1006&" + "cointype=fontconfig";
	/**
	 * 充值介绍
	 */
	public static final String rechargeIntroUrl = ApplicationInit.rechargeUrlHead
			+ "usercenter/WebPay/App_Recharge_Intro.aspx?";
	/** 充值入口 */
	public static final String userCenterWebPayUrl = ApplicationInit.rechargeUrlHead + "usercenter/WebPay";

	/** 控制台地址  意见反馈 */
	public static final String productFeedbackUrl = panelBaseUrl + "NewPanda/Common/ProductFeedBack.aspx";

	/** 应用申请接口 */
	public static final String applyUrl = serverBaseUrl + "IPhone/Apply.aspx?" + "cr=0";

	/** 小说入口（iPadReader） */
	public static final String iPadNovelIndexUrl = serverBaseUrl + "iPadReader/Novel/Index.aspx?"
			+ "action=index&platform=android_pad&imei=%s&resolution=%s";

	/** 杂志入口（iPadReader） */
	public static final String iPadZineIndexUrl = serverBaseUrl + "iPadReader/Zine/Index.aspx?"
			+ "action=index&platform=android_pad&imei=%s&resolution=%s";

	/** 书籍入口（iPadReader） */
	public static final String iPadBookIndexUrl = serverBaseUrl + "iPadReader/Book/Index.aspx?"
			+ "action=index&platform=android_pad&imei=%s&resolution=%s";

	/** 动漫入口（iPadReader） */
	public static final String iPadCartoonIndexUrl = serverBaseUrl + "iPadReader/Cartoon/Index.aspx?"
			+ "action=index&platform=android_pad&imei=%s&resolution=%s";

	/** 排行新接口 */
	public static final String resourceConfigQt2000Url = serverBaseUrl + "Service/GetResourceConfig.aspx?qt=2000";

	/**
	 * Differs from resourceConfigQt2000Url just above only by qt=2001; resourceConfigMt4Qt2000Url
	 * further down uses the same endpoint with mt=4 placed before qt=2000.
	 */
	public static final String resourceConfigQt2001Url = serverBaseUrl + "Service/GetResourceConfig.aspx?qt=2001";
	/** 返回小说相关象细整合信息接口 */
	public static final String resourceDataExtendQt1003Url = serverBaseUrl + "Service/GetResourceDataExtend.aspx?qt=1003";
	
	/** 充值入口 */
	public static final String webPayEntryUrl = ApplicationInit.rechargeUrlHead + "usercenter/WebPay";
	
	/** 发现动漫排行 */
	public static final String resourceDataQt5014Url = serverBaseUrl + "Service/GetResourceData.aspx?qt=" + "5014&querychannal=1&count=50";
	
	/** 获取发现页小说信息 */
	public static final String resourceConfigMt4Qt2000Url = serverBaseUrl + "Service/GetResourceConfig.aspx?mt=4&qt=2000";
	
	/** 获取发现页动漫信息 */
	public static final String resourceDataMt4Qt1105Url = serverBaseUrl + "Service/GetResourceData.aspx?mt=4&qt=1105";
	
	/** 独家作者：搜索</br> */
	public static final String shakeShareQt1001Url = serverBaseUrl + "Service/ShakeShareService.aspx?qt=1001";
	
	/** 独家作者：获取作品列表 */
	public static final String shakeShareQt1002Url = serverBaseUrl + "Service/ShakeShareService.aspx?qt=1002";
	
	/** 独家作者：作品收藏 */
	public static final String shakeShareQt1003Url = serverBaseUrl + "Service/ShakeShareService.aspx?qt=1003";
	
	/** 独家作者：作品阅读 */
	public static final String shakeShareQt1004Url = serverBaseUrl + "Service/ShakeShareService.aspx?qt=1004";
	
	/** 独家作者：作品评论列表 */
	public static final String shakeShareQt1005Url = serverBaseUrl + "Service/ShakeShareService.aspx?qt=1005";
	
	/** 独家作者：点赞，用于评论点赞或委托点赞 */
	public static final String shakeShareQt1006Url = serverBaseUrl + "Service/ShakeShareService.aspx?qt=1006";
	
	/** 独家作者：点赞、点击、收藏更新 */
	public static final String shakeShareQt2001Url = ApplicationInit.imageBaseUrl + "Service/ShakeShareService.aspx?qt=2001";
	
	/** 独家作者：作者最新评论 */
	public static final String shakeShareQt2002Url = ApplicationInit.imageBaseUrl + "Service/ShakeShareService.aspx?qt=2002";
	
	/** 独家作者：评论点赞人信息 */
	public static final String shakeShareQt3001Url = ApplicationInit.imageBaseUrl + "Service/ShakeShareService.aspx?qt=3001";
	
	/** 独家作者：委托作者 */
	public static final String shakeShareQt1007Url = serverBaseUrl + "Service/ShakeShareService.aspx?qt=1007";
	
	/** 独家作者：委托人最新评论 */
	public static final String shakeShareQt1008Url = serverBaseUrl + "Service/ShakeShareService.aspx?qt=1008";
	
	/**
	 * 获取分享小说最热与最新接口
	 */
	public static final String resourceDataMt4Qt2001Url = serverBaseUrl + "Service/GetResourceData.aspx?mt=4&qt=2001";
	
	/** 上传服务器 */
	public static final String bookshelfQt1004Url = ApplicationInit.imageBaseUrl + "service/bookshelfservice.aspx?qt=1004";

	/** 实时排行 */
	public static final String resourceDataExtendQt1005Url = serverBaseUrl + "Service/GetResourceDataExtend.aspx?qt=1005";
	
	/** 委托作者——评论点赞 */
	public static final String pandaCommentQt1004Url = serverBaseUrl + "Service/PandaComment.aspx?qt=1004";

	/** 委托作者——评论点赞得委托信息 */
	public static final String pandaCommentQt1005Url = serverBaseUrl + "Service/PandaComment.aspx?qt=1005";
	
	/** 作品评论队列 */
	public static final String pandaCommentQt6002Url = serverBaseUrl + "Service/PandaComment.aspx?qt=6002";
	
	/** 作品评论队列信息 */
	public static final String pandaCommentQt7002Url = serverBaseUrl + "Service/PandaComment.aspx?qt=7002";

	/** 小说详情 */
	public static final String novelDetailUrl = serverBaseUrl + "NewPanda/Novel/Detail.aspx?";

	/** 书详情 */
	public static final String bookDetailUrl = serverBaseUrl + "NewPanda/Book/Detail.aspx?";

	/** The detail page of the book whose id fills the %s. */
	public static final String BOOK_DETAIL_URL = bookDetailUrl + "id=%s";

	/** 杂志详情 */
	public static final String zineDetailUrl = serverBaseUrl + "NewPanda/Zine/Detail.aspx?";

	/** 动漫详情 */
	public static final String cartoonDetailUrl = serverBaseUrl + "NewPanda/Cartoon/Detail.aspx?";
	
	/**
	 * 获取小说信息
	 */
	public static final String resourceDataQt2002Url = serverBaseUrl + "service/GetResourceData.aspx?qt=2002";
	
	/** 新排行 */
	public static final String resourceDataExtendQt1006Url = serverBaseUrl + "Service/GetResourceDataExtend.aspx?qt=1006";

	/**
	 * Uses the same PandaComment.aspx endpoint as the other pandaComment fields and is selected by
	 * its qt value; like them it is extended with an ampersand.
	 */
	public static final String pandaCommentQt3001Url = serverBaseUrl + "Service/PandaComment.aspx?qt=3001";
	
	/** 委托委托作者评论打赏 */
	public static final String pandaCommentQt5001Url = serverBaseUrl + "Service/PandaComment.aspx?QT=5001";
	
	/** 获取私聊余额的根地址（该地址同时用于获取未线上卡的一些信息） */
	public static final String accountBaseUrl = UrlConfig.serverBaseUrl;
	
	/** 续费日包月接口 */
	public static final String accountInfoQt1001Url = accountBaseUrl + "Service/AccountInfoService.aspx?qt=1001";
	
	/** 私聊提问接口 */
	public static final String accountInfoQt2001Url = accountBaseUrl + "/Service/AccountInfoService.aspx?qt=2001";
	
	/** 月包年包开通接口 */
	public static final String accountInfoQt2002Url = accountBaseUrl + "/Service/AccountInfoService.aspx?qt=2002";
	
	/** 送积分接口 */
	public static final String accountInfoQt2003Url = accountBaseUrl + "Service/AccountInfoService.aspx?qt=2003";
	
	/** 设置自动充值接口 */
	public static final String accountInfoQt2004Url = accountBaseUrl + "Service/AccountInfoService.aspx?qt=2004";
	
	/** 获取私聊账号信息接口 */
	public static final String accountInfoQt3001Url = accountBaseUrl + "Service/AccountInfoService.aspx?qt=3001";
	
	/** 更新服务开关 接口 */
	public static final String accountInfoQt3002Url = accountBaseUrl + "Service/AccountInfoService.aspx?qt=3002";
	
	/** 更新解锁开关信息接口 */
	public static final String accountInfoQt3003Url = accountBaseUrl + "Service/AccountInfoService.aspx?qt=3003";
	
	/** 获取服务状态信息接口 */
	public static final String accountInfoQt3004Url = accountBaseUrl + "Service/AccountInfoService.aspx?qt=3004";
	
	/** 获取某时间段内特定的几个版本信息接口 */
	public static final String accountInfoQt3005Url = accountBaseUrl + "Service/AccountInfoService.aspx?qt=3005";
	
	/** 作品评论疑似问题键值得获取状态接口 */
	public static final String pandaCommentQt8001Url = serverBaseUrl + "service/PandaComment.aspx?qt=8001";

	/**
	 * 广告设置，网络顺序
	 */
	public static final String[] adNetworks = { "admob" };

	/** app邀请好友 */
	public static final String apiAct1015Url = ApplicationInit.channelId + "Service/Api.ashx?act=1015";
	
	/** 新消息提示 */
	public static final String resourceConfigQt3002Url = serverBaseUrl + "Service/GetResourceConfig.aspx?qt=3002";
	
	/** app邀请好友2 */
	public static final String apiAct1017Url = ApplicationInit.channelId + "Service/Api.ashx?act=1017";
	
	/** 学派作家 */
	public static final String bulkShopMonthlyDetailUrl = serverBaseUrl + "iphone/bulkshopmonthlydetailv5.aspx";
	
	/** 第三方登录  */
	public static final String thirdLoginUrl = ApplicationInit.channelId + "ThirdLogin.aspx";
	
	/** 上传联系方式  */
	public static final String apiAct1019Url = ApplicationInit.channelId + "Service/Api.ashx?act=1019";
	
	/**
	 * 获取联系方式文字
	 */
	public static final String apiAct1020Url = ApplicationInit.channelId + "Service/Api.ashx?act=1020";
	
	/**
	 * 领取奖励接口
	 */
	public static final String apiAct6012Url = ApplicationInit.channelId + "Service/Api.ashx?act=6012";
	
	/**
	 * 获取绑定任务的领取状态
	 */
	public static final String apiAct6016Url = ApplicationInit.channelId + "Service/Api.ashx?act=6016";
	
	/**
	 * 获取邀请码以及图片
	 */
	public static final String inviteRuleUrl = ApplicationInit.channelId + "Activity/InviteRule.aspx?type=1";
	
	/**
	 * 从服务器获得邀请好友内容
	 */
	public static final String apiAct2027Url = ApplicationInit.channelId + "Service/Api.ashx?act=2027&type=0";
	
	/**
	 * 领取激活奖励
	 */
	public static final String apiAct6013Url = ApplicationInit.channelId + "Service/Api.ashx?act=6013";
	
	/**
	 * 领取人气礼包
	 */
	public static final String apiAct6014Url = ApplicationInit.channelId + "Service/Api.ashx?act=6014";
	
	/**
	 * 领取等级礼包
	 */
	public static final String apiAct6015Url = ApplicationInit.channelId + "Service/Api.ashx?act=6015";
	
	/**
	 * 获取激活码
	 */
	public static final String smsHelpUrl = ApplicationInit.channelId + "SMSHelp.aspx";
	// ///////////////////////// 充值 //////////////////////////////
	
	public static final String payBaseUrl = ApplicationInit.channelId + "Pay/";
	/**
	 * 支付方式接口
	 */
	public static final String paySchemeUrl = payBaseUrl + "pay.aspx?scheme=%d";
	
	/**
	 * 小说分享之后入口
	 */
	public static final String apiAct1023Url = ApplicationInit.channelId + "Service/Api.ashx?act=1023";
	
	/**
	 * 评论分享之后入口
	 */
	public static final String apiAct1024Url = ApplicationInit.channelId + "Service/Api.ashx?act=1024";
	
	/**
	 * 注销和登录获取积分
	 */
	public static final String apiAct1025Url = ApplicationInit.channelId + "Service/Api.ashx?act=1025";
	
	/**
	 * 签到送好书
	 */
	public static final String apiAct7001Type31Url = ApplicationInit.channelId + "Service/Api.ashx?act=7001&acttype=31";

	/**
	 * 签到送mm阵地
	 */
	public static final String apiAct7001Type33Url = ApplicationInit.channelId + "Service/Api.ashx?act=7001&acttype=33";

	/**
	 * 签到送月票
	 */
	public static final String apiAct7001Type34Url = ApplicationInit.channelId + "Service/Api.ashx?act=7001&acttype=34";
	
	/**
	 * 获取自定义评论
	 */
	public static final String readByteAct8001Url = "ndaction:readbyte(" + ApplicationInit.channelId
			+ "Service/Api.ashx?act=8001&id=%s&type=1&sourceid=100)";

	/**
	 * 自定义评论表单
	 */
	public static final String readByteAct9002Url = "ndaction:readbyte(" + ApplicationInit.channelId
			+ "Service/Api.ashx?act=9002&formtype=Mulity_CommentMyCenterListForm)";
	
	/**
	 * Prefixed with ApplicationInit.channelId as that field stood when UrlConfig initialized, like
	 * the other act URLs, so a later change to that field does not reach this string. If it is a
	 * null reference at that moment, Java concatenation puts the text null at the front. Callers
	 * add their own parameters after act=9003 with an ampersand.
	 */
	public static final String apiAct9003Url = ApplicationInit.channelId + "Service/Api.ashx?act=9003";
	
	/**
	 * 获得分享钩子
	 */
	public static final String apiAct2020Url = ApplicationInit.channelId + "Service/Api.ashx?act=2020";
	
	/**
	 * 阅读进入广告积分加速
	 */
	public static final String apiAct1021Url = ApplicationInit.channelId + "Service/Api.ashx?act=1021";
	
	/**
	 * 退出时统计用户正文点击次数
	 */
	public static final String apiAct1031Url = ApplicationInit.channelId + "Service/Api.ashx?act=1031";
	
	/**
	 * 签到免费送
	 */
	public static final String apiAct7001Type46Url = ApplicationInit.channelId + "Service/Api.ashx?act=7001&acttype=46";

	/**
	 * 发送手机验证码 (mobile, checktype and CodeType are appended)
	 */
	public static final String sendCheckCodeUrl = ApplicationInit.channelId + "Service/Api.ashx?act=7001&acttype=sendcheckcode";

	/**
	 * 绑定手机号 (mobilePhone, checkCode, locationId, sourceId and invitecode are appended)
	 */
	public static final String bindPhoneUrl = ApplicationInit.channelId + "Service/Api.ashx?act=7001&acttype=bindphone";

	/**
	 * 校验邀请码 (invitecode is appended)
	 */
	public static final String checkInviteCodeUrl = ApplicationInit.channelId + "Service/Api.ashx?act=7001&acttype=invitecode";
}
