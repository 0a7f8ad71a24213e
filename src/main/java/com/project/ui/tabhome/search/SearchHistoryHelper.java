/*
 * Keeps an in-memory list of recent search keywords that mirrors a Realm table, and reports each
 * change to a SearchHistoryCallback. fetch fills historyList from the database with the newest
 * nine rows, ordered oldest first. Without fetch, saves and deletes see only the entries added
 * since construction. saveSearchHistory, deleteSearchHistory and deleteAllHistories notify the
 * callback at once, then post the matching Realm work to a main-looper Handler, so it runs after
 * the current call returns. Every method shares historyList and one Realm instance, which
 * cancelTask closes.
 */
package com.project.ui.tabhome.search;

import android.os.Handler;
import android.os.Looper;

import com.common.utils.EmptyUtils;
import com.project.http.entity.SearchHistoryModel;

import io.realm.Realm;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 搜索历史帮助类
 */
class SearchHistoryHelper {

    private SearchHistoryCallback callback;

    /**
     * In-memory copy of the history, oldest first. fetch replaces it, and each save replaces it
     * with the trimmed list.
     */
    private List<SearchHistoryModel> historyList = new ArrayList<>();

    private Realm mRealm;

    private Handler mainHandler;

    /**
     * The code keeps HISTORY_MAX_SIZE - 1 entries, which is nine, both when loading and when
     * trimming after a save.
     */
    private static int HISTORY_MAX_SIZE = 10;

    SearchHistoryHelper(SearchHistoryCallback callback) {
        this.callback = callback;
        // The Realm is opened here and reused by every query and transaction until cancelTask
        // closes it.
        this.mRealm = Realm.getDefaultInstance();
    }

    /**
     * takeLast gives the newest nine rows newest first, and the reverse puts them back oldest
     * first. With 12 stored rows a..l, historyList becomes d..l. With no rows, onFetchHistory
     * receives null, because transform2StrList returns null for an empty list.
     */
    void fetch() {
        historyList = fetchSearchHistory();
        Collections.reverse(historyList);
        callback.onFetchHistory(transform2StrList(historyList));
    }

