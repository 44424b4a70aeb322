package com.lanbenex.commonview.pulltorefresh.listview;

import com.lanbenex.commonview.pulltorefresh.PullToRefreshLayout;
import com.lanbenex.susong.util.RequestData;

/**
 * Hands the layout's refresh and load-more on to two requests: each pull starts the matching
 * request once more on its own thread.
 */
public class ListViewListener implements PullToRefreshLayout.OnRefreshListener {

	private RequestData refresh;
	private RequestData loadmore;

	public ListViewListener(RequestData refresh, RequestData loadmore) {
		this.refresh = refresh;
		this.loadmore = loadmore;
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		refresh.start();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		loadmore.start();
	}
}
