/*
 * Returns scan content decoded from Base64 when the whole text has Base64 shape, and returns it
 * unchanged otherwise.
 */
package app.common.util;

/**
 * 扫码内容解析
 */
public class ContentUtil {

    /**
     * Base64 编码的扫码内容解码后返回，其他内容原样返回。
     *
     * @param content 扫码内容
     * @return 解析后的内容
     */
    public static String parseContent(String content) {
        // The pattern must match the whole string: for example, "abcd" matches but "abc" does not.
        if (content.matches("([A-Za-z0-9+/]{4})+([A-Za-z0-9+/]{2}==|[A-Za-z0-9+/]{3}=)?")) {
            return Base64Utils.decodeBase64(content);
        }
        return content;
    }
}
