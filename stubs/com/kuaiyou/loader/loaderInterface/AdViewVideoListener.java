// Stand-in for the AdView SDK: the video callbacks that AdViewAgent implements.
package com.kuaiyou.loader.loaderInterface;

public interface AdViewVideoListener {
    void onReceivedVideo(String msg);

    void onFailedReceivedVideo(String msg);

    void onVideoReady();

    void onVideoStartPlayed();

    void onVideoFinished();

    void onVideoClosed();

    void onPlayedError(String msg);
}
