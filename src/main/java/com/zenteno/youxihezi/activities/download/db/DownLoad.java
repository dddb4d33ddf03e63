/*
 * Names the columns of the download_info table and the integer codes stored in its TYPE and STATUS
 * columns, shared by the provider, the enqueue helper and the service. Implementing BaseColumns
 * supplies _ID, the row id used in single-row URIs.
 */
package com.zenteno.youxihezi.activities.download.db;

import android.provider.BaseColumns;

public class DownLoad implements BaseColumns {

    public static final String TABLE_NAME = "download_info";

    public static final String COLUMN_GAME_ID = "GAME_ID";
    public static final String COLUMN_NAME = "NAME";
    public static final String COLUMN_VERSION = "VERSION";
    public static final String COLUMN_URI = "URI";
    public static final String COLUMN_PATH = "PATH";
    public static final String COLUMN_TOTAL_BYTE = "TOTAL_BYTE";
    public static final String COLUMN_CURRENT_BYTE = "CURRENT_BUTE";
    public static final String COLUMN_STATUS = "STATUS";
    public static final String COLUMN_SIZE = "SIZE";
    public static final String COLUMN_ICON_URL = "ICONURL";
    public static final String COLUMN_PKG_NAME = "PKG_NAME";
    public static final String COLUMN_TYPE = "TYPE";

    /**
     * Stored in the TYPE column and sent as the "type" extra. The service installs type 1 and
     * unpacks type 2.
     */
    public static class Type {
        public static final int TYPE_APK = 1;//类型为：APK
        public static final int TYPE_PKG = 2;//类型为：压缩包
    }

    /**
     * Stored in the STATUS column. New rows start as RUNNING, and the download count leaves out
     * PENDING rows.
     */
    public static class Status {
        public static final int STATUS_RUNNING = 1;//运行
        public static final int STATUS_PAUSED = 2;//暂停
        public static final int STATUS_PENDING = 3;//等待
        public static final int STATUS_SUCCESSFUL = 4; //成功
        public static final int STATUS_FAILED = -1; //失败
        public static final int STATUS_DELETEED = -2; //已删除
    }

    /**
     * Only SUCCESSFUL (4) counts as completed; paused, pending, failed and deleted give false.
     */
    public static boolean isCompleted(int status) {
        if (status == Status.STATUS_SUCCESSFUL) {
            return true;
        }
        return false;
    }
}
