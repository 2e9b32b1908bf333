/*
 * Appends queued text lines to a file in a working directory, rolls over to a new file when a size
 * limit is reached, and moves finished files into an archive directory. A numbered state machine
 * in onEventMainThread drives everything. It reacts to StateEvents addressed to this instance and
 * hands scanning, flushing and closing to background tasks, which report back by posting the next
 * state on the event bus. Subclasses choose which existing file to resume and when a size counts
 * as over the limit. Outcomes go out as events with negative codes: ready (-100), discarded (-101)
 * and no more data (-102).
 */
package com.ucweb.union.store;

import com.ucweb.union.ads.AdsRuntime;
import com.ucweb.union.base.app.AppInfo;
import com.ucweb.union.base.io.BufferedSink;
import com.ucweb.union.base.io.Okio;
import com.ucweb.union.base.pool.ThreadPools;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.HashSet;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

public abstract class RollingFileCache extends EventHostBase {

    private static final HashSet<String> archiving_ = new HashSet<String>();
    public final String archiveDir;
    private final String directory;
    /**
     * Lines waiting to be written; state 4 drains this queue through the flush task.
     */
    public final ConcurrentLinkedQueue<String> pending = new ConcurrentLinkedQueue<String>();

    private static String TAG = RollingFileCache.class.getSimpleName();

    public final String namePrefix;

    public volatile boolean isOpen;
    public volatile boolean busy;
    public volatile boolean closing;
    public volatile boolean isIdle;

    private File currentFile;
    /**
     * Carries the background scan's choice over to state 3.
     */
    private File pendingFile;

    /**
     * Successor state within one run of the loop; 0 means stop.
     */
    private int nextState;
    private static Executor executor = ThreadPools.BACKGROUND;

    private BufferedSink writer;

    protected abstract File selectFile(File[] files);

    protected abstract boolean isOverLimit(long size);

    public RollingFileCache(String namePrefix, String directory, String archiveDir) {
        this.namePrefix = namePrefix;
        this.directory = directory;
        this.archiveDir = archiveDir;
        // Registering builds the bus, so from here on the instance receives its own StateEvents.
        getEventBus().register(this);
    }

    /**
     * Opens the file in append mode and returns null when the file is null or cannot be opened;
     * later steps treat null as having no writer.
     */
    private static BufferedSink openWriter(File file) {
        BufferedSink writer = null;
        if (null != file) {
            try {
                writer = Okio.buffer(Okio.sink(new FileOutputStream(file, true)));
            } catch (FileNotFoundException e) {
            }
        }
        return writer;
    }

    /**
     * Clearing the file and writer makes the next write in state 4 start a fresh file.
     */
    private void discardCurrent() {
        currentFile = null;
        writer = null;
        dispatch(new StateEvent(this, -101/*ON_DISCARD*/));
    }

    public final void archive(File file) {
        AppInfo.isMainThread();
        // The file keeps its name inside the archive directory; a failed rename is only logged,
        // and the file stays where it was.
        if (!file.renameTo(new File(archiveDir, file.getName()))) {
            AdsRuntime.log(TAG, "archive %s to %s failed", file.getName(), archiveDir);
        }
    }

    public final void finishCurrent() {
        AppInfo.isMainThread();
        if (null != writer) AdsRuntime.closeQuietly(writer);
        if (null != currentFile) {
            archive(currentFile);
        }
    }

    private final class ScanTask implements Runnable {

        @Override
        public final void run() {
            AdsRuntime.ensureDir(directory);
            AdsRuntime.ensureDir(archiveDir);

            PrefixFilter filter = new PrefixFilter(namePrefix);
            File[] files = new File(directory).listFiles(filter);
            // selectFile gets the raw listFiles result, which is null if the directory cannot be
            // listed; its choice, null included, is picked up by state 3.
            pendingFile = selectFile(files);
            getEventBus().post(new StateEvent(RollingFileCache.this, 3, 0));
        }
    }

    public static final class PrefixFilter implements FilenameFilter {
        private final String prefix;

        public PrefixFilter(String prefix) {
            this.prefix = prefix;
        }

        @Override
        public final boolean accept(File file, String s) {
            return s.startsWith(prefix);
        }
    }

    private final ScanTask scanTask = new ScanTask();

