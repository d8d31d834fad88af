/*
 * Lazily copies the adapter's accounts into filteredAccounts and publishes that list as the
 * adapter's accounts. After a filter pass, adapter.accounts and adapter.filteredAccounts are the
 * same list object.
 */
package com.ralvinex.adapter;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

/**
 * Filter for the account list; the constraint is not applied, so every call returns
 * the full filteredAccounts list.
 */
final class AccountFilter extends Filter {
    final AccountAdapter adapter;

    AccountFilter(AccountAdapter adapter) {
        this.adapter = adapter;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected final Filter.FilterResults performFiltering(CharSequence constraint) {
        Filter.FilterResults results = new Filter.FilterResults();
        // Makes the copy when filtering runs before any updateAccounts call has created one.
        if(adapter.filteredAccounts == null) {
            adapter.filteredAccounts = new ArrayList<String>(adapter.accounts);
        }
        if((constraint == null) || constraint.length() == 0) {
            ArrayList list = adapter.filteredAccounts;
            results.values = list;
            results.count = list.size();
        } else {
            ArrayList list = adapter.filteredAccounts;
            results.values = list;
            results.count = list.size();
        }
        return results;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected final void publishResults(CharSequence constraint, Filter.FilterResults results) {
        adapter.accounts = (List<String>) results.values;
        // A non-empty result refreshes the rows; an empty one invalidates the adapter instead.
        if(results.count > 0) {
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyDataSetInvalidated();
        }
    }
}
