package com.elrelor.android.view.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Dialog that appears when a user selects delete all downloaded files from a playlist. The delete dialog handles
 * receiving a listener for when a user selects delete.
 */
public class DeletePlaylistDownloadedFilesDialog
    extends BaseDialog {

    /**
     * Null until set. Delete then does nothing and the dialog stays open.
     */
    private View.OnClickListener onDeleteClickListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(true);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    void onCancelClick() {
        dismiss();
    }

    void onYesDeleteClick() {
        if (onDeleteClickListener != null) {
            // The listener receives null instead of a view. This dialog never dismisses itself on
            // delete.
            onDeleteClickListener.onClick(null);
        }
    }

    public void setOnDeleteClickListener(View.OnClickListener onDeleteClickListener) {
        this.onDeleteClickListener = onDeleteClickListener;
    }
}
