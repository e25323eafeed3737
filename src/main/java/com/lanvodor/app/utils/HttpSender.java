/*
 * Sends request objects to the app's HTTP server with Apache Commons HttpClient and returns the
 * response body as a UTF-8 string, or null. executeRequest and executeAnnotated dispatch on the
 * ApiMessage method value. Value 0 posts the request's JSON, or for UploadImgReq a multipart
 * upload of image files; value 1 issues a GET whose query string is built by reflection over the
 * request's non-null fields. buildUrl assembles the JSON and GET URLs, and performRequest adds the
 * annotation headers and retries on network errors. Every method comes from newGetMethod or
 * newPostMethod, which ask for gzip and set UTF-8; each request uses a fresh HttpClient, and
 * gzip-encoded responses are unwrapped before reading.
 */
package com.lanvodor.app.utils;

import android.text.TextUtils;
import android.util.Log;

import com.lanvodor.app.App;
import com.lanvodor.app.annotation.ApiMessage;
import com.lanvodor.app.msg.ReqBase;
import com.lanvodor.app.msg.UploadImgReq;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.HttpMethodBase;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.ByteArrayRequestEntity;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.apache.commons.httpclient.params.HttpConnectionManagerParams;
import org.apache.commons.httpclient.params.HttpMethodParams;

/**
 * Http传输请求。
 *
 */
public class HttpSender {
    /**
     * 由对象的非空字段生成查询串
     *
     */
	private static String buildQuery(final Object obj) {
        // Returns null when there are no fields, and an empty string when every value is null;
        // buildUrl treats both as no query. Example: a=1, b=null, c="x" gives "?a=1&c=x". Names
        // and toString values are appended as they are, without URL encoding.
        final Reflector reflector = new Reflector(obj);
        final Field[] fields = reflector.getAllFields();
        if (EmptyUtils.isEmpty(fields)) {
            return null;
        }

        Object fieldVal = null;
        boolean firstParam = true;
        final StringBuilder sb = new StringBuilder();
        for (final Field field : fields) {
            fieldVal = reflector.getField(field);
            if (fieldVal != null) {
                 if (firstParam) {
                    sb.append('?');
                    firstParam = false;
                } else {
                    sb.append('&');
                }

                sb.append(field.getName());
                sb.append("=");
                sb.append(fieldVal.toString());
            }
        }

        return sb.toString();
    }

    /**
     * 创建httpclient
     *
     */
    private static HttpClient createHttpClient() {
        // Connection timeout 10 s, socket read timeout 30 s, Nagle's algorithm off. A new client
        // is built for every request, so nothing is shared between calls.
        final HttpClient httpClient = new HttpClient();
        final HttpConnectionManagerParams httpParams = httpClient.getHttpConnectionManager().getParams();
        httpParams.setConnectionTimeout(10000);
        httpParams.setSoTimeout(30000);
        httpParams.setTcpNoDelay(true);
        return httpClient;
    }

    /**
     * 按消息注解的方法类型发送请求：0 为 POST，1 为 GET。
     *
     */
    public static String executeRequest(final ReqBase req, final ApiMessage apim) {
        // Uploads are recognised by the request's type, not by the annotation; any method value
        // other than 0 or 1 throws.
        if (apim == null) {
            throw new RuntimeException("无效消息体");
        }

        if (apim.method() == 0) {
            if (req instanceof UploadImgReq) {
                return HttpSender.uploadImage((UploadImgReq) req, apim);
            } else {
            	return HttpSender.postRequest(req, apim);
            }
        } else if (apim.method() == 1) {
        	return HttpSender.getRequest(req, apim);
        } else {
            throw new RuntimeException("method错误");
        }
    }

    /**
     * Same dispatch as executeRequest, with the ApiMessage read from the request's runtime class;
     * a class without the annotation throws.
     */
    public static String executeAnnotated(final ReqBase req) {
        final ApiMessage apim = req.getClass().getAnnotation(ApiMessage.class);
        if (apim == null) {
            throw new RuntimeException("无效消息体");
        }

        if (apim.method() == 0) {
            if (req instanceof UploadImgReq) {
                return HttpSender.uploadImage((UploadImgReq) req, apim);
            } else {
            	return HttpSender.postRequest(req, apim);
            }
        } else if (apim.method() == 1) {
        	return HttpSender.getRequest(req, apim);
        } else {
            throw new RuntimeException("method错误");
        }
    }

