package handlers;

import com.torvono.producer.account.AccountActivity;
import com.torvono.producer.home.TorvonoInfoFragment;
import com.torvono.producer.retrofit.model.response.VeolaiInfoResponse;

import io.reactivex.functions.Consumer;

import menu.MenuType;

import session.SessionStore;

/**
 * The terms link of SignUpFragment when the info pages were not loaded yet: keeps them in the
 * session, then shows the terms page.
 */
public final class InfoCategoriesHandler implements Consumer<VeolaiInfoResponse> {
    public final AccountActivity activity;

    public InfoCategoriesHandler(AccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(VeolaiInfoResponse response) {
        SessionStore.info = response.getResult();
        activity.showFragment(new TorvonoInfoFragment(MenuType.TERM), true);
    }
}
