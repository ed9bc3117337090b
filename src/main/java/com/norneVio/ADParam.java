package com.norneVio;

/**
 * One ad request of the game: its id, the network's code for it, and what became of it.
 */
public class ADParam {
    public enum Status { NONE, LOAD_SUCCESS, LOAD_FAIL, OPENED, CLOSED }

    private final int mId;
    private final String mCode;
    private Status mStatus = Status.NONE;
    /**
     * null until the open has succeeded or failed.
     */
    private Boolean mOpenResult;
    private int mClickCount;

    public ADParam(int id, String code) {
        mId = id;
        mCode = code;
    }

    public int getId() {
        return mId;
    }

    public String getCode() {
        return mCode;
    }

    public void setStatusLoadSuccess() {
        mStatus = Status.LOAD_SUCCESS;
    }

    public void setStatusLoadFail() {
        mStatus = Status.LOAD_FAIL;
    }

    public void setStatusOpened() {
        mStatus = Status.OPENED;
    }

    public void setStatusClosed() {
        mStatus = Status.CLOSED;
    }

    public Status getStatus() {
        return mStatus;
    }

    public void openSuccess() {
        mOpenResult = true;
    }

    public void openFail() {
        mOpenResult = false;
    }

    public Boolean getOpenResult() {
        return mOpenResult;
    }

    public void onClicked() {
        mClickCount++;
    }

    public int getClickCount() {
        return mClickCount;
    }
}
