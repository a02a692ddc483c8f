/*
 * Checks each edit against the full text it would produce, and rejects the whole edit when that
 * text is not a plain amount.
 */
package com.work.app.ztea.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Lets a money field hold only an amount: digits with at most two decimals.
 */
public class CashierInputFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        if (start == end) {
            return null; // deleting is always allowed
        }
        // The text as it would read after dest[dstart, dend) is replaced by the new characters, so
        // a paste or a replaced selection is judged on the whole result.
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        // Returning null keeps the edit and "" drops it. After "12.3", typing "4" gives "12.34"
        // and is kept, but one more digit would give "12.345" and is dropped; "01" and ".5" are
        // dropped too.
        return result.matches("(0|[1-9]\\d*)(\\.\\d{0,2})?") ? null : "";
    }
}
