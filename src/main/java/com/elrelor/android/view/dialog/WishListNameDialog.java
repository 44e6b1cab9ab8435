/*
 * Dialog that asks for a wish list name and then renames an existing list, creates an empty list,
 * or creates a list and adds one track or release to it. Arguments set the mode flags and ids.
 * afterViewsInjection sets up the button once the views are bound, and onDoneClick picks one of
 * the three worker methods. Each worker calls WishListController directly and reports progress and
 * outcome through showMessage. On success it posts a WishListChangedEvent and dismisses, then
 * re-enables the done button. The subclass runs the workers on background tasks whose ids
 * onDestroy cancels.
 */
package com.elrelor.android.view.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.elrelor.android.R;
import com.elrelor.android.controller.WishListController;
import com.elrelor.android.controller.enumeration.ResponseStatus;
import com.elrelor.android.controller.enumeration.ResponseText;
import com.elrelor.android.controller.request.CreateWishListRequest;
import com.elrelor.android.controller.request.RenameWishListRequest;
import com.elrelor.android.controller.request.SaveWishListReleaseRequest;
import com.elrelor.android.controller.request.SaveWishListTrackRequest;
import com.elrelor.android.controller.response.CommonResponse;
import com.elrelor.android.controller.response.CreateWishListResponse;
import com.elrelor.android.eventbus.RxBus;
import com.elrelor.android.eventbus.event.WishListChangedEvent;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;

import org.androidannotations.api.BackgroundExecutor;

public class WishListNameDialog extends BaseDialog {


    /**
     * The item to add to the newly created list in createWishList. trackId is checked first, so
     * when both are set only the track is saved.
     */
    Long releaseId;
    Long trackId;
    /**
     * Id of the list being renamed, also carried in the UPDATED event.
     */
    Long wishListId;
    /**
     * Current list name. It is shown in the field in rename mode and compared with the new text so
     * an unchanged rename is skipped.
     */
    String wishListName;
    /**
     * Mode flags: rename takes precedence over empty in onDoneClick. With both false the dialog
     * creates a list and adds an item.
     */
    boolean rename;
    boolean empty;

    /**
     * View references exist only while the view does. They are bound after it is created and
     * cleared when it is destroyed, so they are null outside that window.
     */
    TextView title;
    AppCompatButton done;
    @NotEmpty(messageResId = R.string.wish_list_name_error_message)
    EditText name;

    WishListController wishListController;

