/*
 * Base fragment that ties a SwipeRefreshLayout and a BaseQuickAdapter-backed RecyclerView to paged
 * loading: pull-to-refresh requests page 1 and replaces the list, while reaching the list end
 * requests the next page and appends it. A subclass supplies the layout manager, assigns mAdapter
 * in initAdapter and performs the request in loadData using mPage and mPageSize. mState records
 * which request is pending; loadData must report back through onLoadDataSuccess or onLoadDataFail,
 * which dispatch on mState and then reset it to STATE_NONE. Until that report arrives, further
 * refresh or load-more triggers start no request.
 */
package com.daltalor.yhdoctor.base;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.daltalor.yhdoctor.R;

import java.util.List;

/**
 * Recycler 的下拉刷新 上拉加载更多
 */

public abstract class BaseRecyclerViewPullRefreshFragment<T> extends BaseFragment implements SwipeRefreshLayout
        .OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    public static final int STATE_NONE = 0;
    public static final int STATE_REFRESH = 1;
    public static final int STATE_LOADMORE = 2;
    private View notDataView;
    private View errorView;

    public BaseQuickAdapter mAdapter;
    public SwipeRefreshLayout mSwipeRefreshLayout;
    public RecyclerView mRecyclerView;

    public int mState = STATE_NONE;
    /**
     * 1-based page to request; a refresh resets it to 1, each load-more raises it before loading
     * and a failed load-more lowers it back.
     */
    public int mPage=1;
    public int mPageSize=10;

    /**
     * Needs the inflated root containing R.id.swipeLayout and R.id.recycler, and must run before
     * any refresh; tapping the empty or error view retries through onRefresh.
     */
    public void initPullRefreshAndLoadMore(View view){
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeLayout);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler);

        notDataView = getActivity().getLayoutInflater().inflate(R.layout.empty_view, (ViewGroup) mRecyclerView.getParent(), false);
        notDataView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefresh();
            }
        });
        errorView = getActivity().getLayoutInflater().inflate(R.layout.error_view, (ViewGroup) mRecyclerView.getParent(), false);
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefresh();
            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(this);
        mRecyclerView.setLayoutManager(getLayoutManager());
        // initAdapter must assign mAdapter, because the next lines call it directly.
        initAdapter();
        // If a subclass makes isLoadMore return false, no load-more listener is registered, so the
        // list never asks for another page.
        if(isLoadMore()){
            mAdapter.setOnLoadMoreListener(this, mRecyclerView);
        }else{
            mAdapter.setOnLoadMoreListener(null, mRecyclerView);
        }
        mRecyclerView.setAdapter(mAdapter);
    }

    public abstract RecyclerView.LayoutManager getLayoutManager();

    public abstract void initAdapter();

    public abstract void loadData();

    @Override
    public void onRefresh() {
        refreshData();
    }

    @Override
    public void onLoadMoreRequested() {
        loadMoreData();
    }

    /**
     * 切换布局管理器
     */
    public void switchLayoutManager(RecyclerView.LayoutManager layoutManager){
        mRecyclerView.setLayoutManager(layoutManager);
    }
    /**
     * 刷新加载
     */
    public void refreshData() {
        // The spinner and disabled load-more apply even when a request is already pending; the
        // state check only decides whether a new request starts.
        mSwipeRefreshLayout.setRefreshing(true);
        mAdapter.setEnableLoadMore(false);
        if (mState == STATE_NONE) {
            mState = STATE_REFRESH;
            // Restarts paging, so mPage 4 becomes 1 before loadData reads it.
            mPage = 1;
            loadData();
        }
    }

    /**
     * 加载更多
     */
    private void loadMoreData() {
        // Pull-to-refresh is disabled while a page is appended; both load-more outcomes enable it
        // again.
        mSwipeRefreshLayout.setEnabled(false);
        mAdapter.setEnableLoadMore(true);
        if (mState == STATE_NONE) {
            mState = STATE_LOADMORE;
            mPage++;
            loadData();
        }
    }


    /**
     * 刷新或者加载更多请求网络失败
     */
    public void onLoadDataFail() {
        switch (mState) {
            case STATE_REFRESH:{
                refreshDataFail();
            }
            break;
            case STATE_LOADMORE:{
                loadMordDataFail();
            }
            break;
            case STATE_NONE:{

            }
            break;
        }
        // Reset after dispatch so the next trigger can start a request; a failure arriving in
        // STATE_NONE only resets.
        mState = STATE_NONE;
    }

    /**
     * 刷新或者加载更多请求网络成功
     */
    public void onLoadDataSuccess(List<T> list) {
        switch (mState) {
            case STATE_REFRESH:
                refreshDataSuccess(list);
            break;
            case STATE_LOADMORE:
                loadMordDataSuccess(list);
            break;
            case STATE_NONE:

            break;
        }
        // A result arriving with no pending request is dropped.
        mState = STATE_NONE;
    }

    private void refreshDataSuccess(List<T> list) {
        mSwipeRefreshLayout.setRefreshing(false);
        mAdapter.setEnableLoadMore(true);
        // A null or empty first page clears the list; the empty view is attached only when the
        // adapter has no header views.
        if (list != null && list.size() > 0) {
            mAdapter.setNewData(list);
        } else {
            if(mAdapter.getHeaderLayoutCount() == 0){
                mAdapter.setNewData(null);
                mAdapter.setEmptyView(notDataView);
            } else {
                mAdapter.setNewData(null);
            }
        }
    }

    private void loadMordDataSuccess(List<T> list) {
        mSwipeRefreshLayout.setEnabled(true);
        // A null or empty page calls loadMoreEnd to mark the last page; otherwise the page is
        // appended and the footer reset with loadMoreComplete.
        if (list != null && list.size() > 0) {
            mAdapter.addData(list);
            mAdapter.loadMoreComplete();
        } else {
            mAdapter.loadMoreEnd();
        }
    }

    private void refreshDataFail() {
        mSwipeRefreshLayout.setRefreshing(false);
        mAdapter.setEnableLoadMore(true);
        showToast("请检查是否有无网络");
        if(mAdapter.getHeaderLayoutCount() == 0){
            mAdapter.setEmptyView(errorView);
        }
    }

    private void loadMordDataFail() {
        // Undoes the increment from loadMoreData: a failed request for page 3 leaves mPage at 2,
        // so the retry asks for page 3 again.
        mPage--;
        mSwipeRefreshLayout.setEnabled(true);
        mAdapter.loadMoreFail();
        showToast("服务器异常，请稍候再试");
    }

    /**
     * Read once, in initPullRefreshAndLoadMore, so overriding it later has no effect.
     */
    public boolean isLoadMore(){
        return true;
    }

}
