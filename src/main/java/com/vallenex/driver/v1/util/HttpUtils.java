/*
 * Sends one blocking HTTP GET or POST with string parameters and returns the response body decoded
 * as UTF-8. Each call creates its own client and closes the response, then the client, before
 * returning. getPairList turns the parameter map into query pairs for GET and into a URL-encoded
 * form body for POST. A malformed GET URL surfaces as IllegalArgumentException.
 */
package com.vallenex.driver.v1.util;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import thirdparty.org.apache.http.HttpEntity;
import thirdparty.org.apache.http.NameValuePair;
import thirdparty.org.apache.http.ParseException;
import thirdparty.org.apache.http.client.ClientProtocolException;
import thirdparty.org.apache.http.client.entity.UrlEncodedFormEntity;
import thirdparty.org.apache.http.client.methods.CloseableHttpResponse;
import thirdparty.org.apache.http.client.methods.HttpGet;
import thirdparty.org.apache.http.client.methods.HttpPost;
import thirdparty.org.apache.http.client.utils.URIBuilder;
import thirdparty.org.apache.http.impl.client.CloseableHttpClient;
import thirdparty.org.apache.http.impl.client.HttpClients;
import thirdparty.org.apache.http.message.BasicNameValuePair;
import thirdparty.org.apache.http.util.EntityUtils;

public class HttpUtils {
    /**
     * The same charset decodes response bodies and encodes POST form bodies.
     */
    public static final String ENCODING = "UTF-8";

    /**
     * get请求
     *
     * @param url        url地址
     * @param path       url后面的路径
     * @param bearerAuth http认证
     * @param params     参数
     */
    public static String get(String url, String path, String bearerAuth, Map<String, Object> params) {
        // A failed request reaches the caller as an unchecked exception (an IOException wrapped in
        // UncheckedIOException); "" means the response had no body.
        String result = "";
        // 获得Http客户端(可以理解为:你得先有一个浏览器;注意:实际上HttpClient与浏览器是不一样的)
        CloseableHttpClient httpClient = HttpClients.createDefault();
        String completeUrl = url + path;

        // Get请求
        try {
            // 设置参数
            URIBuilder uriBuilder = new URIBuilder(completeUrl);
            List<NameValuePair> list = getPairList(params);
            uriBuilder.setParameters(list);
            HttpGet httpGet = new HttpGet(uriBuilder.build());
            // The header value is sent exactly as given, so the caller must include the scheme,
            // e.g. "Bearer abc".
            if (bearerAuth != null) {
                httpGet.setHeader("Authorization", bearerAuth);
            }

            CloseableHttpResponse response = httpClient.execute(httpGet);
            // The inner finally closes the response even when reading the body fails, before the
            // outer finally closes the client.
            try {
                HttpEntity entity = response.getEntity();
                if (entity != null) {
                    result = EntityUtils.toString(entity, ENCODING);
                }
            } finally {
                response.close();
            }
        } catch (ClientProtocolException e) {
            // ClientProtocolException is an IOException, so it is wrapped the same way as the
            // other I/O failures.
            throw new UncheckedIOException(e);
        } catch (ParseException e) {
            // ParseException is unchecked and is rethrown unwrapped.
            throw e;
        } catch (IOException e) {
            throw new UncheckedIOException(e);

        } catch (URISyntaxException e) {
            // A URL that URIBuilder cannot parse is reported as a bad argument rather than an I/O
            // failure.
            throw new IllegalArgumentException(e);
        } finally {
            try {
                // A failure to close is only printed, so it never replaces the result or an
                // exception already propagating.
                httpClient.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * post请求
     *
     * @param url        url地址
     * @param path       url后面的路径
     * @param bearerAuth http认证
     * @param params     参数
     */
    public static String post(String url, String path, String bearerAuth, Map<String, Object> params) {
        // Stays "" when the response carries no entity.
        String result = "";
        // 获得Http客户端(可以理解为:你得先有一个浏览器;注意:实际上HttpClient与浏览器是不一样的)
        CloseableHttpClient httpClient = HttpClients.createDefault();
        String completeUrl = url + path;
        HttpPost httpPost = new HttpPost(completeUrl);
        // 设置参数
        try {
            // For POST the parameters go in the body, not the query string.
            UrlEncodedFormEntity requestEntity = getRequestEntity(params);
            // 把参数放入请求对象中
            httpPost.setEntity(requestEntity);
            if (bearerAuth != null) {
                httpPost.setHeader("Authorization", bearerAuth);
            }

            CloseableHttpResponse response = httpClient.execute(httpPost);
            try {
                HttpEntity entity = response.getEntity();
                if (entity != null) {
                    result = EntityUtils.toString(entity, ENCODING);
                }
            } finally {
                response.close();
            }
        } catch (ClientProtocolException e) {
            throw new UncheckedIOException(e);
        } catch (ParseException e) {
            throw e;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } finally {
            try {
                httpClient.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * http请求参数设置
     *
     * @param params 参数
     * @throws UnsupportedEncodingException
     */
    private static UrlEncodedFormEntity getRequestEntity(Map<String, Object> params)
            throws UnsupportedEncodingException {
        List<NameValuePair> pairList = getPairList(params);
        // Encodes names and values as UTF-8 form data, so {"q":"a b"} becomes q=a+b.
        return new UrlEncodedFormEntity(pairList, ENCODING);
    }

    /**
     * 获取请求参数 NameValuePair
     *
     * @param params 参数
     */
    private static List<NameValuePair> getPairList(Map<String, Object> params) {
        List<NameValuePair> pairList = new ArrayList<NameValuePair>();

        // params must not be null; an empty map yields no pairs.
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            // Each value is sent as its toString(), so 42 becomes "42"; a null value throws
            // NullPointerException.
            pairList.add(new BasicNameValuePair(entry.getKey(), entry.getValue().toString()));
        }
        return pairList;
    }

}
