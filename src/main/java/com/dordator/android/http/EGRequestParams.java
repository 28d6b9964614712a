/*
 * Collects POST parameters in two insertion-ordered maps that HttpUtils.post reads directly. A
 * repeated name replaces the earlier value, and any file entry switches the whole request to
 * multipart.
 */
package com.dordator.android.http;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求参数：文本字段按表单提交；含文件字段时整个请求按 multipart 上传。
 */
public class EGRequestParams {

    final Map<String, String> bodyParams = new LinkedHashMap<>();
    final Map<String, File> fileParams = new LinkedHashMap<>();

    public void addBodyParameter(String name, String value) {
        bodyParams.put(name, value);
    }

    public void addBodyParameter(String name, File file) {
        fileParams.put(name, file);
    }
}