    /**
     * 上传图片。
     *
     */
    private static String uploadImage(final UploadImgReq req, final ApiMessage apim) {
        // The URL comes from the request itself rather than buildUrl, and none of the annotation
        // headers are sent.
        final PostMethod httpPost = newPostMethod(req.getServerUrl());

        try {
            // 组装附件文件
            final List<String> imgList = req.getUploaded_file();
            // A null or empty image list returns null before any network call; finally still
            // releases the unexecuted method.
            if (imgList == null) {
                return null;
            }

            final int paramCount = imgList.size();
            if (paramCount == 0) {
                return null;
            }

            String imagePath;
            final FilePart[] fileParts = new FilePart[paramCount];
            int i = 0;
            for (final Iterator<String> iter = imgList.iterator(); iter.hasNext(); i += 1) {
                imagePath = iter.next();
                // Parts are named uploaded_file[0], uploaded_file[1] and so on in list order, each
                // labelled image/png. FilePart throws FileNotFoundException for a missing path,
                // which is caught below and yields null.
                fileParts[i] = new FilePart("uploaded_file[" + Integer.toString(i) + "]", new File(imagePath));
                fileParts[i].setContentType("image/png");
            }

            // One slot beyond the files holds the "type" text field, placed last.
            final Part[] parts = new Part[paramCount + 1];
            for (i = 0; i < paramCount; i += 1) {
                parts[i] = fileParts[i];
            }

            // 添加type参数
            parts[paramCount] = new StringPart("type", req.getType());

            // 设置请求内容
            httpPost.setRequestEntity(new MultipartRequestEntity(parts, httpPost.getParams()));

            // 执行请求
            final HttpClient httpClient = createHttpClient();
            // A non-200 status throws an unchecked RuntimeException that none of the catch blocks
            // below handle, so it reaches the caller after finally releases the connection.
            if (httpClient.executeMethod(httpPost) != HttpStatus.SC_OK) {
                throw new RuntimeException();
            }

            // 读取请求结果
            InputStream responseIn = httpPost.getResponseBodyAsStream();

            // 处理gzip
            final Header ceHeader = httpPost.getResponseHeader("Content-Encoding");
            // Matches any Content-Encoding value containing "gzip", ignoring case.
            if ((ceHeader != null)
                && ceHeader.getValue().toLowerCase(Locale.getDefault()).contains("gzip")) {
                responseIn = new GZIPInputStream(responseIn);
            }

            final String ret = StringUtils.readStream(responseIn, "utf-8");
            Log.d("HttpUtils", ret);
            return ret;
        } catch (final FileNotFoundException fne) {
            // 文件不存在
            fne.printStackTrace();
        } catch (final HttpException he) {
            // 网络错误
            he.printStackTrace();
        } catch (final IOException ioe) {
            // 网络错误
            ioe.printStackTrace();
        } finally {
            // Releasing also closes the response stream; the body was read into a string before.
            httpPost.releaseConnection();
        }

        return null;
    }

    /**
     * Get请求。
     *
     */
    private static String getRequest(final ReqBase req, final ApiMessage apim) {
        // Example: with default baseUrl and script and a query of "?id=3", the URL is
        // App.serverUrl + "/serverget.php?id=3", since the query already starts with '?'.
        final String query = HttpSender.buildQuery(req);
        final String url = buildUrl(apim, "serverget.php", query);
        
        Log.d("HttpUtils get", url);
        
        // 创建http请求对象
        final GetMethod httpGet = newGetMethod(url);

        return performRequest(httpGet, apim.vendor(), apim.platform(), apim.apiVersion(), apim.action());
    }

    /**
     * Post请求。
     *
     */
    private static String postRequest(final ReqBase req, final ApiMessage apim) {
        // A null JSON leaves bytes null; the POST URL carries no query, and the body is the UTF-8
        // JSON bytes.
        final String json = req.toJson();
        byte[] bytes = null;
        try {
            if (json != null) {
                bytes = json.getBytes("utf-8");
            }
        } catch (final UnsupportedEncodingException ex) {
            // 不应该发生。
            throw new RuntimeException();
        }
        
        Log.d("HttpUtils post", json);
        
        // 创建http请求对象
        final PostMethod httpPost = newPostMethod(buildUrl(apim, "serverpost.php", null));
        httpPost.setRequestEntity(new ByteArrayRequestEntity(bytes));

        return performRequest(httpPost, apim.vendor(), apim.platform(), apim.apiVersion(), apim.action());
    }

