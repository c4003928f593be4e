/*
 * Downloads the contract agreement with a GET to the API base URL plus "GetContractAgreement",
 * sending the stored token as the Authorization header, and streams the body into a file. Below
 * Lollipop the client takes ApiClient's SSL settings, and I/O failures are only logged.
 */
package com.calvivel.bistrozaim.api;

import android.os.Build;

import okio.Source;
import okio.Okio;

import java.io.File;
import java.io.IOException;

import timber.log.Timber;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ContractDownloader {
    private String authToken;

    public ContractDownloader(String authToken) {
        this.authToken = authToken;
    }

    /**
     * Downloads the contract agreement into the given file
     *
     * @param path      the file path
     */
    public void downloadContract(File path) {
        OkHttpClient.Builder okClientBuilder = new OkHttpClient.Builder();
        OkHttpClient okHttpClient;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            okHttpClient = okClientBuilder.build();
        } else {
            okClientBuilder = ApiClient.applySslConfig(okClientBuilder);
            okHttpClient = okClientBuilder.build();
        }
        try {
            String url = ApiClient.getBaseUrl(11);
            Request request = new Request.Builder()
                    .url(url + "GetContractAgreement")
                    .addHeader("Authorization", authToken)
                    .addHeader("Content-Type", "application/pdf")
                    .build();
            // execute blocks the calling thread until the server replies.
            Response response = okHttpClient.newCall(request).execute();
            // An error status carries no document, so nothing is written.
            if (!response.isSuccessful()) {
                response.close();
                return;
            }
            Source s = response.body().source();
            okio.BufferedSink sink = Okio.buffer(Okio.sink(path));
            // Each read appends up to 2048 bytes to the sink's own buffer until the source reports
            // -1, and the flush below writes them to the file.
            while (s.read(sink.getBuffer(), 2048L) != -1L) {
            }
            sink.writeAll(s);
            sink.flush();
            sink.close();
        } catch (IOException e) {
            Timber.d("rrr2 %s", e.toString());
        }
    }

}
