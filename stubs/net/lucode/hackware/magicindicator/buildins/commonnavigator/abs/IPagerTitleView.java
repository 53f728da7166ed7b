/* Stand-in for MagicIndicator (net.lucode.hackware.magicindicator): one tab title. */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {

    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    /** @param leavePercent 0 to 1 as the page leaves this title */
    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

    /** @param enterPercent 0 to 1 as the page comes to this title */
    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
}