    /**
     * Empty keywords are ignored. An existing copy of the keyword is removed first, so it is not
     * counted twice. The new entry goes at the end as the newest, and trimming reports any
     * overflow to onRemoved before onInsert announces the keyword. The insert is posted after any
     * trim deletes, so it runs after them.
     */
    void saveSearchHistory(final String keyWord) {
        if (keyWord.isEmpty()) return;
        removeSameKeywordIfPresent(historyList, keyWord);
        historyList.add(new SearchHistoryModel(keyWord));
        historyList = limitHistorySizeList();
        List<String> list = new ArrayList<>();
        list.add(keyWord);
        callback.onInsert(list);
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                saveSearchHistoryModel2Db(keyWord);
            }
        });
    }

    /**
     * Removes every in-memory entry with this text but calls no callback, so the caller must drop
     * its own row. When nothing matches, the database is not touched either.
     */
    void deleteSearchHistory(final String keyWord) {
        List<SearchHistoryModel> deletedHistories = getDeletedHistories(historyList, keyWord);
        if (EmptyUtils.isEmpty(deletedHistories)) {
            return;
        }
        historyList.removeAll(deletedHistories);
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                deleteReamDb(keyWord);
            }
        });
    }


    /**
     * Reports the whole current list as removed right away; this is null when the list is empty.
     * The database rows and historyList are cleared later, in the posted task.
     */
    void deleteAllHistories() {
        callback.onRemoved(transform2StrList(historyList));
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                deleteAllHistoriesInDb();
            }
        });
    }

    /**
     * A null query result becomes an empty list, so takeLast always receives a list.
     */
    private List<SearchHistoryModel> fetchSearchHistory() {
        List<SearchHistoryModel> searchHistorys = fetchSearchHistoryFromDb();
        if (searchHistorys == null) {
            searchHistorys = new ArrayList<>();
        }
        return takeLast(searchHistorys, HISTORY_MAX_SIZE - 1);
    }

    private List<SearchHistoryModel> fetchSearchHistoryFromDb() {
        return querySearch();
    }

    /**
     * Matches by keyword text and calls onRemoved only when something matched. The matches are
     * removed from the given list in place.
     */
    private List<SearchHistoryModel> removeSameKeywordIfPresent(List<SearchHistoryModel> searchHistorys, String keyWord) {
        List<SearchHistoryModel> deletedHistories = getDeletedHistories(searchHistorys, keyWord);
        if (EmptyUtils.isNotEmpty(deletedHistories)) {
            callback.onRemoved(transform2StrList(deletedHistories));
        }
        searchHistorys.removeAll(deletedHistories);
        return searchHistorys;
    }

    /**
     * Collects, without changing the list, every entry whose text equals keyWord exactly. All
     * duplicates are returned.
     */
    private List<SearchHistoryModel> getDeletedHistories(List<SearchHistoryModel> searchHistorys, String keyWord) {
        List<SearchHistoryModel> deletedHistories = new ArrayList<>();
        for (SearchHistoryModel history : searchHistorys) {
            if (keyWord.equals(history.getSearchHistory())) {
                deletedHistories.add(history);
            }
        }
        return deletedHistories;
    }


    private void saveSearchHistoryModel2Db(String keyWord) {
        final SearchHistoryModel sourceCollectModel = new SearchHistoryModel(keyWord);
        // Only rows written here get a time, which the ascending "time" sort in querySearch
        // depends on.
        sourceCollectModel.setTime(System.currentTimeMillis());
        mRealm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.copyToRealmOrUpdate(sourceCollectModel);
            }
        });
    }

    /**
     * historyList is checked when the posted task runs, and nothing is deleted if it is empty.
     * Otherwise every stored row is deleted by its keyword, not only the listed ones, and then
     * historyList is emptied.
     */
    private void deleteAllHistoriesInDb() {
        if (EmptyUtils.isEmpty(historyList)) {
            return;
        }
        for (SearchHistoryModel model : querySearch()) {
            deleteReamDb(model);
        }
        historyList.clear();
    }

    private List<SearchHistoryModel> limitHistorySizeList() {
        // Keeps the last 9 entries, oldest first; whatever is left in historyList is reported
        // removed and deleted from the DB. Example: 11 entries give 9 kept and 2 sent to onRemoved.
        List<SearchHistoryModel> removeList = takeLast(historyList, HISTORY_MAX_SIZE - 1);
        // Turns the newest-first result of takeLast back into oldest-first order.
        Collections.reverse(removeList);
        historyList.removeAll(removeList);
        List<SearchHistoryModel> deleteLists = historyList;
        if (EmptyUtils.isNotEmpty(deleteLists)) {
            callback.onRemoved(transform2StrList(deleteLists));
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    for (SearchHistoryModel model : deleteLists) deleteReamDb(model);
                }
            });
        }
        return removeList;
    }

    /**
     * Walks the whole list but copies only the first `last` positions counted from the end. The
     * result is the newest entries, newest first: [a, b, c] with last 2 gives [c, b]. A null or
     * empty list yields a new empty list.
     */
    private List<SearchHistoryModel> takeLast(List<SearchHistoryModel> historyList, int last) {
        if (EmptyUtils.isEmpty(historyList)) {
            return new ArrayList<>();
        }
        List<SearchHistoryModel> temps = new ArrayList<>();
        int length = historyList.size();
        for (int i = 0; i < length; i++) {
            if (i < last)
                temps.add(historyList.get(length - i - 1));
        }
        return temps;
    }

    /**
     * Returns null rather than an empty list when the input is null or empty, so callbacks must
     * accept null.
     */
    private List<String> transform2StrList(List<SearchHistoryModel> model) {
        if (EmptyUtils.isEmpty(model)) {
            return null;
        }
        List<String> strs = new ArrayList<>();
        for (SearchHistoryModel sourceCollectEntity : model) {
            strs.add(sourceCollectEntity.getSearchHistory());
        }
        return strs;
    }


    /**
     * Created lazily on the main looper, so posted database work runs later on the main thread.
     */
    private Handler getHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    /**
     * Oldest row first, by the stored time.
     */
    private List<SearchHistoryModel> querySearch() {
        return mRealm.where(SearchHistoryModel.class).sort("time", Sort.ASCENDING).findAll();
    }


    /**
     * Returns the first row with this keyword, or null if there is none.
     */
    private SearchHistoryModel querySearchByKey(String key) {
        return mRealm.where(SearchHistoryModel.class).equalTo("searchHistory", key).findFirst();
    }


    /**
     * Looks the row up again by keyword inside the transaction, so an entry with no stored row is
     * skipped.
     */
    private void deleteReamDb(final SearchHistoryModel historyModel) {
        mRealm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                SearchHistoryModel model = querySearchByKey(historyModel.getSearchHistory());
                if (model != null) {
                    model.deleteFromRealm();
                }
            }
        });
    }

    private void deleteReamDb(final String keyword) {
        mRealm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                SearchHistoryModel model = querySearchByKey(keyword);
                if (model != null) {
                    model.deleteFromRealm();
                }
            }
        });
    }

    /**
     * Repeated calls do nothing once the Realm is closed.
     */
    public void cancelTask() {
        if (!mRealm.isClosed()) {
            mRealm.close();
        }
    }

    /**
     * Lists passed here may be null when there is nothing to report, for example to onFetchHistory
     * when no history is stored.
     */
    public interface SearchHistoryCallback {

        void onFetchHistory(List<String> strs);

        void onInsert(List<String> strs);

        void onRemoved(List<String> strs);
    }

}
