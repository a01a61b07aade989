// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), which is not served here:
// a small working replacement built on androidx SwipeRefreshLayout. A pull down sets mState to
// Refreshing and calls mRefreshListener; finishRefresh() ends it. It has no load-more of its own
// (the list adapter does that), and the content stays in place while the spinner shows, so the
// load-more and header-translation flags are only held.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

public class SmartRefreshLayout extends SwipeRefreshLayout implements RefreshLayout {

    public boolean mEnableLoadMore;
    public boolean mManualLoadMore;
    public boolean mEnableHeaderTranslationContent;
    public boolean mManualHeaderTranslationContent;
    // Written out in full: the inherited SwipeRefreshLayout.OnRefreshListener shadows an import.
    public com.scwang.smartrefresh.layout.listener.OnRefreshListener mRefreshListener;
    public RefreshState mState = RefreshState.None;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // SwipeRefreshLayout starts refreshing while it handles the release of a long enough pull
    // (its own listener only follows at the end of the spinner animation), so the refresh is
    // reported as soon as that release has been handled.
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean wasRefreshing = isRefreshing();
        boolean handled = super.dispatchTouchEvent(ev);
        if (!wasRefreshing && isRefreshing()) {
            mState = RefreshState.Refreshing;
            if (mRefreshListener != null) {
                mRefreshListener.onRefresh(this);
            }
        }
        return handled;
    }

    public RefreshLayout finishRefresh() {
        setRefreshing(false);
        mState = RefreshState.None;
        return this;
    }
}
