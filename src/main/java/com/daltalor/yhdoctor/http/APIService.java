/*
 * Declares the backend's HTTP endpoints as a Retrofit interface. Each method maps its arguments to
 * query parameters (GET), form fields (form-encoded POST) or multipart parts (multipart POST). It
 * returns an unsent Call whose body is parsed into BaseResponse, with a payload type chosen per
 * endpoint. Endpoints whose payload is not modelled use fastjson's JSON as the type, so a caller
 * judges them by code and msg through BaseResponse.isOK. Many calls also pass a token and a
 * signature, both supplied by the caller as plain strings.
 */
package com.daltalor.yhdoctor.http;

import com.alibaba.fastjson.JSON;
import com.daltalor.yhdoctor.model.ActivityInfo;
import com.daltalor.yhdoctor.model.Activitymm;
import com.daltalor.yhdoctor.model.Addactivity;
import com.daltalor.yhdoctor.model.ApplyConsultList;
import com.daltalor.yhdoctor.model.ApplyProfession;
import com.daltalor.yhdoctor.model.BankCard;
import com.daltalor.yhdoctor.model.BankCardInfo;
import com.daltalor.yhdoctor.model.ChatunView;
import com.daltalor.yhdoctor.model.ConsuLtlist;
import com.daltalor.yhdoctor.model.ConsultUserList;
import com.daltalor.yhdoctor.model.ConsultUserMedicareList;
import com.daltalor.yhdoctor.model.Consultdetail;
import com.daltalor.yhdoctor.model.Corpation;
import com.daltalor.yhdoctor.model.CorpationAgre;
import com.daltalor.yhdoctor.model.Defaultbank;
import com.daltalor.yhdoctor.model.DiseaseCat;
import com.daltalor.yhdoctor.model.Evaluate;
import com.daltalor.yhdoctor.model.ExportInfo;
import com.daltalor.yhdoctor.model.Favorites;
import com.daltalor.yhdoctor.model.Fundhistory;
import com.daltalor.yhdoctor.model.GetDisSubCat;
import com.daltalor.yhdoctor.model.GetDisSubs;
import com.daltalor.yhdoctor.model.GetHospitalCat;
import com.daltalor.yhdoctor.model.Index;
import com.daltalor.yhdoctor.model.IndexList;
import com.daltalor.yhdoctor.model.Infos;
import com.daltalor.yhdoctor.model.MedicareDetail;
import com.daltalor.yhdoctor.model.MedicareListGetcount;
import com.daltalor.yhdoctor.model.MsgList;
import com.daltalor.yhdoctor.model.MultipleItem;
import com.daltalor.yhdoctor.model.MyDoctorMessageModel;
import com.daltalor.yhdoctor.model.Plat;
import com.daltalor.yhdoctor.model.ProfessionsList;
import com.daltalor.yhdoctor.model.PublisheActivity;
import com.daltalor.yhdoctor.model.PublishedNews;
import com.daltalor.yhdoctor.model.Share;
import com.daltalor.yhdoctor.model.StationNews;
import com.daltalor.yhdoctor.model.UserData;
import com.daltalor.yhdoctor.model.UserInfo;
import com.daltalor.yhdoctor.model.Version;
import com.daltalor.yhdoctor.model.Web;

