/*
 * Lets the user choose between device storage and an SD card for saved music, and moves the music
 * folder when the choice changes. afterViewsInjection must run after the views and helper fields
 * are set, because it reads the saved preference and measures free space on each volume.
 * onConfirmClick reuses those measured byte counts when it needs a fallback. It then either
 * records the new choice and starts the move service, or posts a snackbar saying how much more
 * space is needed.
 */
package com.elrelor.android.view.dialog;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;

import com.elrelor.android.eventbus.RxBus;
import com.elrelor.android.eventbus.event.SDCardEvent;
import com.elrelor.android.eventbus.event.SnackbarEvent;
import com.elrelor.android.filesystem.FileUtils;
import com.elrelor.android.services.ChangeStorageLocationService_;
import com.elrelor.android.util.SharedPreferencesHelper;
import com.elrelor.android.util.Utils;

import java.io.File;

public class ChangeStorageLocationDialog extends BaseDialog implements RadioGroup.OnCheckedChangeListener {

    AppCompatButton confirm;
    AppCompatButton cancel;
    RadioGroup radioGroup;
    RadioButton internalStorage;
    RadioButton externalSdStorage;

    SharedPreferencesHelper sharedPreferencesHelper;
    FileUtils fileUtils;

    /**
     * Format strings with one placeholder, filled with a formatted size or volume name; they must
     * be assigned before afterViewsInjection or onConfirmClick run.
     */
    String deviceStorageStr;
    String externalSdStorageStr;
    String localStorage;
    String sdCard;
    String notEnoughSpace;

    /**
     * Free bytes measured when the views are set up; a volume that is not found stays at 0, so its
     * radio label shows a zero size.
     */
    private long internalAvailableSizeInBytes = 0, sdCardAvailableSizeInBytes = 0;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // The title feature has to be requested before the dialog's content is created, which is
        // why it happens here and not after the view exists.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(true);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    void afterViewsInjection() {
        radioGroup.setOnCheckedChangeListener(this);
        Utils.setFont(internalStorage, "MaisonNeue-Demi.otf");
        Utils.setFont(externalSdStorage, "MaisonNeue-Demi.otf");
        Utils.setFont(confirm, "MaisonNeue-Bold.otf");
        Utils.setFont(cancel, "MaisonNeue-Bold.otf");

        // The radio buttons start from the stored preference, so pressing confirm without changing
        // them counts as no change.
        boolean saveToSdCard = sharedPreferencesHelper.saveToSdStorage();
        internalStorage.setChecked(!saveToSdCard);
        externalSdStorage.setChecked(saveToSdCard);

        // The app-specific directory on each mounted volume; entries can be null for a volume that
        // is unavailable, hence the null check below.
        File[] storageDirs = ContextCompat.getExternalFilesDirs(getContext(), null);
        String internalDir = null;
        String sdCardDir = null;

        //Assuming there are only two storage paths ( Internal storage and SD card )
        for (File file : storageDirs) {
            if (file != null) {
                String path = file.getPath();
                // A path under the primary external storage root is treated as internal; any other
                // non-null path is taken as the SD card, and a later one replaces an earlier one.
                if (path.contains(Environment.getExternalStorageDirectory().getAbsolutePath())) {
                    internalDir = path;
                } else {
                    sdCardDir = path;
                }
            }
        }
        if (internalDir != null) {
            StatFs stats = new StatFs(new File(internalDir).getPath());
            internalAvailableSizeInBytes = stats.getAvailableBytes();
        }
        if (sdCardDir != null) {
            StatFs stats = new StatFs(new File(sdCardDir).getPath());
            sdCardAvailableSizeInBytes = stats.getAvailableBytes();
        }

        // With sdCardAvailableSizeInBytes still 0 because no card was found, the SD label shows a
        // zero size instead of being hidden.
        String internalAvailableSize = Formatter.formatShortFileSize(getContext(), internalAvailableSizeInBytes);
        String sdCardAvailableSize = Formatter.formatShortFileSize(getContext(), sdCardAvailableSizeInBytes);

        internalStorage.setText(String.format(deviceStorageStr, internalAvailableSize));
        externalSdStorage.setText(String.format(externalSdStorageStr, sdCardAvailableSize));
    }

    void onCancelClick() {
        dismiss();
    }

    /**
     * Does nothing unless the checked button differs from the stored preference; in every case the
     * dialog is dismissed at the end.
     */
    void onConfirmClick() {
        boolean saveToSdCard = sharedPreferencesHelper.saveToSdStorage();
        boolean saveToSdCardNew = externalSdStorage.isChecked();
        if (saveToSdCard != saveToSdCardNew) {
            String currentPath = fileUtils.getMusicDirectory(saveToSdCard);
            String newPath = fileUtils.getMusicDirectory(!saveToSdCard);
            long sizeOfMusicDir = 0, spaceAvailable = saveToSdCardNew ? sdCardAvailableSizeInBytes : internalAvailableSizeInBytes;
            // If the size or free-space lookup throws IllegalArgumentException, spaceAvailable
            // keeps the free space measured for the target volume and sizeOfMusicDir may stay 0.
            try {
                File musicDirFileVar = new File(currentPath);
                // Walks the whole current music folder to add up file sizes, so the cost grows
                // with the number of files.
                sizeOfMusicDir = org.apache.commons.io.FileUtils.sizeOfDirectory(musicDirFileVar);
                StatFs stats = new StatFs(new File(newPath).getPath());
                spaceAvailable = stats.getAvailableBytes();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            // Example: 200,000,000 bytes free and 100,000,000 bytes of music leaves 100,000,000,
            // which is above the threshold, so the move goes ahead.
            long remainingSpaceAfterTransfer = spaceAvailable - sizeOfMusicDir;
            // At least 51200000 bytes must stay free on the target after the move
            if (remainingSpaceAfterTransfer > 51200000L) {
                // The preference is saved before the service starts, so the rest of the app reads
                // the new location while files are still being moved.
                sharedPreferencesHelper.setSaveToSdStorage(saveToSdCardNew);
                RxBus.post(new SDCardEvent(true, false));
                Intent intent = new Intent(getContext(), ChangeStorageLocationService_.class);
                // The service is told the target volume through the "IS_SD_CARD" extra, so the
                // receiving side must read that same key.
                intent.putExtra("IS_SD_CARD",saveToSdCardNew);
                getContext().startService(intent);
            } else {
                // Example: 30,000,000 bytes free and 50,000,000 bytes of music gives -20,000,000
                // remaining, so 71,200,000 bytes are reported as needed; 40,000,000 remaining
                // gives 11,200,000.
                long storageRequired = 51200000L - remainingSpaceAfterTransfer;
                String fileSize = Formatter.formatShortFileSize(getContext(), storageRequired);
                // The second placeholder names the target volume, chosen from the new selection.
                RxBus.post(new SnackbarEvent(String.format(notEnoughSpace, fileSize, saveToSdCardNew ? sdCard : localStorage)));
            }
        }
        dismiss();
    }

    /**
     * Checked changes are handled only when confirm is pressed, which reads the current state of
     * externalSdStorage.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

    }
}
