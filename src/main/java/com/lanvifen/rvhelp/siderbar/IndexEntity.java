package com.lanvifen.rvhelp.siderbar;

/**
 * An item of a list indexed by SuperSideBar and titled by SuspensionDecoration: the text whose
 * first letter (pinyin for Chinese) puts it under an index letter.
 */
public interface IndexEntity {

    String getIndexText();
}
