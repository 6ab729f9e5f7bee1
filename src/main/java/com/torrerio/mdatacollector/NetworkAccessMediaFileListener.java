/*
 * NetworkAccessMediaFileListener hears how a batch of media files went up to or came down from
 * the server. With no server set, MDataCollector asks it to move each file itself through
 * uploadMediaFile/downloadMediaFile.
 */
package com.torrerio.mdatacollector;

public interface NetworkAccessMediaFileListener {

    /**
     * Moves one file down by the caller's own means; true when it arrived.
     */
    boolean downloadMediaFile(String mediaFileName);

    /**
     * Moves one file up by the caller's own means; true when it arrived.
     */
    boolean uploadMediaFile(String mediaFileName);

    /**
     * The batch's summary, e.g. "Succeed:2, Failed:0, FailedFilesName: ", or the error.
     */
    void onDownloadMediaFiles(String msg);

    void onUploadMediaFiles(String msg);
}
