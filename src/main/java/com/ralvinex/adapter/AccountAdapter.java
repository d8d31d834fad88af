/*
 * Backs a list of account-name rows, each with a delete button, and exposes a filter.
 * updateAccounts replaces the data and refreshes a copy in filteredAccounts. AccountFilter later
 * publishes that copy back into accounts, which getCount, getItem and getView all read. Deleting
 * goes through AccountDeleteClickListener, which opens a confirm dialog. That dialog's listeners
 * reach back into this adapter's context, accounts and callback.
 */
package com.ralvinex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.ralvinex.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public final class AccountAdapter extends BaseAdapter implements Filterable {

    Context context;

    /**
     * Rows actually shown; this stays null until updateAccounts runs, so getCount needs that call
     * first.
     */
    List<String> accounts;

    /**
     * Copy of the last list given to updateAccounts; AccountFilter hands this same list back as
     * its result.
     */
    ArrayList<String> filteredAccounts;

    private int mode;

    private AccountFilter filter;

    AccountCallback callback;

    public AccountAdapter(final Context context, AccountCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public final void updateAccounts(List<String> items, int mode) {
        accounts = items;
        if(filteredAccounts == null) {
            filteredAccounts = new ArrayList<String>(accounts);
        } else {
            filteredAccounts.clear();
            filteredAccounts.addAll(accounts);
        }
        this.mode = mode;
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return accounts.size();
    }

    @Override
    public final Filter getFilter() {
        if (null == filter) {
            this.filter = new AccountFilter(this);
        }
        return filter;
    }

    @Override
    public final Object getItem(int position) {
        return accounts.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        AccountViewHolder holder;
        if(convertView == null) {
            convertView = LayoutInflater.from(context).inflate(ResourceUtils.getResId(context, "layout", "xy_account_list_item"), null);
            holder = new AccountViewHolder();
            holder.nameText = (TextView) convertView.findViewById(ResourceUtils.getResId(context, "id", "xy_account_list_item_account_tv"));
            holder.deleteButton = (Button) convertView.findViewById(ResourceUtils.getResId(context, "id", "xy_account_list_item_dell_btn"));
            convertView.setTag(holder);
        } else {
            holder = (AccountViewHolder) convertView.getTag();
        }
        holder.nameText.setText(accounts.get(position));
        // A new delete listener is set on every bind because a recycled row may now show another
        // position; it captures the position being bound.
        holder.deleteButton.setOnClickListener(new AccountDeleteClickListener(this, position));
        return convertView;
    }
}
