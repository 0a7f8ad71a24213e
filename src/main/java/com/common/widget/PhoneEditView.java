/*
 * beforeTextChanged notes when a backspace removed a separator. afterTextChanged strips all
 * separators, also drops the digit before a deleted separator, and regroups the digits as 3-4-4.
 * It then puts the cursor back after the same count of digits. The formatting flag stops the
 * nested callbacks that the text's own replacement triggers.
 */
package com.common.widget;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;

/**
 * Phone number field that shows the digits grouped as "138 0000 0000" while the user types.
 */
public class PhoneEditView extends DeleteEditView {

    private static final char SEPARATOR = ' ';

    /**
     * True while this class rewrites the text, so the callbacks it triggers are skipped.
     */
    private boolean formatting = false;
    /** Where a backspace removed a separator, or -1. */
    private int separatorDeletedAt = -1;

    public PhoneEditView(Context context) {
        super(context);
    }

    public PhoneEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhoneEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The number without the separators.
     */
    public String getNonSeparatorText() {
        return getText().toString().replace(String.valueOf(SEPARATOR), "");
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        super.beforeTextChanged(s, start, count, after);
        if (!formatting) {
            // count 1 with after 0 is a single removed character. Backspace on "138 0" at index 3
            // records 3.
            separatorDeletedAt = count == 1 && after == 0 && s.charAt(start) == SEPARATOR ? start : -1;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (formatting) {
            return;
        }
        String text = s.toString();
        int cursor = getSelectionEnd();
        // Example: backspace on the space in "138 0000" leaves "1380000" with 3 recorded. Dropping
        // index 2 gives "130000", cursor 2, shown as "130 000". Index 0 has no digit before it and
        // is skipped.
        if (separatorDeletedAt > 0 && separatorDeletedAt <= text.length()) {
            // Backspace on a separator removes the digit before it.
            text = text.substring(0, separatorDeletedAt - 1) + text.substring(separatorDeletedAt);
            cursor = separatorDeletedAt - 1;
        }
        separatorDeletedAt = -1;
        cursor = Math.max(0, Math.min(cursor, text.length()));
        // Counting digits rather than characters keeps the cursor beside the same digit when
        // separators shift.
        int digitsBeforeCursor = text.substring(0, cursor).replace(String.valueOf(SEPARATOR), "").length();
        String formatted = format(text.replace(String.valueOf(SEPARATOR), ""));
        // Replacing only on a change ends the callback chain once the text is formatted.
        if (!formatted.equals(s.toString())) {
            formatting = true;
            s.replace(0, s.length(), formatted);
            formatting = false;
            setSelection(cursorAfter(formatted, digitsBeforeCursor));
        }
        super.afterTextChanged(s);
    }

    /** "13800000000" becomes "138 0000 0000". */
    private static String format(String digits) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            // Separators go before the 4th and 8th digits; any digits past the 11th follow with no
            // further separator.
            if (i == 3 || i == 7) {
                sb.append(SEPARATOR);
            }
            sb.append(digits.charAt(i));
        }
        return sb.toString();
    }

    /** The index just after the given number of digits in the formatted text. */
    private static int cursorAfter(String formatted, int digits) {
        int index = 0;
        // Example: "138 0000" with 4 digits walks over 1, 3, 8, the space and 0, and returns 5.
        while (digits > 0 && index < formatted.length()) {
            if (formatted.charAt(index) != SEPARATOR) {
                digits--;
            }
            index++;
        }
        return index;
    }
}
