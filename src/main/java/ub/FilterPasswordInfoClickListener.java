/*
 * Handles three dialog buttons by the type given at construction: 10 closes FilterDialog, 9 checks
 * and sends ChangePasswordDialog's form, and 11 sends UpdateInfoDialog's profile fields. Both
 * requests go through ApiClient's service with a SimpleCallback. A closing message is shown by the
 * host activity, which exists only when the dialog's activity is a BaseActivity. Refusals,
 * failures and timeouts of the password change go to showWarning, and the user returned by a
 * profile update is saved through Prefs.saveLogin and then posted on EventBus.
 */
package ub;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import api.ApiClient;

import base.BaseResponse;

import com.recapp.producer.R;
import com.torvono.producer.base.BaseActivity;
import com.torvono.producer.dialogs.ChangePasswordDialog;
import com.torvono.producer.dialogs.FilterDialog;
import com.torvono.producer.dialogs.UpdateInfoDialog;
import com.torvono.producer.retrofit.base.SimpleCallback;
import com.torvono.producer.retrofit.model.request.ChangePasswordRequest;
import com.torvono.producer.retrofit.model.request.UpdateProfileRequest;
import com.torvono.producer.retrofit.model.response.UpdateProfileResponse;
import com.torvono.producer.retrofit.model.response.User;
import com.torvono.producer.views.EditTextLayout;
import com.torvono.producer.views.TextView;

import events.EventBus;

import http.ApiResponse;

import prefs.Prefs;

import responses.MessageResponse;

import session.SessionStore;

import java.net.SocketTimeoutException;

/**
 * Click listener of FilterDialog's, ChangePasswordDialog's and UpdateInfoDialog's buttons; the
 * type says which button it serves.
 */
public final class FilterPasswordInfoClickListener implements View.OnClickListener {
    private final Object owner;
    /**
     * Selects the branch in onClick; any value other than 9, 10 or 11 makes a click do nothing.
     */
    private final int type;

    public FilterPasswordInfoClickListener(Object owner, int type) {
        this.owner = owner;
        this.type = type;
    }

