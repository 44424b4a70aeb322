/*
 * Implements pull-to-refresh and load-more. Touch events drive a four-state header machine (NONE,
 * PULL, RELESE, REFLASHING) that slides the header down by changing its top padding. Scroll
 * callbacks record the visible range, so a stop at the last row calls loadMore. isLoading blocks a
 * second load until loadComplete is called. While state is REFLASHING, moves are ignored until
 * reflashComplete resets it.
 */
package com.lanbenex.susong.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanbenex.susong.R;

/**
 * ListView with a pull-down refresh header (the list's row 0, so adapter positions run one ahead
 * of the data) and a load-more footer. Scrolling to the end asks the listener for the next page
 * unless setOver(true) said there is none; the screen ends a load with loadComplete() and a
 * refresh with reflashComplete(), and writes the footer line with setMsg.
 */
public class CustomListView extends ListView implements AbsListView.OnScrollListener {

	/** 刷新与加载更多的回调 */
	public interface ILoadListener {
		void onRefresh();

		void onLoadMore();
	}

	private static final int NONE = 0;// 正常状态
	private static final int PULL = 1;// 提示下拉状态
	private static final int RELESE = 2;// 提示释放状态
	private static final int REFLASHING = 3;// 刷新状态

	private View header;
	private TextView tip;
	private ProgressBar headerProgress;
	private int headerHeight;
	private View footer;
	private View loadLayout;
	private TextView footerMsg;
	private ProgressBar footerProgress;

	/**
	 * Filled by onScroll. A value of 0 means the header row is first on screen, the only position
	 * from which a pull may start.
	 */
	private int firstVisibleItem;
	/**
	 * Holds one past the last visible index, so it equals totalItemCount when the footer is on
	 * screen.
	 */
	private int lastVisibleItem;
	private int totalItemCount;
	/**
	 * True while a gesture that began with the header in view is allowed to pull it down.
	 */
	private boolean isRemark;
	private int startY;
	private int state = NONE;
	private boolean isLoading;
	private boolean isOver;
	private ILoadListener iLoadListener;

	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		header = inflater.inflate(R.layout.custom_listview_header, null);
		tip = (TextView) header.findViewById(R.id.tip);
		headerProgress = (ProgressBar) header.findViewById(R.id.progress);
		// The header has not been laid out yet, so it is measured by hand to learn its height
		// before it is hidden.
		measureView(header);
		headerHeight = header.getMeasuredHeight();
		// A negative top padding equal to the header's own height pushes it fully out of view.
		topPadding(-headerHeight);
		addHeaderView(header, null, false);

