/*
 * Collects a name for a catalog filter and saves it, together with a sort field and the filter,
 * through UserController. Once the views are bound, afterViewsInjection keeps the done button
 * enabled only while the trimmed name is non-empty. onDoneClick hides the keyboard, disables the
 * button, shows a progress message and calls saveFilter, which SaveFilterDialog_ runs as a
 * background task named "save_filter" that onDestroy cancels. On success a FilterSavedEvent is
 * posted on RxBus and the dialog closes; otherwise an error message is shown.
 */
package com.elrelor.android.view.dialog;

import android.content.Context;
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
import com.elrelor.android.controller.UserController;
import com.elrelor.android.controller.enumeration.ResponseStatus;
import com.elrelor.android.controller.enumeration.SortField;
import com.elrelor.android.controller.model.CatalogFilter;
import com.elrelor.android.controller.request.SaveFilterRequest;
import com.elrelor.android.controller.response.SaveFilterResponse;
import com.elrelor.android.eventbus.RxBus;
import com.elrelor.android.eventbus.event.FilterSavedEvent;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;

import org.androidannotations.api.BackgroundExecutor;

public class SaveFilterDialog extends BaseDialog {

    TextView title;
    @NotEmpty(messageResId = R.string.filter_name_error_message)
    EditText name;
    AppCompatButton done;

    String savedFiltersStr;

    String errorSavingFilterStr;

    String savingFilterStr;

    /**
     * Sent with the request unless setSortField replaces it, while filter stays null until
     * setFilter is called and is passed on as is.
     */
    private SortField sortField = SortField.POPULARITY_THIS_MONTH;
    private CatalogFilter filter;

    UserController userController;

    @Override
    public View onCreateView(final LayoutInflater inflater,
            final ViewGroup container, final Bundle savedInstanceState) {
        // The title feature is requested here, before the base class supplies the content view,
        // since Android only accepts window features before content is set.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(true);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    void afterViewsInjection() {
        title.setText(savedFiltersStr);
        name.setHint(R.string.name_your_filter);

        // Starts disabled and grey because the name field begins empty; the watcher below keeps
        // enabled state and colour in step.
        done.setEnabled(false);
        done.setBackgroundColor(getResources().getColor(
                R.color.divider_gray));

        name.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Trimming means a name of only spaces, such as "   ", keeps the button disabled.
                if (!name.getText().toString().trim().equals("")) {
                    done.setEnabled(true);
                    done.setBackgroundColor(getResources().getColor(
                            R.color.emusic_red));
                } else {
                    done.setEnabled(false);
                    done.setBackgroundColor(getResources().getColor(
                            R.color.divider_gray));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    void onDoneClick() {

        InputMethodManager imm = (InputMethodManager) name.getContext().
                getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive())
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

        // Checking and then disabling the button stops a second tap from starting another save
        // while one is running; savingFilterStr is formatted with the typed name.
        if (done.isEnabled()) {
            done.setEnabled(false);
            this.showProgress(String.format(savingFilterStr,
                    name.getText().toString()));

            saveFilter();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels, with interruption, a save task that is still queued or running under the same
        // id used in SaveFilterDialog_.
        BackgroundExecutor.cancelAll("save_filter", true);
    }

    void saveFilter() {
        // Runs on a worker thread through SaveFilterDialog_, so the blocking controller call stays
        // off the UI thread and the progress and message calls are posted back by that subclass.
        if (!isDialogBeyingDiscarded()) {
            SaveFilterRequest request = new SaveFilterRequest(name.getText()
                    .toString(), sortField, filter);
            SaveFilterResponse response = (SaveFilterResponse) userController.saveFilter(request);
            // A null response takes the same path as a non-success status.
            if (response != null
                    && response.getResponseStatus() == ResponseStatus.SUCCESS) {
                RxBus.post(new FilterSavedEvent(response.getSavedFilter()));
                dismissProgress();
                dismiss();
            } else {
                showMessage(errorSavingFilterStr);
            }
        }
    }

    public void setFilter(CatalogFilter filter) {
        this.filter = filter;
    }

    public void setSortField(SortField sortField) {
        this.sortField = sortField;
    }
}
