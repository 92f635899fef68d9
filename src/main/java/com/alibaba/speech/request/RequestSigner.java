/*
 * Builds an HMAC-SHA1 Authorization value for an HTTP request. Callers add service names with
 * addParam and then call setCredentials. That call stores the key id, secret and date in headers
 * and signs method, accept, an MD5 of the JSON parameter list, content type and date. Order
 * matters: a parameter added after setCredentials is not covered by the stored authorization.
 */
package com.alibaba.speech.request;

import com.alibaba.speech.util.HexUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;

import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 封装请求签名，计算HTTP请求摘要
 */
public class RequestSigner {
    public String method = "POST";
    /**
     * Stays null until the first addParam. fastjson writes null as the text "null", so a signer
     * with no parameters hashes that text.
     */
    public StringList queryParams = null;
    public RequestHeaders headers = new RequestHeaders();

    public void addParam(String value) {
        if (queryParams == null) {
            queryParams = new StringList();
        }
        queryParams.items.add(value);
    }

    private String sign() {
        Mac mac;
        byte[] digest;
        
        // The secret is turned into bytes with the platform default charset, so the same secret
        // only gives the same key under the same charset.
        SecretKeySpec keySpec = new SecretKeySpec(headers.accessKeySecret.getBytes(), "HmacSHA1");
        mac = null;
        try {
            mac = Mac.getInstance("HmacSHA1");
            mac.init(keySpec);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }
        
        digest = mac.doFinal(buildStringToSign().getBytes());
        // The value has the form "Dataplus " + key id + ":" + the hex-encoded 20-byte HMAC-SHA1
        // digest.
        return "Dataplus " + headers.accessKeyId + ":" + HexUtil.encode(digest);
    }
    

    /**
     * Joins five parts with newlines and adds no trailing newline. With the defaults the result is
     * "POST\njson\n<md5 of params>\napplication/json\n<date>".
     */
    private String buildStringToSign() {
        StringBuilder sb = new StringBuilder();
        
        sb.append(method);
        sb.append("\n");
        
        sb.append(headers.accept);
        sb.append("\n");
        
        MessageDigest md5digester;
        try {
            md5digester = MessageDigest.getInstance("MD5");
            sb.append(HexUtil.encode(md5digester.digest(JSON.toJSONString(queryParams).getBytes())));
            sb.append("\n");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        
        sb.append(headers.contentType);
        sb.append("\n");
        sb.append(headers.date);
        
        return sb.toString();
    }


    public void setCredentials(String accessKeyId, String accessKeySecret, String dateString) {
        headers.accessKeyId = accessKeyId;
        headers.accessKeySecret = accessKeySecret;
        headers.date = dateString;
        headers.authorization = sign();
    }

    /**
     * HTTP请求头字段
     */
    public static class RequestHeaders {
        public String date;
        public String accept = "json";
        /**
         * Written as "content-type" when the headers are serialized.
         */
        @JSONField(name = "content-type")
        public String contentType = "application/json";
        /**
         * The key id and the secret are kept out of the serialized headers; only authorization
         * carries the signature.
         */
        @JSONField(serialize = false)
        private String accessKeyId = "";
        @JSONField(serialize = false)
        private String accessKeySecret = "";
        public String authorization;
    }

    /**
     * The MD5 covers this wrapper's JSON form, so both the order and the content of items change
     * the digest.
     */
    private static class StringList {
        public ArrayList<String> items = new ArrayList<>();
    }
}
