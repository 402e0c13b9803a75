/*
 * Holds one parsed engine event: raw JSON, error codes, result type and recognition texts, filled
 * by SpeechEventListener.parseResult through its setters. The listener uses hasError and the type
 * checks to pick which callback to call.
 */
package app.speech.callback;

import android.text.TextUtils;

/**
 * 识别结果
 */
public class RecognitionResult {

    /**
     * 结果的json描述
     */
    public String rawJson;
    /**
     * 错误码
     */
    public int errorCode = -1;
    /**
     * 子错误码
     */
    public int subError = -1;
    /**
     * 错误描述
     */
    public String description;
    /**
     * 返回结果分类
     */
    public String resultType;
    /**
     * 原始文本
     */
    public String originResult;
    /**
     * 返回结果的文本数据
     */
    public String[] results;

    /**
     * 获取描述
     */
    public String getDescription() {
        return description;
    }

    /**
     * 获取错误代码
     */
    public int getErrorCode() {
        return errorCode;
    }

    /**
     * 获取结果文本
     */
    public String[] getResults() {
        // May be null when the payload had no recognition array or parsing stopped early, so
        // callers must check.
        return results;
    }

    /**
     * 获取子错误代码
     */
    public int getSubError() {
        return subError;
    }

    /**
     * 是否有错误
     */
    public boolean hasError() {
        // Because errorCode starts at -1, an object never filled from JSON counts as an error;
        // only an explicit 0 counts as success.
        return errorCode != 0;
    }

    /**
     * 是否为分句结果
     */
    public boolean isFinalResult() {
        // TextUtils.equals accepts null, so a missing type makes all three type checks false and
        // the listener calls nothing.
        return TextUtils.equals(resultType, "final_result");
    }

    /**
     * 是否为语法分析结果
     */
    public boolean isNluResult() {
        return TextUtils.equals(resultType, "nlu_result");
    }

    /**
     * 是否为局部结果
     */
    public boolean isPartialResult() {
        return TextUtils.equals(resultType, "partial_result");
    }

    /**
     * 设置描述
     *
     * @param description 描述
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * 设置错误代码
     *
     * @param errorCode 错误代码
     */
    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * 设置json描述
     *
     * @param json json字符串
     */
    public void setRawJson(String json) {
        rawJson = json;
    }

    /**
     * 设置原始结果
     */
    public void setOriginResult(String result) {
        originResult = result;
    }

    /**
     * 设置结果类型
     *
     * @param resultType 结果类型
     */
    public void setResultType(String resultType) {
        this.resultType = resultType;
    }

    /**
     * 设置结果文本
     *
     * @param results 结果文本数组
     */
    public void setResults(String[] results) {
        this.results = results;
    }

    /**
     * 设置子错误代码
     *
     * @param subError 子错误代码
     */
    public void setSubError(int subError) {
        this.subError = subError;
    }
}
