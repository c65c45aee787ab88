/*
 * Sends HTTP POST requests and returns the response body as one string. postForm sends URL-encoded
 * name=value pairs, and postMultipart sends multipart/form-data with file and text parts built
 * from FormParam entries. Each call opens a new HttpURLConnection and writes the whole body. The
 * body is read only when the status is 200, and its lines are joined without their line breaks.
 * Exceptions are printed and swallowed, so callers get a string back rather than a thrown error.
 */
package com.renrovel.heatmap;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

public class HttpUtil {
    /**
     * Returns the joined response lines on a 200 reply. On any other status, on an exception, or
     * on an empty body it returns a fixed JSON object with a "result" field, so the result is
     * never empty.
     */
    public static String postForm(String urlStr, List<FormParam> params) {
        HttpURLConnection urlConn = null;
        DataOutputStream os = null;
        BufferedReader reader = null;
        StringBuffer resultBuffer = new StringBuffer();

        try {
            URL url = new URL(urlStr);
            urlConn = (HttpURLConnection)url.openConnection();

            // 设置输入输出流
            urlConn.setDoInput(true);
            urlConn.setDoOutput(true);

            // 设置不用缓存
            urlConn.setUseCaches(false);
            // 设置请求方式为POST
            urlConn.setRequestMethod("POST");
            urlConn.setRequestProperty("Connection", "Keep-Alive");
            urlConn.setRequestProperty("Charset", "UTF-8");
            // 设置请求头
            urlConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

            StringBuffer postData = null;
            // Builds the body by joining encoded pairs with "&". For example, pairs (a b, 1&2) and
            // (x, y) give "a+b=1%262&x=y". If params is empty, postData stays null, the toString
            // call below throws, and the catch leads to the fallback result.
            for (int i = 0; i < params.size(); i++) {
                FormParam one = params.get(i);
                // Both name and value go through toString, so a null name or value throws and ends
                // the request through the catch block.
                String pname = URLEncoder.encode(one.name.toString(), "UTF-8");
                String pvalue = URLEncoder.encode(one.value.toString(), "UTF-8");
                if (postData == null)
                    postData = new StringBuffer(pname + "=" + pvalue);
                else
                    postData.append("&" + pname + "=" + pvalue);
            }

            os = new DataOutputStream(urlConn.getOutputStream());
            // writeBytes keeps only the low byte of each char, which is enough here because
            // URLEncoder output is pure ASCII.
            os.writeBytes(postData.toString());
            os.flush();
            os.close();

            /**
             * 获取得到服务器端的返回信息
             */
            if (urlConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                reader = new BufferedReader(new InputStreamReader(urlConn.getInputStream()));
                String str;
                while ((str = reader.readLine()) != null)
                    resultBuffer.append(str);
            } else
                reader = null;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // resultBuffer is never null at this point. The length check covers non-200 replies,
        // failures and an empty 200 body alike.
        if (resultBuffer == null || resultBuffer.length() == 0)
            resultBuffer = new StringBuffer("{ \"result\" : \"定制失败！\" }");

        return resultBuffer.toString();
    }

    /**
     * Unlike postForm, returns an empty string rather than a fallback on failure or on a non-200
     * status.
     */
    public static String postMultipart(String urlStr, List<FormParam> params) {
        HttpURLConnection urlConn = null;
        DataOutputStream os = null;
        StringBuffer resultBuffer = new StringBuffer();

        InputStream is = null;

        BufferedReader buffer = null;
        InputStreamReader ir = null;

        /** 设置数据分隔线 */
        final String boundary = "fjdsfjapsdi&&&******";
        /* 设置换行符 */
        final String newLine = "\r\n";

        try {
            URL url = new URL(urlStr);
            urlConn = (HttpURLConnection) url.openConnection();
            // 设置输入输出流
            urlConn.setDoInput(true);
            urlConn.setDoOutput(true);
            // 设置不用缓存
            urlConn.setUseCaches(false);
            // 设置请求方式为POST
            urlConn.setRequestMethod("POST");
            // 设置请求头
            urlConn.setRequestProperty("Connection", "Keep-Alive");
            urlConn.setRequestProperty("Charset", "UTF-8");
            // The boundary in this header must match the one written before each part and in the
            // closing line, or the server cannot split the parts.
            urlConn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);

            os = new DataOutputStream(urlConn.getOutputStream());
            // 文件数据
            for (int i = 0; i < params.size(); i++) {
                FormParam one = params.get(i);
                // Only an exact empty fileName marks a text field; a null fileName takes the file
                // branch.
                if (!"".equals(one.fileName)) {//上传文件
                    String fileName = one.fileName;
                    String photosJson = "--" + boundary + newLine;
                    photosJson += "Content-Disposition: form-data; name=\""
                            + one.name + "\";filename=\""
                            + fileName + "\"" + newLine;
                    // Every file part is labeled image/jpeg, whatever its content.
                    photosJson += "Content-Type: image/jpeg" + newLine;
                    photosJson += "Content-Transfer-Encoding: binary" + newLine;
                    photosJson += newLine;

                    os.writeBytes(photosJson);

                    // Stream values are copied in 1024-byte chunks until read returns -1. Any
                    // other value type writes the raw one.data bytes instead.
                    if (one.value instanceof ByteArrayInputStream) {
                        ByteArrayInputStream bis = (ByteArrayInputStream) one.value;
                        byte[] bytes = new byte[1024];
                        int count = bis.read(bytes);
                        while (count != -1) {
                            os.write(bytes, 0, count);
                            count = bis.read(bytes);
                        }
                        bis.close();

                    } else
                        os.write(one.data);
                    os.writeBytes(newLine);
                } else {//上传文本参数
                    String photosJson = "";
                    photosJson += "--" + boundary + newLine;
                    // The UTF-8 bytes are re-wrapped as an ISO-8859-1 string, so writeBytes, which
                    // keeps the low byte of each char, sends the original UTF-8 bytes unchanged.
                    // For example, a two-byte UTF-8 character becomes two chars that are written
                    // back as the same two bytes.
                    photosJson += "Content-Disposition: form-data; name=\""
                            + new String(one.name.toString().getBytes("utf8"), "iso8859-1") + "\"" + newLine;
                    os.writeBytes(photosJson + newLine);
                    os.writeBytes(new String(one.value.toString().getBytes("utf8"), "iso8859-1") + newLine);
                }
            }

            // The closing boundary carries a trailing "--" to mark the end of the multipart body.
            String end_data = "--" + boundary + "--" + newLine;
            os.writeBytes(end_data);
            os.flush();

            int responseCode = urlConn.getResponseCode();
            // Any status of 300 or more becomes an exception and goes through the same catch path.
            // A 2xx status other than 200 skips reading and yields an empty string.
            if (responseCode >= 300) {
                throw new Exception("HTTP Request is not success, Response code is "
                        + responseCode);
            }

            if (urlConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                is = urlConn.getInputStream();
                ir = new InputStreamReader(is);
                buffer = new BufferedReader(ir);
                String str;
                resultBuffer = new StringBuffer();
                while ((str = buffer.readLine()) != null)
                    resultBuffer.append(str);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (buffer != null) {
                try {
                    buffer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (ir != null) {
                try {
                    ir.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return resultBuffer.toString();
    }
}
