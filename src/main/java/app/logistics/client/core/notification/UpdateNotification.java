/*
 * Each call returns a new NotificationBuilder with the builder's own defaults, which the caller
 * can then adjust.
 */
package app.logistics.client.core.notification;

import com.allenliu.versionchecklib.v2.builder.NotificationBuilder;

/**
 * 版本更新下载通知
 */
public class UpdateNotification {

    /**
     * 默认通知配置
     */
    public static NotificationBuilder getDefaultConfig() {
        return NotificationBuilder.create();
    }
}
