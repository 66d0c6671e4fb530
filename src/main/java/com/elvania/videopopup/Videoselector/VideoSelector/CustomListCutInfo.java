/*
 * Pairs a segment name with an int progress value, both mutable through getters and setters.
 */
package com.elvania.videopopup.Videoselector.VideoSelector;

public class CustomListCutInfo {

    private String segmentName;
    private int progress;

    /**
     * The startVal argument becomes the progress value that getProgressVal later returns.
     */
    public CustomListCutInfo(String segmentName, int startVal) {
        this.segmentName = segmentName;
        this.progress = startVal;
    }

    public String getSegmentname() {
        return segmentName;
    }

    public void setSegmentname(String segmentName) {
        this.segmentName = segmentName;
    }

    public int getProgressVal() {
        return progress;
    }

    public void setProgressVal(int progress) {
        this.progress = progress;
    }

}
