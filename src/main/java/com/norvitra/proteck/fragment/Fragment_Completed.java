package com.norvitra.proteck.fragment;

/** The Completed tab: as Fragment_InProgress, listing the chapters whose Completed is not "0". */
public class Fragment_Completed extends Fragment_InProgress {

    public Fragment_Completed() {
    }

    public Fragment_Completed(String chapterLockedYN) {
        super(chapterLockedYN);
    }

    @Override
    protected String filterBy() {
        return "COMPLETED";
    }
}
