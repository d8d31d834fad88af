/*
 * Caches a row's name text and delete button, kept as the row view's tag.
 */
package com.ralvinex.adapter;

import android.widget.Button;
import android.widget.TextView;

final class AccountViewHolder {
    public TextView nameText;
    public Button deleteButton;
}