		footer = inflater.inflate(R.layout.custom_listview_footer, null);
		loadLayout = footer.findViewById(R.id.load_layout);
		footerMsg = (TextView) footer.findViewById(R.id.load_msg);
		footerProgress = (ProgressBar) footer.findViewById(R.id.load_progress);
		// The footer row stays in the list; only its inner layout is hidden, so it takes no height
		// until shown.
		loadLayout.setVisibility(View.GONE);
		addFooterView(footer, null, false);
		setOnScrollListener(this);
	}

	private void measureView(View view) {
		ViewGroup.LayoutParams p = view.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		int width = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		// Measures against an unspecified parent so the header reports its natural height; a fixed
		// height in the layout params is used exactly.
		int height = p.height > 0 ? MeasureSpec.makeMeasureSpec(p.height, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		view.measure(width, height);
	}

	private void topPadding(int topPadding) {
		header.setPadding(header.getPaddingLeft(), topPadding, header.getPaddingRight(), header.getPaddingBottom());
		header.invalidate();
	}

	public void setLoadListener(ILoadListener iLoadListener) {
		this.iLoadListener = iLoadListener;
	}

	/** 加载下一页: what reaching the end of the list does */
	public void loadMore() {
		// Returns early if there are no more pages, a load is already running, or no listener is
		// set; in each case reaching the end does nothing.
		if (isOver || isLoading || iLoadListener == null) {
			return;
		}
		isLoading = true;
		loadLayout.setVisibility(View.VISIBLE);
		footerProgress.setVisibility(View.VISIBLE);
		iLoadListener.onLoadMore();
	}

	/** 加载完毕 */
	public void loadComplete() {
		isLoading = false;
		// Hides the footer again. Further loads stay possible until setOver(true) is called.
		loadLayout.setVisibility(View.GONE);
	}

	/** 刷新完毕 */
	public void reflashComplete() {
		// Returning to NONE moves the header back to -headerHeight and lets a new pull start.
		state = NONE;
		isRemark = false;
		reflashViewByState();
	}

	/**
	 * Footer line: with show the message stays in view (no progress), else it is the line shown
	 * while the next page loads.
	 */
	public void setMsg(String msg, boolean show) {
		footerMsg.setText(msg);
		if (show) {
			footerProgress.setVisibility(View.GONE);
			loadLayout.setVisibility(View.VISIBLE);
		} else {
			loadLayout.setVisibility(View.GONE);
		}
	}

	/** true: no more pages, reaching the end loads nothing */
	public void setOver(boolean isOver) {
		this.isOver = isOver;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		this.firstVisibleItem = firstVisibleItem;
		this.lastVisibleItem = firstVisibleItem + visibleItemCount;
		this.totalItemCount = totalItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// A load starts only when the list comes to rest with its last row, the footer, in view; a
		// fling past the end does not trigger it until scrolling stops.
		if (totalItemCount == lastVisibleItem && scrollState == SCROLL_STATE_IDLE) {
			loadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A pull only counts when the gesture starts with the header row at the top.
			if (firstVisibleItem == 0) {
				isRemark = true;
				startY = (int) ev.getY();
			} else {
				isRemark = false;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			onMove(ev);
			break;
		case MotionEvent.ACTION_UP:
			// Releasing past the threshold starts a refresh and tells the listener; releasing
			// short of it hides the header again.
			if (state == RELESE) {
				state = REFLASHING;
				reflashViewByState();
				if (iLoadListener != null) {
					iLoadListener.onRefresh();
				}
			} else if (state == PULL) {
				state = NONE;
				isRemark = false;
				reflashViewByState();
			}
			break;
		}
		// The event still goes to ListView, so normal scrolling and item clicks keep working.
		return super.onTouchEvent(ev);
	}

	private void onMove(MotionEvent ev) {
		// Moves are ignored during a refresh so the header stays fully open at padding 0.
		if (!isRemark || state == REFLASHING) {
			return;
		}
		int space = (int) ev.getY() - startY;
		// The header follows the finger. With headerHeight 60 and a 100 px drag, the padding is
		// 40, so 40 px of space shows above the header.
		int topPadding = space - headerHeight;
		switch (state) {
		case NONE:
			if (space > 0) {
				state = PULL;
				reflashViewByState();
			}
			break;
		case PULL:
			topPadding(topPadding);
			if (space <= 0) {
				state = NONE;
				isRemark = false;
				reflashViewByState();
			} else if (space > headerHeight + 30) {
				state = RELESE;
				reflashViewByState();
			}
			break;
		case RELESE:
			topPadding(topPadding);
			// Dragging back below the threshold returns to PULL, so releasing there cancels the
			// refresh.
			if (space < headerHeight + 30) {
				state = PULL;
				reflashViewByState();
			}
			break;
		}
	}

	private void reflashViewByState() {
		switch (state) {
		case NONE:
			topPadding(-headerHeight);
			break;
		case PULL:
			tip.setText("下拉可以刷新");
			headerProgress.setVisibility(View.GONE);
			break;
		case RELESE:
			tip.setText("松开可以刷新");
			headerProgress.setVisibility(View.GONE);
			break;
		case REFLASHING:
			// Padding 0 shows the whole header while refreshing.
			topPadding(0);
			tip.setText("正在刷新...");
			headerProgress.setVisibility(View.VISIBLE);
			break;
		}
	}
}
