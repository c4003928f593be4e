/*
 * Builds the Retrofit client behind APIInterface. createApi and createApiWithToken each call
 * initRetrofit, which replaces the shared retrofit field with a new OkHttpClient. That client's
 * interceptors add the static authToken, react to HTTP 500 and to timeouts, and buffer every
 * response body. Gson parses the bodies, NullBodySafeConverterFactory turns an empty body into
 * null, and RxJava2CallAdapterFactory lets interface methods return Single. ContractDownloader
 * also uses getBaseUrl and applySslConfig.
 */
package com.calvivel.bistrozaim.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.Toast;

import com.calvivel.bistrozaim.R;
import com.calvivel.bistrozaim.activity.NoInternetActivity;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.net.SocketTimeoutException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
    private static Retrofit retrofit;
    /**
     * The header interceptor reads this on each request rather than when the client is built, so a
     * new value reaches every api instance. createApi leaves it at whatever value was last set.
     */
    static String authToken;
    public static int prodEnvironment = 1;
    private static int currentEnvironment = prodEnvironment;
    public static int testEnvironment = 0;

    /**
     * Registered ahead of Gson, so Retrofit asks it first, and it wraps the next converter, which
     * is Gson. A body whose length is 0 yields null instead of a parse error, while an unknown
     * length (-1) still goes to Gson.
     */
    public static class NullBodySafeConverterFactory extends Converter.Factory {
        public Converter<ResponseBody, ?> responseBodyConverter(Type type,
                                                                Annotation[] annotations, Retrofit retrofit) {
            final Converter<ResponseBody, ?> delegate =
                    retrofit.nextResponseBodyConverter(this, type, annotations);

            return body -> {
                if (body.contentLength() == 0) return null;
                return delegate.convert(body);
            };
        }
    }

    /**
     * Creates api instance for calls that do not require authentication token
     *
     * @param context the current Android context
     * @return the API interface instance
     */
    public static APIInterface createApi(final Context context) {
        initRetrofit(context);
        return retrofit.create(APIInterface.class);
    }
    /**
     * The token goes into the shared static field, so calls from api instances created before or
     * after this one also carry it.
     */
    public static APIInterface createApiWithToken(final Context context,String token) {
        authToken = token;
        initRetrofit(context);
        return retrofit.create(APIInterface.class);
    }

    /**
     * Gets the API base url.
     *
     * @param environment the url identifier, 11 for the API
     * @return the url string, or null for any other identifier
     */
    public static String getBaseUrl(int environment) {
        String url = null;
        // Only 11 names a URL, and the system property, when set, overrides the default host.
        if (environment == 11) {
            url = System.getProperty("bistrozaim.api.baseUrl", "https://app-api.loans.example/api/");
        }
        return url;
    }

    /**
     * Initialization method of Retrofit instance
     *
     * @param context the current Android context
     */
    private static void initRetrofit(final Context context) {
        // Interceptors
        final HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        // addHeader sends the token exactly as given, with no scheme prefix, while header replaces
        // any Content-Type already on the request.
        Interceptor headerAuthorizationInterceptor = chain -> {
            Request.Builder builder = chain.request().newBuilder();
            if (null != authToken) {
                builder.addHeader("Authorization", authToken);
            }
            builder.header("Content-Type", "application/json");
            return chain.proceed(builder.build());
        };

        OkHttpClient.Builder okClientBuilder = new OkHttpClient.Builder();
        // OkHttp runs application interceptors in the order they were added: logging, the 500
        // check, body buffering, then the header interceptor. The logger therefore sees each
        // request before Authorization and Content-Type are added.
        okClientBuilder.addInterceptor(loggingInterceptor).addInterceptor(chain -> {
            Response response = chain.proceed(chain.request());
            // The response is still returned after the activity starts, so the caller's callback
            // or Single also receives the 500.
            if (response.code() == 500) {
                Intent i = new Intent(context, NoInternetActivity.class);
                i.putExtra("descr", context.getString(R.string.error_server_connection_retry));
                context.startActivity(i);
            }
            return response;
        })
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .addInterceptor(chain -> {
                    // Reading the whole body into a string and wrapping it in a new ResponseBody
                    // gives later stages a body with a known content length. An empty reply then
                    // measures 0 in NullBodySafeConverterFactory.
                    try {
                        Response response = chain.proceed(chain.request());
                        Response.Builder builder = response.newBuilder();
                        ResponseBody body = response.body();
                        String stringBody = body.string();
                        builder.body(ResponseBody.create(body.contentType(), stringBody));
                        return builder.build();
                    } catch (SocketTimeoutException e) {
                        // context must be an Activity here, or the cast throws.
                        e.printStackTrace();
                        ((Activity) context).runOnUiThread(() -> Toast.makeText(context, context.getString(R.string.error_server_connection_retry), Toast.LENGTH_SHORT).show());
                        // The request is retried once, outside the try, so a second timeout
                        // propagates to the caller.
                        return chain.proceed(chain.request());
                    }
                });
        okClientBuilder.addInterceptor(headerAuthorizationInterceptor);
        OkHttpClient client;
        // Devices below Lollipop (API 21) get the explicit trust manager and host name check from
        // applySslConfig.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            client = okClientBuilder.build();
        } else {
            client = applySslConfig(okClientBuilder).build();
        }
        // NullBodySafeConverterFactory must stay before Gson for its empty-body check to run.
        retrofit = new Retrofit.Builder()
                .baseUrl(ApiClient.getBaseUrl(11))
                .addConverterFactory(new NullBodySafeConverterFactory())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(client)
                .build();
    }

    public static void setCurrentEnvironment(int currentEnvironment) {
        ApiClient.currentEnvironment = currentEnvironment;
    }


    /**
     * Any later createApi or createApiWithToken call overwrites the instance set here.
     */
    public static void setRetrofit(Retrofit retrofit) {
        ApiClient.retrofit = retrofit;
    }

    /**
     * Installs an SSL socket factory backed by the platform's default trust store
     * and restricts the accepted host names to the API hosts.
     *
     * @param okClientBuilder The retrofit okhttpclient builder for this application
     * @return The modified client builder object
     */
    public static OkHttpClient.Builder applySslConfig(final OkHttpClient.Builder okClientBuilder) {
        try {
            // Trust manager that validates certificate chains against the system trust store
            TrustManagerFactory trustManagerFactory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trust store, and the
            // first trust manager it returns is cast to X509TrustManager.
            trustManagerFactory.init((KeyStore) null);
            final X509TrustManager trustManager = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];

            final SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, new TrustManager[]{trustManager}, new SecureRandom());
            final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

            okClientBuilder.sslSocketFactory(sslSocketFactory, trustManager);
            // The certificate must name the host, as in the default check, and the host must
            // occur as a substring of one of the two URL strings, for example "app-api.loans.example".
            okClientBuilder.hostnameVerifier((hostname, session) ->
                    javax.net.ssl.HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session)
                            && ("https://test-app-api.loans.example/api/".contains(hostname)
                            || "https://app-api.loans.example/api/".contains(hostname)));

            return okClientBuilder;
        } catch (Exception e) {
            // Any setup failure is rethrown unchecked, so building the client fails instead of
            // going on without these SSL settings.
            throw new RuntimeException(e);
        }
    }

}
