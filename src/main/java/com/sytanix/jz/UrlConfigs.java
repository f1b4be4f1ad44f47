/*
 * Holds the server endpoint addresses as string constants, built by joining a base host, the
 * api/mobile/ prefix and an action name. Most end in a question mark so callers can append query
 * parameters. The article-detail and notice-detail entries end in id= so the caller appends an id.
 * Every value is a compile-time constant expression, so the compiler copies it into each class
 * that uses it, and those classes must be recompiled after a change here.
 */
package com.sytanix.jz;

public class UrlConfigs {

     /**
      * Base host for every endpoint below except UPDATEURL. Changing it moves all of them
      * together.
      */
     public static final String URLHEAD = "https://test10.learning-portal.example/";
     /**
      * Shared prefix. Several entries write URLHEAD plus api/mobile/ out in full instead, which
      * gives the same text.
      */
     public static final String DEFAULTPREFIX=URLHEAD+"api/mobile/";
    //查询是否登录
    public static final String CheckLoginStatus=DEFAULTPREFIX+"CheckLoginStatus?";

    //分类查询课程
    public static final String GET_COURSEINFO_LIST = URLHEAD+"api/mobile/GetCourseInfoList?";
    //校验手机号
    public static final String CheckUserIsExit =URLHEAD+"api/mobile/CheckUserIsExit?";
    //注册
    public static final String REGISTER =URLHEAD+"api/mobile/Register?";
    //登录
    public static final String LOGIN =URLHEAD+"api/mobile/ValidateUser?";
    //注销
    public static final String LoginOut= DEFAULTPREFIX+"LoginOut?";
    //获取短信验证码
    public static final String GET_SMS_CODE =URLHEAD+"api/mobile/SendMsg?";
    /**
     * Same address as GET_SMS_CODE, built through DEFAULTPREFIX instead.
     */
    public static final String SendMsg = DEFAULTPREFIX+"SendMsg?";
    /**
     * A plain value rather than an address, kept alongside the endpoints.
     */
    public static final String PORTAL = "1";
    /**
     * Same address as LoginOut above.
     */
    public static final String LOGIN_OUT =URLHEAD+"api/mobile/LoginOut?";

    //获取用户信息
    public static final String GetUserInfo=DEFAULTPREFIX+"GetUserInfo?";
    //获取用户技能
    public static final String GET_USER_SKILL = DEFAULTPREFIX+"GetUserSkill?";


    //设置新密码
    public static final String SetUserPassword=DEFAULTPREFIX+"SetUserPassword?";


    // 获取用户课程信息列表
    public static final String GET_USERCOURSEINFO_LIST = DEFAULTPREFIX+"GetUserCourseInfoList?";

    // 获取课程详情
    public static final String GetCourseDetail = DEFAULTPREFIX+"GetCourseDetail?";
    // 获取班级签到签退记录
    public static final String GET_PX_SIGN_LIST = DEFAULTPREFIX+"GetClassUserSignList?";
    // 获取班级
    public static final String GET_TRAIN_CLASS = DEFAULTPREFIX+"GetTrainingClass?";
    // 班级签到
    public static final String TRAIN_SIGN_IN = DEFAULTPREFIX+"TrainingSignIn?";
    // 班级签退
    public static final String TRAIN_SIGN_OUT = DEFAULTPREFIX+"TrainingSignOut?";
    // 班级获取签到类型
    public static final String TRAIN_TYPE_LIST = DEFAULTPREFIX+"GetTrainingTypeList?";
    // 获取学历
    public static final String GetDegreeList=DEFAULTPREFIX+"GetDegreeList?";
    // 获取年级
    public static final String GetGradeList=DEFAULTPREFIX+"GetGradeList?";
    /**
     * Same action as GetGradeList but without the trailing question mark, so a caller that appends
     * parameters must add the separator itself.
     */
    public static final String GET_GRADLE_LIST = DEFAULTPREFIX+"GetGradeList";


    //获取班级所有分组信息
    public static final String GetGroupList=DEFAULTPREFIX+"GetGroupList?";
    //更新用户信息
    public static final String UpdateUserInfo=DEFAULTPREFIX+"UpdateUserInfo?";

    /**
     * The action name is sent exactly as written here, starting with a lower-case letter.
     */
    public static final String getCourseCommentList = DEFAULTPREFIX+"getCourseCommentList?";
    public static final String CommentType = DEFAULTPREFIX+"CommentType?";

