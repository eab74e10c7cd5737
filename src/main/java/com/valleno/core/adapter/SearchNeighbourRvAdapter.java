/*
 * Offers a name search over a held list of users through Android's Filter. Filtering runs off the
 * main thread. Results are published on the main thread by storing the matched list, raising a
 * flag, recording where the query occurs in a matched name and refreshing the adapter.
 */
package com.valleno.core.adapter;

import android.widget.Filter;
import android.widget.Filterable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valleno.core.bean.UsersBean;

import java.util.ArrayList;
import java.util.List;

public class SearchNeighbourRvAdapter extends BaseQuickAdapter<UsersBean, BaseViewHolder> implements Filterable {
    private List<UsersBean> mNeighbourFriendItemTotalList;
    private List<UsersBean> mSearchNeighbourFriendItemList;
    private SearchUserFilter searchUserFilter;
    private boolean ifNotifyData;
    int searchStartIndex;
    int searchLastIndex;


    public SearchNeighbourRvAdapter(int layoutResId, List<UsersBean> data) {
        super(layoutResId, data);
        this.mNeighbourFriendItemTotalList = new ArrayList<>();
        this.mSearchNeighbourFriendItemList = new ArrayList<>();
        this.ifNotifyData = false;
    }

    /**
     * Rows are not bound with any item data here.
     */
    @Override
    protected void convert(BaseViewHolder holder, UsersBean item) {
    }


    @Override
    public Filter getFilter() {
        // The filter is created once and then reused for every query.
        if (searchUserFilter == null) {
            searchUserFilter = new SearchUserFilter();
        }
        return searchUserFilter;
    }

    class SearchUserFilter extends Filter {

        //该方法直接在子线程中运行 不能直接用于更新UI
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // Matching is a case-sensitive substring test on the name. A null or empty query
            // yields an empty result, not the full list.
            if (constraint != null && constraint.length() != 0) {
                // The list is cleared in place, and the result points at this same list rather
                // than a copy, so the previous query's result changes too.
                mSearchNeighbourFriendItemList.clear();
                for (UsersBean u : mNeighbourFriendItemTotalList) {
                    //过滤数据
                    if (u.getName().contains(constraint)) {
                        mSearchNeighbourFriendItemList.add(u);
                    }
                }
                //保存过滤好的数据
                results.values = mSearchNeighbourFriendItemList;
                results.count = mSearchNeighbourFriendItemList.size();
            } else {
                mSearchNeighbourFriendItemList.clear();
                results.values = mSearchNeighbourFriendItemList;
                results.count = mSearchNeighbourFriendItemList.size();
            }
            return results;
        }


        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            //从FilterResults中取出数据并刷新界面

            mSearchNeighbourFriendItemList = (List<UsersBean>) results.values;
            ifNotifyData = true;
            // Each pass overwrites both indices, so only the last matched name's values remain.
            // For the query "an" and a last name "Jane", the start index is 1 and the last index
            // is 3. With no matches the loop is skipped, so a null query is never dereferenced
            // here.
            for (int i = 0; i < mSearchNeighbourFriendItemList.size(); i++) {
                String name = mSearchNeighbourFriendItemList.get(i).getName();
                searchStartIndex = name.indexOf(constraint.toString());
                searchLastIndex = searchStartIndex + constraint.length();

            }
            notifyDataSetChanged();
        }
    }
}
