/*
 * A plain holder with one getter and setter per field and no checks; the fetching code fills it,
 * and ClassChapterListAdapter reads the name, id, locked flag and the count its filter picks.
 * Nothing is converted, so callers get back exactly the text the JSON held.
 */
package com.norvitra.proteck.model;

/** One chapter of a class, as studentclasschapters gives it; every value is a string. */
public class ChapterListModel {
    /**
     * Every field starts null and stays so until set; counts are text such as "4", which the
     * adapter compares with "0" as strings, not numbers.
     */
    private String chapterId, chapterName, inProgress, completed, totalVideos, totalPDFs, chapterPrice, chapterLockedYN;

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public String getInProgress() {
        return inProgress;
    }

    public void setInProgress(String inProgress) {
        this.inProgress = inProgress;
    }

    public String getCompleted() {
        return completed;
    }

    public void setCompleted(String completed) {
        this.completed = completed;
    }

    public String getTotalVideos() {
        return totalVideos;
    }

    public void setTotalVideos(String totalVideos) {
        this.totalVideos = totalVideos;
    }

    public String getTotalPDFs() {
        return totalPDFs;
    }

    public void setTotalPDFs(String totalPDFs) {
        this.totalPDFs = totalPDFs;
    }

    public void setChapterPrice(String chapterPrice) {
        this.chapterPrice = chapterPrice;
    }

    public String getChapterLockedYN() {
        return chapterLockedYN;
    }

    public void setChapterLockedYN(String chapterLockedYN) {
        this.chapterLockedYN = chapterLockedYN;
    }
}