    /**
     * An empty baseUrl falls back to App.serverUrl and an empty script to the per-method script. The
     * parts are joined with a single '/', and a null or empty query adds nothing.
     */
    private static String buildUrl(final ApiMessage apim, final String defaultScript, final String query) {
        String baseUrl = apim.baseUrl();
        if (TextUtils.isEmpty(baseUrl)) {
            // baseUrl 为空，使用默认服务器地址
            baseUrl = App.serverUrl;
        }
        String script = apim.script();
        if (!TextUtils.isEmpty(script)) {
            // 指定了group，直接使用
        } else {
            // group为空，使用默认脚本
            script = defaultScript;
        }
       
        final StringBuilder sb = new StringBuilder();
        sb.append(baseUrl);
        sb.append('/');
        sb.append(script);
        if (!TextUtils.isEmpty(query)) {
            sb.append(query);
        }
        
        return sb.toString();
    }

    /**
     * Sets the appname, apptype and version headers from the annotation, and action only when
     * non-empty. Returns the body, or null on a non-200 status or after repeated network failures.
     */
    private static String performRequest(final HttpMethod httpMethod, final String app, final String platform, final String apiVersion, final String path) {
        httpMethod.setRequestHeader("appname", app);
        httpMethod.setRequestHeader("apptype", platform);
        httpMethod.setRequestHeader("version", apiVersion);
        if (!TextUtils.isEmpty(path)) {
        	httpMethod.setRequestHeader("action", path);        	
        }

        final HttpClient httpClient = createHttpClient();
        InputStream responseIn = null;
        int retryCount = 0;
        // 网络异常时最多重试两次
        while (true) {
	        try {
	            // 执行请求
	            if (httpClient.executeMethod(httpMethod) != HttpStatus.SC_OK) {
	                return null;
	            }
	
	            // 读取请求结果
	            responseIn = httpMethod.getResponseBodyAsStream();
	
	            // 处理gzip
	            final Header ceHeader = httpMethod.getResponseHeader("Content-Encoding");
	            if ((ceHeader != null)
	                && ceHeader.getValue().toLowerCase(Locale.getDefault()).contains("gzip")) {
	                responseIn = new GZIPInputStream(responseIn);
	            }
	
	            final String ret = StringUtils.readStream(responseIn, "utf-8");
	            Log.d("HttpUtils", ret);
	            return ret;
	        } catch (final HttpException he) {
	            // 网络错误
	            if (retryCount >= 2) {
	                break;
	            }
	            
		        retryCount += 1;
        	} catch (final IOException ioe) {
	            // 网络错误
	            if (retryCount >= 2) {
	                break;
	            }
	            
		        retryCount += 1;
        	} finally {
            	// Runs after every attempt, including a successful one; the body is already held
            	// in ret before the connection is released.
            	if (httpMethod != null) {
            		httpMethod.releaseConnection();
            	}
            	if (responseIn != null) {
            		try {
						responseIn.close();
					} catch (final IOException ioe) {
						ioe.printStackTrace();
					}
            	}
            }
	    }

        return null;
    }

    /**
     * Sets the socket timeout per method, UTF-8 as the content charset, and an Accept-Encoding
     * header announcing gzip, which the Content-Encoding checks in uploadImage and performRequest
     * then handle.
     */
    private static void configureMethod(final HttpMethodBase method) {
        final HttpMethodParams params = method.getParams();
        params.setSoTimeout(30000);
        params.setContentCharset("utf-8");
        method.setRequestHeader("Accept-Encoding", "gzip");
    }

    /**
     * Public so callers outside this class get the same gzip, charset and timeout setup;
     * newPostMethod below does the same for POST.
     */
    public static GetMethod newGetMethod(final String url) {
    	GetMethod method = new GetMethod(url);
    	configureMethod(method);
    	
    	return method;
    }

    public static PostMethod newPostMethod(final String url) {
    	PostMethod method = new PostMethod(url);
    	configureMethod(method);
    	
    	return method;
    }
}