import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface APIService {

    /**
     *  注册
     */
    @FormUrlEncoded
    @POST("https://app.backend.example/api/v1/user/register")
    Call<BaseResponse<JSON>> register(@Field("mobile") String mobile, @Field("code") String code, @Field("password") String password);

    /***
     * 发送短信验证码
     */

    @GET("https://app.backend.example/Api/v1/sendsms")
    Call<BaseResponse<JSON>> sendsms(@Query("mobile") String mobile, @Query("type") String type, @Query("signature") String signature);

    /***
     * 重置密码
     */

    @FormUrlEncoded
    @POST("https://app.backend.example/api/v1/user/resetpassword")
    Call<BaseResponse<JSON>> resetpassword(@Field("mobile") String mobile,@Field("password") String password,@Field("code") String code,@Field("signature") String signature);
    /**
     * 用户登陆
     */
    @FormUrlEncoded
    @POST("https://app.backend.example/Api/v1/User/login")
    Call<BaseResponse<JSON>> login(@Field("username") String username, @Field("password") String password);

    /**
     * 教程文章第一屏
     */
    @GET("https://app.backend.example/api/v1/news/index")
    Call<BaseResponse<List<IndexList>>> index(@Query("page") int page,@Query("cate_id") String cate_id);
    /**
     * Sends the article id and token as query strings and parses the reply into Infos. The share
     * method below hits the same path with an extra signature and reads the reply as Share, so
     * both model classes are filled from one response shape.
     */
    @GET("https://app.backend.example/api/v1/news/info")
    Call<BaseResponse<Infos>> info(@Query("id") String id, @Query("token") String token);

    /**
     * 用户协议
     */
    @GET("https://app.backend.example/Api/User/content?type=agb")
    Call<BaseResponse<Web>> AGB();

    /**
     * 分享，新闻详情分享
     */
    @GET("https://app.backend.example/api/v1/news/addshare")
    Call<BaseResponse<JSON>> addshare(@Query("id") String id);
    /**
     * Uses the same path as info but adds a signature and deserializes into Share. Each method
     * builds its own request, so needing both models costs two round trips.
     */
    @GET("https://app.backend.example/api/v1/news/info")
    Call<BaseResponse<Share>> share(@Query("id") String id, @Query("token") String token,@Query("signature") String signature);

    /**
     * 个人中心
     */
    @GET("https://app.backend.example/api/v1/user/info")
    Call<BaseResponse<UserInfo>> user_info(@Query("token") String token,@Query("version") String version);

    /**
     * 收藏文章
     */
    @GET("https://app.backend.example/api/v1/user/addFavorites")
    Call<BaseResponse<JSON>> addFavorites(@Query("id") String id,@Query("type") String type,@Query("token") String token);

    /**
     * 检查版本
     */
    @GET("https://app.backend.example/api/v1/version")
    Call<BaseResponse<Version>> version(@Query("version") String version, @Query("platform") String platform);

    /**
     * 修改个人资料
     */
    @Multipart
    @POST("https://app.backend.example/Api/v1/User/edit")
    Call<BaseResponse<UserData>> user_edit(@Part("nickname") String nickname, @Part("gender") String gender, @Part MultipartBody.Part avatar, @Part("age") String age, @Part("province") String province, @Part("city") String city, @Part("area") String area, @Part("address") String address, @Part("keshi_id") String keshi_id, @Part("disease_id") String disease_id, @Part("hospital_id") String hospital_id, @Part MultipartBody.Part driving_license, @Part MultipartBody.Part driving_license_front, @Part List<MultipartBody.Part> images,
                                      @Part("medical_time") String medical_time, @Part("level") String level,@Part("xueli") String xueli, @Part("professional") String professional, @Part("grade") String grade, @Part("speciality") String speciality,@Part("remark") String remark, @Part("lat") String lat,
                                      @Part("lng") String lng, @Part("token") String token, @Part("version") String version,@Part("signature") String signature);

    /**
     * 积分记录
     */
    @GET("https://app.backend.example/api/v1/fundhistory/index")
    Call<BaseResponse<List<Fundhistory>>> fundhistory(@Query("type") String type, @Query("page") int page, @Query("token") String token,@Query("signature") String signature);
    /**
     * 交流消息列表
     */
    @GET("https://app.backend.example/api/v1/user/chat")
    Call<BaseResponse<StationNews>> chat_list(@Query("token") String token);
    /**
     * 专家回复消息
     */
    @GET("https://app.backend.example/api/v1/user/dochat")
    Call<BaseResponse<JSON>> dochat(@Query("msg_id") String msg_id, @Query("content") String content, @Query("token") String token);
    /**
     * 用户绑定银行卡
     */
    @FormUrlEncoded
    @POST("https://app.backend.example/api/v1/bankcard/save")
    Call<BaseResponse<JSON>> bankcard_save(@Field("id") String id, @Field("cardholder") String cardholder, @Field("mobile") String mobile, @Field("bank_id") String bank_id, @Field("subbank") String subbank,
                                           @Field("cardno") String cardno, @Field("is_default") String is_default, @Field("token") String token,@Field("signature") String signature);
    /**
     * 用户银行卡列表
     */
    @GET("https://app.backend.example/api/v1/bankcard/index")
    Call<BaseResponse<List<BankCard>>> bankcard(@Query("page") int page, @Query("token") String token,@Query("signature") String signature);

    /**  用户评价
     */
    @GET("https://app.backend.example/api/v1/user/comment")
    Call<BaseResponse<Evaluate>> comment(@Query("page") int page, @Query("token") String token,@Query("signature") String signature);

    /** 站内信公告
     */
    @GET("https://app.backend.example/api/v1/user/msgsetview")
    Call<BaseResponse<JSON>> msgsetview(@Query("id") String id, @Query("token") String token);

    /** 未读交流消息
     */
    @GET("https://app.backend.example/api/v1/user/chatunview")
    Call<BaseResponse<ChatunView>> chatunview(@Query("token") String token);

    /**
     * 用户通知消息
     */
    @GET("https://app.backend.example/api/v1/user/msglist")
    Call<BaseResponse<List<MsgList>>> msglist(@Query("page") int page, @Query("token") String token);
    /**
     *个人中心_充值
     */
    @GET("https://app.backend.example/api/v1/payment/pay")
    Call<BaseResponse<JSON>> pay(@Query("token") String token, @Query("type") int type, @Query("order_id") String order_id,@Query("signature") String signature);
    /**
     * 个人中心_提现申请
     */
    @GET("https://app.backend.example/api/v1/user/applyCash")
    Call<BaseResponse<JSON>> applyCash(@Query("code") String code, @Query("money") String money, @Query("bank_id") String bank_id, @Query("token") String token,@Query("signature") String signature);

    /**
     * 个人中心_添加活动/修改
     */
    @GET("https://app.backend.example/api/v1/user/addActivity")
    Call<BaseResponse<Addactivity>> addactivity(@Query("id") String id, @Query("token") String token,@Query("signature") String signature);
    /**
     * 获取会诊记录分类
     */
    @GET("https://app.backend.example/api/v1/user/getHospitalCat")
    Call<BaseResponse<List<GetHospitalCat>>> getHospitalCat(@Query("province_id") String province_id, @Query("token") String token);

    /**
     * 会诊记录
     */

    @GET("https://app.backend.example/api/v1/user/hospitalSave")
    Call<BaseResponse<JSON>> hospitalsave(@Query("id") String id, @Query("title") String title, @Query("province_id") String province_id, @Query("token") String token);

    /**
     * Sends only id and token as query strings, with no signature, unlike many calls here. The
     * data is kept as raw JSON, so success is read from code through isOK and nothing else.
     */
    @GET("https://app.backend.example/api/v1/user/hospitalDel")
    Call<BaseResponse<JSON>> hospitaldel(@Query("id") String id, @Query("token") String token);

    /**
     * 发表新闻
     */

    @Multipart
    @POST("https://app.backend.example/api/v1/news/save")
    Call<BaseResponse<JSON>> save(@Part("title") String title,@Part("category") String category,@Part("remark") String remark,@Part("content") String content,@Part("explain_content") String explain_content,@Part("token") String token,@Part List<MultipartBody.Part> images);

    /***
     *已发文章或新闻
     */


    @GET("https://app.backend.example/api/v1/user/publishedNews")
    Call<BaseResponse<List<PublishedNews>>> publishedNews(@Query("page") int page, @Query("token") String token,@Query("signature") String signature);

    /***
     *个人中心_参加活动
     */


    @GET("https://app.backend.example/api/v1/user/enrollactivity")
    Call<BaseResponse<List<PublisheActivity>>> enrollActivity(@Query("page") int page, @Query("token") String token,@Query("signature") String signature);
    /***
     *个人中心_我的活动
     */


    @GET("https://app.backend.example/api/v1/user/activity")
    Call<BaseResponse<List<PublisheActivity>>> publisheActivity(@Query("page") int page, @Query("token") String token,@Query("signature") String signature);

    /**
     *个人中心_我的关注
     */
    @GET("https://app.backend.example/api/v1/user/favorites")
    Call<BaseResponse<List<Favorites>>> favorites(@Query("page") int page, @Query("token") String token,@Query("signature") String signature);

    /**
     * 申请成为专家可填写的职称列表
     */
    @GET("https://app.backend.example/api/v1/ConsultMagament/applyProfession")
    Call<BaseResponse<List<ApplyProfession>>> applyProfession(@Query("id") String id, @Query("token") String token,@Query("signature") String signature);
    /**
     * 专家回复诊断
     */
    @Multipart
    @POST("https://app.backend.example/api/v1/ConsultMagament/reply")
    Call<BaseResponse<JSON>> reply(@Part("id") String id,@Part("type") String type,@Part("content") String content,@Part MultipartBody.Part part,@Part("token") String token,@Part("length") String length,@Part("signature") String signature);
    /**
     * 会诊首页
     */
    @GET("https://app.backend.example/api/v1/ConsultMagament/consultList")
    Call<BaseResponse<List<ConsuLtlist>>> consultlist(@Query("currentday") String currentday, @Query("state") String state, @Query("page") int page, @Query("view_new")int view_new,@Query("getcount") int getcount, @Query("token") String token,@Query("signature") String signature);
    /**
     * 会诊首页_取消邀请
     */
    @GET("https://app.backend.example/api/v1/ConsultMagament/agree")
    Call<BaseResponse<JSON>> agree(@Query("id") String id, @Query("is_agree") String is_agree, @Query("token") String token);
    /**
     * 点赞
     */
    @GET("https://app.backend.example/api/v1/ConsultMagament/addLike")
    Call<BaseResponse<JSON>> addlike(@Query("id") String id, @Query("type") String type, @Query("token") String token,@Query("signature") String signature);
    /**
     * 会诊领取判断
     *
     */
    @GET("https://app.backend.example/api/v1/ConsultMagament/advise")
    Call<BaseResponse<JSON>> advise(@Query("id") String id, @Query("test") String test, @Query("image_text") String image_text, @Query("other_advise") String other_advise, @Query("token") String token,@Query("signature") String signature);

    /**
     * 医生回复专家
     */
    @FormUrlEncoded
    @POST("https://app.backend.example/api/v1/ConsultMagament/docToExportReply")
    Call<BaseResponse<JSON>> doctorReply(@Field("id") String id, @Field("content") String content, @Field("token") String token, @Field("signature") String signature);

    /**
     * 专家提交诊断 终止诊断
     */
    @GET("https://app.backend.example/api/v1/ConsultMagament/finish")
    Call<BaseResponse<JSON>> finish(@Query("id") String id, @Query("token") String token,@Query("signature") String signature);
    /**
     * 专家查看线下请求诊断列表
     */
    @GET("https://app.backend.example/api/v1/ConsultMagament/consultUserList")
    Call<BaseResponse<List<ConsultUserList>>> consultUserList(@Query("page") int page, @Query("token") String token,@Query("signature") String signature);

    /**
     * 专家查看会诊订单
     */

    @GET("https://app.backend.example/api/v1/ConsultMagament/consultUserMedicareList")
    Call<BaseResponse<List<ConsultUserMedicareList>>> consultUserMedicareList(@Query("user_id") String user_id, @Query("page") int page, @Query("token") String token, @Query("signature") String signature);

    /**
     *  会诊详情
     */
    @GET("https://app.backend.example/api/v1/ConsultMagament/consultdetail")
    Call<BaseResponse<MultipleItem>> multipleitem(@Query("oid") String oid,@Query("token") String token,@Query("signature") String signature);

    /**
     *  会诊详情
     */
    @GET("https://app.backend.example/api/v1/ConsultMagament/consultdetail")
    Call<BaseResponse<Consultdetail>> consultdetail(@Query("oid") String oid,@Query("token") String token,@Query("signature") String signature);

    /**
     * 可预约的医生专家列表
     */

    @GET("https://app.backend.example/api/v1/ConsultMagament/professionsList")
    Call<BaseResponse<List<ProfessionsList>>> professionsList( @Query("level") String level, @Query("keshi_id") String keshi_id, @Query("disease_id") String disease_id, @Query("page") int page, @Query("keyword") String keyword, @Query("token") String token);
    /**
     * 申请会诊
     */
    @GET("https://app.backend.example/api/v1/ConsultMagament/applyConsult")
    Call<BaseResponse<JSON>> applyConsult(@Query("mid") String mid, @Query("expert_id") String expert_id, @Query("token") String token,@Query("signature") String signature);
    /**
     * 会诊数量
     */
    @GET("https://app.backend.example/api/v1/ConsultMagament/consultUserMedicareList")
    Call<BaseResponse<MedicareListGetcount>> medicareListgetcount(@Query("user_id") String user_id, @Query("page") int page, @Query("token") String token, @Query("getcount") String getcount, @Query("signature") String signature);
    /**
     * 申请会诊记录
     */
    @GET("https://app.backend.example/api/v1/ConsultMagament/applyConsultList")
    Call<BaseResponse<List<ApplyConsultList>>> applyConsultList(@Query("page") int page, @Query("token") String token,@Query("signature") String signature);
    /**
     * 诊断导出
     */
    @GET("https://app.backend.example/api/v1/ConsultMagament/exportInfo")
    Call<BaseResponse<ExportInfo>> exportInfo(@Query("id") String id,@Query("token") String token);

    /**
     * 病历详情
     */
    @GET("https://app.backend.example/api/v1/ConsultMagament/medicaredetail")
    Call<BaseResponse<MedicareDetail>> medicaredetail(@Query("id") String id,@Query("signature") String signature);
    /**
     * 医院数据
     */
    @GET("https://app.backend.example/api/v1/Plat/index")
    Call<BaseResponse<List<Plat>>> plat(@Query("signature") String signature, @Query("id") String id);

    /**
     * 银行卡详情
     */
    @GET("https://app.backend.example/api/v1/bankcard/info")
    Call<BaseResponse<BankCardInfo>> bankcard_info(@Query("id") String id, @Query("token") String token,@Query("signature") String signature);

    /**
     *  银行卡默认或删除
     */

    @GET("https://app.backend.example/api/v1/bankcard/del")
    Call<BaseResponse<JSON>> bankcard_del(@Query("id") String id, @Query("token") String token,@Query("signature") String signature);
    /**
     * 设置默认银行卡
     */
    @GET("https://app.backend.example/api/v1/bankcard/setDefault")
    Call<BaseResponse<JSON>> setDefault(@Query("id") String id, @Query("is_default") String is_default, @Query("token") String token,@Query("signature") String signature);
    /**
     * 默认银行卡
     */
    @GET("https://app.backend.example/api/v1/bankcard/defaultBank")
    Call<BaseResponse<Defaultbank>> defaultbank( @Query("id") String id, @Query("token") String token,@Query("signature") String signature);
    /**
     * 数据加载
     */
    @GET("https://app.backend.example/api/v1/ConsultMagament/diseaseCat")
    Call<BaseResponse<List<DiseaseCat>>> diseaseCat();

    /**
     * 用户 医院一级分类
     */
    @GET("https://app.backend.example/api/v1/user/getDisSubCat")
    Call<BaseResponse<List<GetDisSubCat>>> getDisSubCat(@Query("parent_id") String parent_id, @Query("signature")String signature);

    /**
     * 用户 医院目录
     */

    @GET("https://app.backend.example/api/v1/user/getDisSubs")
    Call<BaseResponse<List<GetDisSubs>>> getDisSubs(@Query("ids") String ids, @Query("signature")String signature);

    /**
     * 我的医生_信息
     */
    @GET("https://app.backend.example/api/v1/ConsultMagament/corpationAgreeCount")
    Call<BaseResponse<MyDoctorMessageModel>> my_doctor_message(@Query("token") String token);

    /**
     * 我的医生
     */
    @GET("https://app.backend.example/api/v1/ConsultMagament/corpation")
    Call<BaseResponse<List<Corpation>>> corpation(@Query("page")int page, @Query ("type")String type, @Query ("token")String token);
    /**
     * 添加协议 删除好友
     */

    @GET("https://app.backend.example/api/v1/ConsultMagament/addCorpation")
    Call<BaseResponse<JSON>> addCorpation(@Query("foreign_id")String foreign_id,@Query("type")String type,@Query("is_add")String is_add,@Query ("token")String token);
    /**
     * 添加协议 删除好友
     */
    @GET("https://app.backend.example/api/v1/ConsultMagament/corpationAgree")
    Call<BaseResponse<List<CorpationAgre>>> corpationAgree(@Query("page")int page, @Query ("token")String token);
    /**
     * 公益活动加载
     */
    @GET("https://app.backend.example/api/v1/Activity/index")
    Call<BaseResponse<List<Index>>> activity_index(@Query("page") int page,@Query("token") String token,@Query("signature") String signature);
    /**
     * 我的活动
     */
    @GET("https://app.backend.example/api/v1/user/activitymm")
    Call<BaseResponse<List<Activitymm>>> activitymm(@Query("token") String token,@Query("page")int page,@Query("id") String id,@Query("signature") String signature);

    /**
     * 申请活动点
     */
    @Multipart
    @POST("https://app.backend.example/api/v1/Activity/save")
    Call<BaseResponse<JSON>> activity_save(@Part("title") String title, @Part("start_time") String start_time, @Part("end_time") String end_time, @Part("content") String content, @Part List<MultipartBody.Part> Image,@Part("token") String token,@Part("signature") String signature);
    /**
     * 活动详情
     */
    @GET("https://app.backend.example/api/v1/Activity/info")
    Call<BaseResponse<ActivityInfo>> activity_info(@Query("id") String id,@Query("token") String token);

}