    /** Shows a message in ChangePasswordDialog's warning line (hidden again by the next edit). */
    private static void showWarning(ChangePasswordDialog dialog, String message) {
        // The request callbacks call this once the answer arrives, and the dialog may be closed by
        // then, so the warning is skipped when the dialog's view is gone.
        if (!dialog.isViewAvailable()) {
            return;
        }
        TextView warning = (TextView) dialog.findCachedView(R.id.warningText);
        warning.setText(message);
        warning.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        switch (type) {
            case 10:
                // FilterDialog close button: leaves without changing the filter.
                ((FilterDialog) owner).dismiss();
                break;
            case 9: {
                // ChangePasswordDialog "Change password": all three fields filled and the new
                // password confirmed, the server checks the old one; its refusal shows in the
                // form's warning, its answer in a message once the form has closed.
                final ChangePasswordDialog dialog = (ChangePasswordDialog) owner;
                String oldPassword = ((EditTextLayout) dialog.findCachedView(R.id.enterOldPassword)).getText();
                String newPassword = ((EditTextLayout) dialog.findCachedView(R.id.enterPassword)).getText();
                String confirmation = ((EditTextLayout) dialog.findCachedView(R.id.confirmPassword)).getText();
                // An empty field is reported before a mismatch, so an empty old password with "a"
                // and "b" as the new pair shows the fill-all text.
                if (oldPassword.isEmpty() || newPassword.isEmpty() || confirmation.isEmpty()) {
                    showWarning(dialog, dialog.getString(R.string.change_password_fill_all));
                    break;
                }
                // The texts are compared with equals, so a difference in case counts as a
                // mismatch.
                if (!newPassword.equals(confirmation)) {
                    showWarning(dialog, dialog.getString(R.string.change_password_not_match));
                    break;
                }
                FragmentActivity activity = dialog.getActivity();
                // The host is null when the dialog sits in another kind of activity, and the
                // success message is then skipped.
                final BaseActivity host = activity instanceof BaseActivity ? (BaseActivity) activity : null;
                // The arguments go in as confirmation, new password, old password, then the user
                // id, which is 0 when SessionStore holds no user.
                ApiClient.getService().changePassword(new ChangePasswordRequest(confirmation, newPassword, oldPassword, SessionStore.getUserId()))
                        .enqueue(new SimpleCallback<MessageResponse>(host, false) {
                            @Override
                            public void success(ApiResponse<MessageResponse> response) {
                                super.success(response);
                                MessageResponse body = response.body;
                                String message = body != null ? body.getMessage() : null;
                                // The dialog is dismissed only while its view exists, because the
                                // answer can arrive after the user has closed it.
                                if (dialog.isViewAvailable()) {
                                    dialog.dismiss();
                                }
                                if (host != null) {
                                    // A missing or empty server message falls back to the
                                    // change_password_done text.
                                    host.showMessageDialog(message != null && !message.isEmpty() ? message
                                            : host.getString(R.string.change_password_done), null);
                                }
                            }

                            @Override
                            public void error(BaseResponse response) {
                                // A refusal keeps the form open and puts the server's message in
                                // the warning line, or warn_common_error when the server sent
                                // none.
                                super.error(response);
                                String message = response.getMessage();
                                showWarning(dialog, message != null && !message.isEmpty() ? message
                                        : dialog.getString(R.string.warn_common_error));
                            }

                            @Override
                            public void commonError() {
                                super.commonError();
                                // A failure with no usable answer shows the generic warning after
                                // the base handling.
                                showWarning(dialog, dialog.getString(R.string.warn_common_error));
                            }

                            @Override
                            public void requestTimeout(SocketTimeoutException e) {
                                super.requestTimeout(e);
                                // A timeout is treated like any other failure, so the form stays
                                // open with the generic warning.
                                showWarning(dialog, dialog.getString(R.string.warn_common_error));
                            }
                        });
                break;
            }
            case 11: {
                // UpdateInfoDialog "Update": name, mobile and email go to the server; the user it
                // answers is stored and posted, so every screen showing the user rebinds.
                final UpdateInfoDialog dialog = (UpdateInfoDialog) owner;
                FragmentActivity activity = dialog.getActivity();
                final BaseActivity host = activity instanceof BaseActivity ? (BaseActivity) activity : null;
                UpdateProfileRequest request = new UpdateProfileRequest();
                request.setName(((EditTextLayout) dialog.findCachedView(R.id.enterFirstName)).getText().trim());
                // The mobile field holds only the local digits, and the +971 prefix is added here,
                // so 501234567 is sent as +971501234567.
                request.setPhoneNumber("+971" + ((EditTextLayout) dialog.findCachedView(R.id.enterMobile)).getText().trim());
                request.setEmail(((EditTextLayout) dialog.findCachedView(R.id.enterEmail)).getText().trim());
                ApiClient.getService().updateProfile(request).enqueue(new SimpleCallback<UpdateProfileResponse>(host, true) {
                    @Override
                    public void success(ApiResponse<UpdateProfileResponse> response) {
                        super.success(response);
                        UpdateProfileResponse body = response.body;
                        User user = body != null ? body.getUser() : null;
                        if (user != null) {
                            // saveLogin keeps the stored JWT when the returned user carries none
                            // and makes this user SessionStore's user before the post, so
                            // subscribers read the new data.
                            Prefs.saveLogin(user);
                            EventBus.post(user);
                        }
                        if (dialog.isViewAvailable()) {
                            dialog.dismiss();
                        }
                        String message = body != null ? body.getMessage() : null;
                        // Unlike the password change, there is no fallback text here: a missing or
                        // empty message shows no dialog at all.
                        if (host != null && message != null && !message.isEmpty()) {
                            host.showMessageDialog(message, null);
                        }
                    }
                });
                break;
            }
            default:
                break;
        }
    }
}
