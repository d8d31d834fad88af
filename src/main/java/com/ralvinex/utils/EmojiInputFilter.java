package com.ralvinex.utils;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class EmojiInputFilter implements InputFilter {
    Pattern emoji = Pattern.compile("[^\\u0000-\\uFFFF]");

    public EmojiInputFilter() {
    }

    @Override
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        Matcher matcher = emoji.matcher(source);
        if (matcher.find()) {
            if (BaseAnchorImpl.sAppContext != null)
                ToastUtils.show(BaseAnchorImpl.sAppContext, "非法字符");
            return "";
        } else {
            return null;
        }
    }
}
