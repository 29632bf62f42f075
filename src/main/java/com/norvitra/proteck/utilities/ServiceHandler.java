package com.norvitra.proteck.utilities;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ServiceHandler {
    private static final String ORIGIN = "https://api.learning.example";
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * Sends the request and returns the response body as text. Method 2 is POST with the body;
     * any other method is a GET. The system property proteck.api, when set, replaces the origin.
     */
    public String makeServiceCall(String url, int method, FormBody body) throws IOException {
        String api = System.getProperty("proteck.api");
        if (api != null) {
            url = url.replace(ORIGIN, api);
        }
        Request.Builder request = new Request.Builder().url(url);
        if (method == 2) {
            request.post(body);
        }
        try (Response response = client.newCall(request.build()).execute()) {
            return response.body().string();
        }
    }
}
