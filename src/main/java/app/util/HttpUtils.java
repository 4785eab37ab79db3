/*
 * Sends a string as a blocking HTTP POST with a UTF-8 body and returns the response body as one
 * string. On any failure it returns an empty string. It runs on the calling thread, so on Android
 * it has to be called off the main thread.
 */
package app.util;

import app.util.log.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * httpPost请求
 */

public class HttpUtils {
    public static String post(String url, String jsonString) {
        // Starts empty, so a failed request returns "" rather than null. Callers see "" both for a
        // failure and for an empty body.
        String responseStr = "";
        HttpURLConnection urlConnection;
        OutputStream outStream = null;
        BufferedReader br = null;
        try {
            URL reqURL = new URL(url);
            urlConnection = (HttpURLConnection) reqURL.openConnection();
            // Connecting and reading each wait up to 60 seconds before throwing, which ends in the
            // catch.
            urlConnection.setConnectTimeout(60000);
            urlConnection.setReadTimeout(60000);
            urlConnection.setRequestMethod("POST");
            urlConnection.setDoOutput(true);
            urlConnection.setDoInput(true);
            outStream = urlConnection.getOutputStream();
            outStream.write(jsonString.getBytes(StandardCharsets.UTF_8));
            outStream.flush();
            String read;
            // getInputStream throws for 4xx and 5xx status codes, so those replies also end in the
            // catch with an empty result.
            br = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
            while ((read = br.readLine()) != null) {
                // Lines are joined with no separator, so line breaks in the body are dropped.
                responseStr = responseStr + read;
            }
            Logger.e("HttpPostUtils", "result:" + responseStr + ",  response code:" + urlConnection.getResponseCode() + "\nparams:" + jsonString);
        } catch (Exception e) {
            Logger.e("HttpPostUtils", "POST 请求出现异常");
            e.printStackTrace();
        } finally {
            try {
                if (outStream != null) {
                    outStream.close();
                }
                if (br != null) {
                    br.close();
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }

        return responseStr;
    }
}
