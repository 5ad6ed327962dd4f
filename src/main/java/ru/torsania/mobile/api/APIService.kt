/*
 * Builds Retrofit clients for any base URL, all writing through one 50 MiB OkHttp disk cache kept
 * in the app cache directory. Every call to build reads httpClient, whose getter makes a new
 * OkHttpClient each time. In that client a header interceptor adds the JSON Accept header and,
 * when a token is stored, a Bearer Authorization header. A connectivity interceptor then chooses
 * between network and cache, and debug builds also log bodies. The cache is created when the
 * companion first loads, so App.getInstance() must already be set up by then.
 */
package ru.torsania.mobile.api

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import okhttp3.Cache
import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import ru.torsania.mobile.BuildConfig
import ru.torsania.mobile.app.App
import ru.torsania.mobile.utils.FLog
import java.util.concurrent.TimeUnit

class APIService {

    companion object Factory {
        /**
         * 50 * 1024 * 1024 = 52,428,800 bytes, computed as an Int (well within range) and then
         * widened to Long.
         */
        val cacheSize = (50 * 1024 * 1024).toLong()
        val networkCache = Cache(
            App.getInstance().applicationContext.cacheDir,
            cacheSize
        )

        /**
         * Each call creates a new Retrofit and OkHttpClient, but they all use the same
         * networkCache instance.
         */
        fun build(url: String): Retrofit {
            return Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient)
                .build()
        }

        /**
         * A computed getter rather than a stored value, so every access builds a fresh client and
         * fresh interceptors.
         */
        private val httpClient: OkHttpClient
            get() {
                val headerInterceptor1 = object : Interceptor {
                    override fun intercept(chain: Interceptor.Chain): Response {
                        val originalRequest: Request = chain.request()
                        val requestBuilder = originalRequest.newBuilder()
                            .addHeader("Accept", "application/json")
                        // The token is read on every request, so a login or logout takes effect on
                        // the next call without rebuilding the client.
                        val accessToken =
                            App.getInstance().userManager.accessToken

                        if (!accessToken.isNullOrEmpty()) {
                            requestBuilder
                                .addHeader("Authorization", "Bearer $accessToken")
                        }

                        // The failure is logged with the original URL and then rethrown, so
                        // callers still receive the exception.
                        try {
                            val newRequest = requestBuilder.build()
                            return chain.proceed(newRequest)
                        } catch (e: Exception) {
                            FLog.e(
                                "APIService",
                                "Request to ${originalRequest.url} failed",
                                e
                            )
                            throw e
                        }
                    }
                }

                // Go to the network only when it is validated, otherwise answer from the cache
                val connectivityInterceptor = Interceptor { chain ->
                    var request = chain.request()
                    val cm =
                        App.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                    val activeNetwork = cm.activeNetwork
                    val caps = cm.getNetworkCapabilities(activeNetwork)
                    // Both INTERNET and VALIDATED are required. With no active network, caps is
                    // null and the request is sent cache-only, where OkHttp answers a missing
                    // cache entry with a 504 instead of going online.
                    request = if (caps != null && caps.hasCapability(
                            NetworkCapabilities.NET_CAPABILITY_INTERNET
                        ) && caps.hasCapability(
                            NetworkCapabilities.NET_CAPABILITY_VALIDATED
                        )
                    ) request.newBuilder().cacheControl(CacheControl.FORCE_NETWORK).build()
                    else request.newBuilder().cacheControl(CacheControl.FORCE_CACHE).build()
                    chain.proceed(request)
                }


                // Application interceptors run in the order they are added, so headers are set
                // before the cache decision and before logging.
                val httpClient = OkHttpClient.Builder()
                    .readTimeout(120, TimeUnit.SECONDS)
                    .connectTimeout(120, TimeUnit.SECONDS)
                    .writeTimeout(600, TimeUnit.SECONDS)
                    .addInterceptor(headerInterceptor1)
                    .addInterceptor(connectivityInterceptor)
                    .cache(networkCache)

                // Logging is added last, so it sees the final headers. redactHeader masks the
                // token value in the logged output.
                if (BuildConfig.DEBUG) {
                    val interceptor =
                        HttpLoggingInterceptor { message -> FLog.d(message) }
                    interceptor.level = HttpLoggingInterceptor.Level.BODY
                    interceptor.redactHeader("Authorization")
                    httpClient.addInterceptor(interceptor)
                }
                return httpClient.build()
            }
    }
}
