package com.ralvato.hlkzww.common.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class AndroidUtil {

    /**
     * Removes emoji (characters outside the basic plane) as they are typed. A watcher rather than
     * an InputFilter, so later setFilters calls keep it.
     */
    public static void setEmojiFilter(EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                for (int i = s.length() - 1; i >= 0; i--) {
                    if (Character.isSurrogate(s.charAt(i))) {
                        s.delete(i, i + 1);
                    }
                }
            }
        });
    }
}
