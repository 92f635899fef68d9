/*
 * Signs request content with a key pair taken from one stored colon-joined password, or returns an
 * empty signature when none was given.
 */
package com.brabetec.scrm.oss;

import com.alibaba.sdk.android.oss.common.auth.OSSCustomSignerCredentialProvider;
import com.alibaba.sdk.android.oss.common.utils.OSSUtils;

/**
 * Oss访问凭证：有口令时对请求签名，无口令时不签名（公共读写的存储空间）
 */
public class CredentialProvider extends OSSCustomSignerCredentialProvider {
    private String password;

    public CredentialProvider() {
    }

    /**
     * @param password 访问口令，形如 AccessKeyId:AccessKeySecret
     */
    public CredentialProvider(String password) {
        this.password = password;
    }

    @Override
    public String signContent(String content) {
        if (password == null)
            return "";
        // Limit 2 keeps colons inside the secret: "id:a:b" splits into "id" and "a:b".
        String[] key = password.split(":", 2);
        return OSSUtils.sign(key[0], key[1], content);
    }
}
