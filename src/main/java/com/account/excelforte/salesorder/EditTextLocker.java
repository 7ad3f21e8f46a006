package com.account.excelforte.salesorder;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

/**
 * Restricts what can be typed into a quantity field.
 */
public class EditTextLocker {
    private final EditText editText;

    public EditTextLocker(EditText editText) {
        this.editText = editText;
    }

    /**
     * Refuses any edit that would leave more than fractionDigits digits after the decimal point.
     */
    public void limitFractionDigitsinDecimal(final int fractionDigits) {
        editText.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                        + dest.subSequence(dend, dest.length());
                int point = result.indexOf('.');
                return point >= 0 && result.length() - point - 1 > fractionDigits ? "" : null;
            }
        }});
    }
}
