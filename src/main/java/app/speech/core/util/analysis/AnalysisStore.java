/*
 * Keeps analysis records in memory as JSON lines and appends them to speech_analysis.log in the
 * app's files directory when flush is called. Both methods lock on the class, so a record saved
 * while a flush is writing waits until the flush finishes.
 */
package app.speech.core.util.analysis;

import android.content.Context;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * 识别及唤醒统计：saveRecord 暂存一条记录，flush 把暂存的记录追加写入应用文件目录下的统计文件
 */
public class AnalysisStore {
    public static final List<String> pending = new ArrayList<>();

    public static synchronized void saveRecord(Context context, AnalysisRecord record) {
        if (record != null) {
            // A null record is ignored, and the context argument is not used here.
            pending.add(JSON.toJSONString(record));
        }
    }

    public static synchronized void flush(Context context) {
        if (pending.isEmpty()) {
            return;
        }
        File file = new File(context.getFilesDir(), "speech_analysis.log");
        try (FileOutputStream out = new FileOutputStream(file, true)) {
            for (String line : pending) {
                out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
            }
            // The list is cleared only after every line is written; if opening or writing the file
            // fails, the records stay pending for the next flush.
            pending.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 一次识别或唤醒的统计记录
     */
    public static class AnalysisRecord {
        public int appId;
        public String packageName;
        public long startTime;
        public String type;
        public int pid;
        public int decoder;
        public int subError;
    }
}
