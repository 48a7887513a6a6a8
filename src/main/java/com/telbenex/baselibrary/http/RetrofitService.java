package com.telbenex.baselibrary.http;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * describe：通用接口，url为相对baseUrl的路径（可带查询参数）或完整地址
 */

public interface RetrofitService {

    /*** GET，无参数（参数已拼在url中）*/
    @GET
    Call<ResponseBody> networkLoading(@Url String url);

    /*** POST表单（application/x-www-form-urlencoded），map不能为空*/
    @FormUrlEncoded
    @POST
    Call<ResponseBody> networkLoading(@Url String url, @FieldMap Map<String, String> map);

    /*** POST表单（application/x-www-form-urlencoded），map不能为空*/
    @FormUrlEncoded
    @POST
    Call<ResponseBody> networkLoadingNew(@Url String url, @FieldMap Map<String, String> map);

    /*** POST请求体（json或调用方拼好的表单）*/
    @POST
    Call<ResponseBody> networkLoading(@Url String url, @Body RequestBody body);
}