    /**
     * Resource strings loaded before the view exists. creatingListStr is used as a format with the
     * entered name as its single argument.
     */
    String creatingListStr;
    String renamingWishListStr;
    String wishListCreatedStr;
    String wishListRenamedStr;
    String errorCreatingWishListStr;
    String errorCreatingWishListSameNameStr;
    String errorRenamingWishListStr;
    String errorAddingItemToWishListStr;
    String renameWishListStr;
    String wishListLimitStr;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Window settings are applied before the content view is built: no title bar, and a touch
        // outside cancels the dialog.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(true);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Sets the starting button state. In rename mode the field already holds the old name, so done
     * starts enabled. Otherwise the field starts empty, so done is disabled and grey.
     */
    void afterViewsInjection() {
        if (rename) {
            name.setText(wishListName);
            title.setText(renameWishListStr);
            done.setEnabled(true);
            done.setBackgroundColor(getResources().getColor(R.color.emusic_red));
        } else {
            done.setEnabled(false);
            done.setBackgroundColor(getResources().getColor(R.color.divider_gray));
        }

        name.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Enables done only when the text has something besides whitespace. For example, "
                // " trims to "" and disables it, while " Jazz " enables it.
                if (!name.getText().toString().trim().equals("")) {
                    done.setEnabled(true);
                    done.setBackgroundColor(getResources().getColor(R.color.emusic_red));
                } else {
                    done.setEnabled(false);
                    done.setBackgroundColor(getResources().getColor(R.color.divider_gray));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Hides the keyboard, then dispatches at most one request per press. Done is disabled before
     * dispatch, so further taps are ignored until a worker calls changeDoneState(true).
     */
    void onDoneClick() {
        // HIDE KEYBOARD
        InputMethodManager imm = (InputMethodManager) name.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }

        if (done.isEnabled()) {
            done.setEnabled(false);
            if (rename) {
                renameWishList();
            } else if (empty) {
                createEmptyWishList();
            } else {
                createWishList();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // These ids match the background task ids of the three workers, so a request still queued
        // or running is cancelled when the dialog is destroyed.
        BackgroundExecutor.cancelAll("rename_wish_list", true);
        BackgroundExecutor.cancelAll("create_empty_list", true);
        BackgroundExecutor.cancelAll("create_wish_list", true);
    }

    /**
     * Sends a rename only when the text differs exactly from the old name, with no trimming, so an
     * unchanged name just dismisses. A name clash reported in the response gets its own message.
     * Any other failure, including a null response, gets the generic rename error.
     */
    void renameWishList() {
        if (isDialogBeyingDiscarded()) return;
        if (!name.getText().toString().equals(wishListName)) {
            showMessage(renamingWishListStr);
            RenameWishListRequest request = new RenameWishListRequest();
            request.setBucketId(wishListId);
            request.setName(name.getText().toString());
            CommonResponse response = wishListController.renameWishListBucket(request);
            if (response != null && response.getResponseStatus() == ResponseStatus.SUCCESS) {
                showMessage(wishListRenamedStr);
                RxBus.post(new WishListChangedEvent(wishListId,
                        WishListChangedEvent.Action.UPDATED));
                dismiss();
            } else {
                if (response != null && response.getResponseText() == ResponseText.BUCKET_NAME_ALREADY_USED) {
                    showMessage(errorCreatingWishListSameNameStr);
                } else {
                    showMessage(errorRenamingWishListStr);
                }
            }
        } else {
            dismiss();
        }
        // Reached on every path past the discard check, including success after dismiss, so a
        // failed attempt leaves the button enabled for a retry.
        changeDoneState(true);
    }

    /**
     * Creates a list with no items and puts the new bucket id from the response into the ADDED
     * event. A duplicate name and the list limit each map to a specific message; everything else,
     * including a null response, maps to the generic create error.
     */
    void createEmptyWishList() {
        if (isDialogBeyingDiscarded()) return;
        showMessage(String.format(creatingListStr, name.getText().toString()));
        CreateWishListRequest request = new CreateWishListRequest();
        request.setName(name.getText().toString());
        CreateWishListResponse response = (CreateWishListResponse) wishListController.createWishList(request);
        if (response != null && response.getResponseStatus() == ResponseStatus.SUCCESS) {
            showMessage(wishListCreatedStr);
            RxBus.post(new WishListChangedEvent(response.getBucketId(),
                    WishListChangedEvent.Action.ADDED));
            dismiss();
        } else {
            if (response != null && response.getResponseText() == ResponseText.BUCKET_ALREADY_EXISTS) {
                showMessage(errorCreatingWishListSameNameStr);
            } else if (response != null && response.getResponseText() == ResponseText.BUCKET_LIMIT_REACHED) {
                showMessage(wishListLimitStr);
            } else {
                showMessage(errorCreatingWishListStr);
            }
        }
        changeDoneState(true);
    }

    /**
     * Does the same create step as createEmptyWishList, then a second request saves the track or
     * release into the new bucket. The ADDED event and dismiss happen only when saveResponse
     * reports success. Otherwise the add-item error is shown and the dialog stays open.
     */
    void createWishList() {
        if (isDialogBeyingDiscarded()) return;
        showMessage(String.format(creatingListStr, name.getText().toString()));
        CreateWishListRequest request = new CreateWishListRequest();
        request.setName(name.getText().toString());
        CreateWishListResponse response = (CreateWishListResponse) wishListController.createWishList(request);

        if (response != null && response.getResponseStatus() == ResponseStatus.SUCCESS) {
            CommonResponse saveResponse = null;
            if (trackId != null) {
                SaveWishListTrackRequest saveRequest = new SaveWishListTrackRequest(response.getBucketId(), trackId);
                saveResponse = wishListController.saveWishListTrack(saveRequest);
            } else if (releaseId != null) {
                SaveWishListReleaseRequest saveRequest = new SaveWishListReleaseRequest(response.getBucketId(), releaseId);
                saveResponse = wishListController.saveWishListRelease(saveRequest);
            }

            if (saveResponse != null && saveResponse.getResponseStatus() == ResponseStatus.SUCCESS) {
                showMessage(wishListCreatedStr);
                RxBus.post(new WishListChangedEvent(response.getBucketId(),
                        WishListChangedEvent.Action.ADDED));
                dismiss();
            } else {
                showMessage(errorAddingItemToWishListStr);
            }

        } else {
            if (response != null && response.getResponseText() == ResponseText.BUCKET_ALREADY_EXISTS) {
                showMessage(errorCreatingWishListSameNameStr);
            } else if (response != null && response.getResponseText() == ResponseText.BUCKET_LIMIT_REACHED) {
                showMessage(wishListLimitStr);
            } else {
                showMessage(errorCreatingWishListStr);
            }
        }

        changeDoneState(true);
    }

    /**
     * The null check covers a view destroyed before a background request finished.
     */
    void changeDoneState(boolean state) {
        if (done != null) {
            done.setEnabled(state);
        }
    }


}
