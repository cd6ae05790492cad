package app.raldaren.solution.usbmanager.view;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Swipe-refresh listener of a list fragment: reloads the list, then ends the refresh spinner.
 */
public final class ViewPair implements SwipeRefreshLayout.OnRefreshListener {
    public final ListFragment fragment;
    public final SwipeRefreshLayout swipeLayout;

    public ViewPair(ListFragment fragment, SwipeRefreshLayout swipeLayout) {
        this.fragment = fragment;
        this.swipeLayout = swipeLayout;
    }

    @Override
    public void onRefresh() {
        fragment.refreshItems();
        swipeLayout.setRefreshing(false);
    }
}
