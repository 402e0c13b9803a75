package app.core;

/**
 * 全局配置
 */
public class AppConfig {
    /**
     * 当前学校服务器地址（以 '/' 结尾），登录时选中的学校主机；请求地址和图片地址都以它开头
     */
    public static String baseUrl = "";
}
