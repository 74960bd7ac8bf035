/*
 * Moves the result screen back one page after a pull from the top, as a task that
 * PullRefreshListener posts.
 */
package com.autonavi.map.busline;

final class PullDownRunnable implements Runnable {
    final PullRefreshListener listener;

    PullDownRunnable(PullRefreshListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        BusLineResultFragment fragment = this.listener.fragment;
        fragment.pullDown = true;
        fragment.pullToRefreshList.i();
        //只有currentPage>1时，才允许下翻一页
        if (fragment.currentPage > 1) {
            // Page 1 has no earlier page, so nothing changes there; refreshBusLines reads the page
            // back from the result object, which is why setCurPoiPage comes first.
            fragment.currentPage--;
            //更新到当前选中列表中去
            fragment.busLineResult.setCurPoiPage(fragment.currentPage);
            fragment.busLines = fragment.busLineResult.getBusLineArray(fragment.currentPage);
            if (fragment.busLines != null) {
                fragment.refreshBusLines();
            }
        }
    }
}
