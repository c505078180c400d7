package com.ralvato.hlkzww.common.hlistview.util.v11;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.ActionMode;

/**
 * A compatibility wrapper for the new
 * AbsListView.MultiChoiceModeListener interface that is used with
 * the CHOICE_MODE_MULTIPLE_MODAL choice mode.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public interface MultiChoiceModeListener extends ActionMode.Callback {
    public void onItemCheckedStateChanged(ActionMode mode, int position,
            long id, boolean checked);
}