    //上传时间节点
    public static final String UploadTimeNode=DEFAULTPREFIX+"UploadTimeNode?";
    //更新用户课程信息
    public static final String UpdateUserCourse=DEFAULTPREFIX+"UpdateUserCourse?";
    public static final String AddCourseComment = DEFAULTPREFIX+"AddCourseComment?";
    public static final String DelCourseComment = DEFAULTPREFIX+"DelCourseComment?";
    public static final String  GET_LINK = DEFAULTPREFIX+"getlink?";
    //更新手机号
    public static final String UpdateMobile=DEFAULTPREFIX+"UpdateMobile?";
    //学习历史
    public static final String GET_HISTORY_COURSE = DEFAULTPREFIX+"GetHistoryCourse?";
    /**
     * 修改用户同步信息
     */
    public static final String SYNCUSERSTUDYDATA = DEFAULTPREFIX+"SyncUserStudyData?";

    /**
     * Uses its own host and port instead of URLHEAD, and names an .ini file rather than an
     * api/mobile action.
     */
    public static final String UPDATEURL = "https://book.update-server.example:8080/update/app/androidupdate.ini";
    //消息未读
    public static final String GetMessageUnreadCount=DEFAULTPREFIX+"GetMessageUnreadCount?";
    //消息中心
    public static final String GetMessageCenter=DEFAULTPREFIX+"GetMessageCenter?";
    //消息发送
    public static final String AddMessage=DEFAULTPREFIX+"AddMessage?";




    //讨论
    public static final String ADD_DISCUSS = DEFAULTPREFIX+"AddDiscuss?";
    public static final String DISCUSS_LIST = DEFAULTPREFIX+"DiscussList?";


    //考试类型
    public static final String GET_EXAM_TYPE = DEFAULTPREFIX+"GetExamType?";
    //获取考试卷列表
    public static final String GET_EXAM_LIST = DEFAULTPREFIX+"GetExamList?";
    //获取试卷试题
    public static final String GET_EXAM = DEFAULTPREFIX+"GetExam?";
    public static final String UPDATE_USER_EXAM = DEFAULTPREFIX+"UpdateUserExam?";


    //人脸识别相关
    public static final String FACE_REGISTER = DEFAULTPREFIX+"FACE_REGISTER?";
    /**
     * Face actions are sent exactly as spelled. These two use upper case with underscores, while
     * IsFaceRegister below uses mixed case.
     */
    public static final String LOGIN_BY_FACE = DEFAULTPREFIX+"LOGIN_BY_FACE?";
    public static final String IS_FACE_REGISTER = DEFAULTPREFIX+"IsFaceRegister?";


    //培训学员上传
    public static final String UPDATE_TRAINING_STUDENTUP = DEFAULTPREFIX+"UpdateTrainingStudentup?";
    //培训学员下载
    public static final String UPDATE_TRAINING_STUDENTDOWN = DEFAULTPREFIX+"UpdateTrainingStudentdown?";


    //文章栏目
    public static final String GET_CHANNELINFO_LIST = DEFAULTPREFIX+"GetChannelInfoList?";
    //文章列表
    public static final String GET_ARTICLE_LIST = DEFAULTPREFIX+"GetArticleInfoList?";
    //文章详情
    public static final String GET_ARTICLEDETAIL = DEFAULTPREFIX+"GetArticleDetail?id=";
    //通知列表
    public static final String GET_NOTICE_LIST = DEFAULTPREFIX+"GetNoticeInfoList?";
    //通知详情
    public static final String Get_NoticeInfoContent = DEFAULTPREFIX+"GetNoticeInfoContent?id=";



    /**
     * Differs from GET_CHANNELINFO_LIST only by the Article part of the action name.
     */
    public static final String Get_ArticleChannelInfo_List = DEFAULTPREFIX+"GetArticleChannelInfoList?";
    //排行榜
    public static final String GET_RANKINFO_LIST = DEFAULTPREFIX+"GetRankInfoList?";

    //获取已学课程
    public static final String GET_MY_COURSE = DEFAULTPREFIX+"getusercourseinfolist?";
    //获取智能推荐
    public static final String Intelligence = DEFAULTPREFIX+"RecommendCourse?";


    //图书列表
    public static final String GET_BOOK_LIST = DEFAULTPREFIX+"GetBookInfoList?";
    /**
     * Chapter-list counterpart of GET_BOOK_LIST. BookListActivity posts to GET_BOOK_LIST with
     * Keyword, bookTypeId, pageCount and page as form parameters.
     */
    public static final String GET_BOOK_CHAPTER = DEFAULTPREFIX+"GetBookChapterInfoList?";
}
