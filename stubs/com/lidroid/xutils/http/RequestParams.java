// Stand-in for xUtils (com.lidroid.xutils), which no registry serves (see the class comment).
package com.lidroid.xutils.http;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for xUtils' RequestParams (library not served): request headers, query string
 * parameters and a body (an entity, or form fields sent url-encoded).
 */
public class RequestParams {
    private final List<Header> headers = new ArrayList<Header>();
    private List<NameValuePair> queryStringParams;
    private List<NameValuePair> bodyParams;
    private HttpEntity bodyEntity;

    public void addHeader(String name, String value) {
        headers.add(new BasicHeader(name, value));
    }

    public List<Header> getHeaders() {
        return headers;
    }

    public void addQueryStringParameter(String name, String value) {
        if (queryStringParams == null) {
            queryStringParams = new ArrayList<NameValuePair>();
        }
        queryStringParams.add(new BasicNameValuePair(name, value));
    }

    /** null until a parameter is added. */
    public List<NameValuePair> getQueryStringParams() {
        return queryStringParams;
    }

    /**
     * Only text fields are taken here; xUtils' RequestParams also takes files, sent as a multipart
     * body.
     */
    public void addBodyParameter(String name, String value) {
        if (bodyParams == null) {
            bodyParams = new ArrayList<NameValuePair>();
        }
        bodyParams.add(new BasicNameValuePair(name, value));
    }

    public void setBodyEntity(HttpEntity bodyEntity) {
        this.bodyEntity = bodyEntity;
    }

    /** The body entity if set, else the form fields, else null (no body). */
    public HttpEntity getEntity() {
        if (bodyEntity != null || bodyParams == null) {
            return bodyEntity;
        }
        ByteArrayEntity form = new ByteArrayEntity(encode(bodyParams).getBytes(StandardCharsets.UTF_8));
        form.setContentType("application/x-www-form-urlencoded; charset=UTF-8");
        return form;
    }

    /** name=value pairs joined by '&', each part url-encoded as UTF-8. */
    public static String encode(List<NameValuePair> pairs) {
        StringBuilder sb = new StringBuilder();
        try {
            for (NameValuePair pair : pairs) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=');
                sb.append(pair.getValue() == null ? "" : URLEncoder.encode(pair.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}