    private final class FlushTask implements Runnable {
        @Override
        public final void run() {
            while (!pending.isEmpty()) {
                try {
                    // If one line fails to write, it is skipped and the rest of the queue is still
                    // written.
                    writer.writeText(pending.poll());
                } catch (IOException e) {
                }
            }
            try {
                writer.flush();
            } catch (IOException e) {
                // A failed flush goes to state 7 with -1, which clears the queue.
                getEventBus().post(new StateEvent(RollingFileCache.this, 7, -1));
                return;
            }
            // Checks bytes on disk plus bytes still buffered; for example, 900 on disk plus 200
            // buffered is tested as 1100.
            boolean outrange = isOverLimit(currentFile.length() + writer.buffer().size);
            getEventBus().post(new StateEvent(RollingFileCache.this, outrange ? 6 : 7, 0));
        }
    }

    private final FlushTask flushTask = new FlushTask();

    private final class CloseTask implements Runnable {

        @Override
        public final void run() {
            RollingFileCache.this.finishCurrent();
            getEventBus().post(new StateEvent(RollingFileCache.this, 10, 0));
        }
    }

    private final CloseTask closeTask = new CloseTask();

    public void onEventMainThread(StateEvent event) {
        if (!event.isFor(this)) {
            return;
        }
        nextState = event.state;
        int arg = event.code;
        // Runs states back to back until a state sets no successor, or hands work to a background
        // task (arg 1); that task's posted event enters here again with the next state.
        while (true) {
            int state = nextState;
            nextState = 0;

            switch (state) {
            // Resets every field and flag, then goes straight on to scanning.
            case 1:
                isIdle = true;
                isOpen = false;
                writer = null;
                currentFile = null;
                pendingFile = null;
                nextState = 2;
                arg = 0;
                break;
            case 2: //查找文件
                executor.execute(scanTask);
                arg = 1;
                break;
            case 3:
                isIdle = false;
                isOpen = true;
                // If the scan chose no file, currentFile and writer stay null and the first write
                // in state 4 creates a new file.
                currentFile = pendingFile;
                writer = openWriter(pendingFile);
                dispatch(new StateEvent(this, -100/*ON_READY*/));
                break;
            case 4:
                busy = true;
                if (null == writer) {
                    // The new name joins the prefix, the process id and the current time in
                    // milliseconds with dashes.
                    currentFile = new File(directory, namePrefix + "-" + AppInfo.getPid() + "-" + System.currentTimeMillis());
                    writer = openWriter(currentFile);
                }
                // If the file cannot be opened or nothing is queued, state 7 gets -1 and the queue
                // is cleared.
                boolean flush = (null != writer && !pending.isEmpty());
                nextState = flush ? 5 : 7;
                arg = flush ? 0 : -1;
                break;
            case 5:
                executor.execute(flushTask);
                arg = 1;
                break;
            case 6: //超过大小限制
                discardCurrent();
                // arg 2 tells state 7 the rollover is done: remaining lines go to a new file, but
                // no no-more-data event is sent.
                nextState = 7;
                arg = 2;
                break;
            case 7: //等待队列信号处理
                busy = false;
                // arg 0 and 2 carry on normally; any other value means the writer or the flush
                // failed.
                switch (arg) {
                case 0:// 正常         
                case 2:
                    if (!pending.isEmpty()) { // 数据没有写完
                        nextState = 4;
                    } else if (closing) {     //关闭请求
                        nextState = 8;
                        arg = 0;
                    } else if (0 == arg) {    //没有更多数据
                        dispatch(new StateEvent(this, -102/*NO_MORE_DATA*/));
                    }
                    break;
                default://其它异常
                    pending.clear();
                    break;
                }
                break;
            case 8: //关闭
                busy = true;
                closing = true;
                // Closing with no file goes straight to completion with -1, so nothing is
                // discarded.
                boolean hasFile = (null != currentFile);
                nextState = hasFile ? 9 : 10;
                arg = hasFile ? 0 : -1;
                break;
            case 9: //关闭当前文件
                executor.execute(closeTask);
                arg = 1;
                break;
            case 10://关闭完成
                busy = false;
                closing = false;
                switch (arg) {
                // Only a real close (arg 0) discards; case 0 falls through to the empty default.
                case 0:
                    discardCurrent();
                default:
                    break;
                }
                // Lines queued during the close are written afterwards into a new file.
                if (!pending.isEmpty()) {
                    nextState = 4;
                }
                break;
            }
            if (nextState == 0 || arg == 1) {
                break;
            }
        }
    }

}
