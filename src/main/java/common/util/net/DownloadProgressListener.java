package common.util.net;

/** Told how far a file download has got: its total size and the bytes received so far. */
public interface DownloadProgressListener {
    void onProgress(int total, int progress, Object... extra);
}
