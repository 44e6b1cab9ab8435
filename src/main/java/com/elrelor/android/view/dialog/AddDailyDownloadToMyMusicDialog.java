/*
 * Shows a track's title and artist in an untitled dialog that closes on an outside touch. Pressing
 * OK calls the optional listener and then dismisses. The views, the track and the by format are
 * filled in by the AddDailyDownloadToMyMusicDialog_ subclass before afterViewsInjection runs.
 */
package com.elrelor.android.view.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.elrelor.android.persistence.model.Track;

public class AddDailyDownloadToMyMusicDialog extends BaseDialog {

    public interface OkClickListener {
        void onClick();
    }

    private OkClickListener okClickListener;

    TextView trackName;
    TextView artistName;

    Track track;

    String by;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(true);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * With no track, the text views keep their layout text. by is used as a format string whose
     * first placeholder receives the artist name.
     */
    void afterViewsInjection() {
        if (track != null) {
            trackName.setText(track.getTitle());
            artistName.setText(String.format(by, track.getArtist().getName()));
        }
    }

    void onOkClick() {
        if (okClickListener != null) {
            okClickListener.onClick();
        }

        dismiss();
    }

    public void setOkClickListener(OkClickListener okClickListener) {
        this.okClickListener = okClickListener;
    }
}
