/*
 * Declares the Retrofit POST endpoints, each returning the response body as a String. The
 * overloads differ in route and body: no body, a multipart upload with text parts, or URL-encoded
 * fields.
 */
package com.braderen.mm.widget;

import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;

/**
 * 封装的接口
 *
 */

public interface ApiService {

    @POST("index/getreturn")
    Call<String> call();


    @Multipart
    @POST("api/upfile.php")
    Call<String> call(@PartMap Map<String, String> maps, @Part MultipartBody.Part file);


    /**
     * Both path segments come from the arguments, so this one method reaches any two-level route.
     */
    @FormUrlEncoded
    @POST("{left}/{right}")
    Call<String> call(
            @Path("left") String left,
            @Path("right") String right,
            @FieldMap Map<String, String> maps);


    @FormUrlEncoded
    @POST("api/{right}")
    Call<String> call(
            @Path("right") String right,
            @FieldMap Map<String, String> maps);


}
