/*
 * Holds six task counts, dot and rect each split into new, changed and done, which UserController
 * fills through the setters and returns as the body of its summary endpoint.
 */
package com.syvinor.longwoodbe.model;

public class UserAssignmentItemInfo {

    /**
     * Each count is an int that stays 0 until set, so an unset category reads as zero rather than
     * missing.
     */
    private int dotNew;

    private int rectNew;

    private int dotChanged;

    private int rectChanged;

    private int dotDone;

    private int rectDone;

    public int getDotNew() {
        return dotNew;
    }

    public void setDotNew(int dotNew) {
        this.dotNew = dotNew;
    }

    public int getRectNew() {
        return rectNew;
    }

    public void setRectNew(int rectNew) {
        this.rectNew = rectNew;
    }

    public int getDotChanged() {
        return dotChanged;
    }

    public void setDotChanged(int dotChanged) {
        this.dotChanged = dotChanged;
    }

    public int getRectChanged() {
        return rectChanged;
    }

    public void setRectChanged(int rectChanged) {
        this.rectChanged = rectChanged;
    }

    public int getDotDone() {
        return dotDone;
    }

    public void setDotDone(int dotDone) {
        this.dotDone = dotDone;
    }

    public int getRectDone() {
        return rectDone;
    }

    public void setRectDone(int rectDone) {
        this.rectDone = rectDone;
    }
}
