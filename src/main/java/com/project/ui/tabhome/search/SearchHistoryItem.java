/*
 * Connects a SearchFragment, a SearchHistoryView and a SearchHistoryHelper. The helper's callbacks
 * drive the view's rows and visibility, and tapping a row runs a search for its text. The fragment
 * reloads with showHistory, records a search with saveWordHistory, and closes the helper's Realm
 * with cancelRealm.
 */
package com.project.ui.tabhome.search;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.common.utils.EmptyUtils;

import java.util.List;

import org.jetbrains.annotations.NotNull;

class SearchHistoryItem {

    private SearchFragment activitySearch;
    private SearchHistoryView searchHistoryView;

    private SearchHistoryHelper historyHelper;


    SearchHistoryItem(SearchFragment activitySearch, SearchHistoryView searchHistoryView) {
        this.activitySearch = activitySearch;
        this.searchHistoryView = searchHistoryView;
        // The helper must exist before initSearchHistoryView, because initViewData hands it to the
        // view.
        historyHelper = new SearchHistoryHelper(getHistoryCallback());
        initSearchHistoryView();
    }


    /**
     * The view starts hidden and becomes visible only when a callback delivers a non-empty list.
     * Row data is cast to String, matching the keyword lists the callbacks supply.
     */
    private void initSearchHistoryView() {
        searchHistoryView.setVisibility(View.GONE);
        searchHistoryView.initViewData("历史搜索", historyHelper);
        searchHistoryView.getSearchAdapter()
                .setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter helper, View view, int position) {
                        List data = helper.getData();
                        String result = (String) data.get(position);
                        activitySearch.doSearch(result);
                    }
                });
    }

    /**
     * Clearing first, which also hides the view, keeps fetched rows from being appended to stale
     * ones.
     */
    void showHistory() {
        searchHistoryView.clearAllData();
        historyHelper.fetch();
    }

    void cancelRealm() {
        historyHelper.cancelTask();
    }

    void saveWordHistory(String keyWord) {
        historyHelper.saveSearchHistory(keyWord);
    }


    /**
     * Null and empty lists hide the view.
     */
    private void showHistoryView(List<String> stringList) {
        boolean show = EmptyUtils.isNotEmpty(stringList);
        searchHistoryView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private SearchHistoryHelper.SearchHistoryCallback getHistoryCallback() {

        return new SearchHistoryHelper.SearchHistoryCallback() {
            @Override
            public void onRemoved(@NotNull List<String> list) {
                searchHistoryView.removeData(list);
            }

            @Override
            public void onInsert(@NotNull List<String> list) {
                showHistoryView(list);
                searchHistoryView.addData(list);
            }

            @Override
            public void onFetchHistory(@NotNull List<String> list) {
                showHistoryView(list);
                if (EmptyUtils.isEmpty(list)) return;
                searchHistoryView.addAllData(list);
            }
        };

    }


}
