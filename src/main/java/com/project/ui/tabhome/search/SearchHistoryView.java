/*
 * Shows a titled, reversed vertical list of history keywords with a clear-all button, backed by
 * AdapterSearchHistory. initViewData must run before any data method, because it stores the
 * SearchHistoryHelper and creates the adapter. The helper's callbacks then change rows through
 * addAllData, addData and removeData, and the view hides itself whenever it is emptied.
 */
package com.project.ui.tabhome.search;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.common.utils.EmptyUtils;
import com.project.utils.DialogUtils;
import com.video.project.flyyan.R;

import java.util.List;

public class SearchHistoryView extends ConstraintLayout implements View.OnClickListener {

    private TextView tv_search_title;
    private RecyclerView rv_search_history;

    private AdapterSearchHistory searchAdapter;
    private SearchHistoryHelper historyHelper;

    public SearchHistoryView(Context context) {
        this(context, null);

    }

    public SearchHistoryView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here. The layout is inflated into this view and the clear button is
     * wired to onClick.
     */
    public SearchHistoryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_search_history_popular, this);
        TextView tv_search_clear = view.findViewById(R.id.tv_search_clear);
        tv_search_title = view.findViewById(R.id.tv_search_title);
        rv_search_history = view.findViewById(R.id.rv_search_history);
        tv_search_clear.setOnClickListener(this);
    }

    /**
     * Does nothing until initViewData has supplied a helper.
     */
    @Override
    public void onClick(View v) {
        if (historyHelper != null) {
            showDeleteDialog();
        }
    }

    /**
     * Of the two listeners, the first hides the view and asks the helper to delete all history;
     * the second is empty.
     */
    private void showDeleteDialog() {
        DialogUtils.INSTANCE.showBaseDialog(getContext(),
                "提示",
                "是否清空历史搜索记录?",
                "放弃",
                "清空",
                new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Hiding comes first, so the view is already gone when the onRemoved
                        // callback removes the rows.
                        setVisibility(View.GONE);
                        historyHelper.deleteAllHistories();
                    }
                }, new OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
    }

    public void initViewData(String title, SearchHistoryHelper historyHelper) {
        tv_search_title.setText(title);
        this.historyHelper = historyHelper;
        initRecyclerView();
    }

    private void initRecyclerView() {
        // reverseLayout is true, so the last item sits at the top. With the oldest-first list [a,
        // b, c], the rows read c, b, a, and a keyword appended later shows above them.
        rv_search_history.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, true));
        // A row's remove icon also deletes its word from the stored history.
        searchAdapter = new AdapterSearchHistory(word -> { historyHelper.deleteSearchHistory(word); return kotlin.Unit.INSTANCE; });
        rv_search_history.setAdapter(searchAdapter);
    }

    public void addAllData(List<String> list) {
        searchAdapter.setNewData(list);
    }

    /**
     * Appends after the existing rows, which the reversed layout places at the top.
     */
    public void addData(List<String> list) {
        searchAdapter.addData(list);
    }

    public void removeData(List<String> list) {
        if (EmptyUtils.isEmpty(list)) {
            return;
        }
        for (String s : list) {
            // indexOf finds only the first matching row, so one row is removed per keyword; a
            // keyword that is not shown is skipped.
            int indexOf = searchAdapter.getData().indexOf(s);
            if (indexOf < 0) continue;
            searchAdapter.remove(indexOf);
        }
        if (EmptyUtils.isEmpty(searchAdapter.getData())) {
            setVisibility(GONE);
        }
    }

    /**
     * Empties the adapter and hides the view; showHistory calls this before each fetch.
     */
    public void clearAllData() {
        searchAdapter.setNewData(null);
        setVisibility(GONE);
    }

    /**
     * Null until initViewData has run.
     */
    public AdapterSearchHistory getSearchAdapter() {
        return searchAdapter;
    }
}
