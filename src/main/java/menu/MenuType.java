package menu;

import com.recapp.producer.R;

/**
 * The side menu entries in display order, and the info pages (ABOUT_US, TERM) TorvonoInfoFragment
 * shows. TERM is not listed in the menu; it has its own link under it.
 */
public enum MenuType {
    HOME(R.string.menu_home, R.drawable.ic_menu_home),
    MY_ORDERS(R.string.menu_my_orders, R.drawable.ic_menu_orders),
    MY_REWARDS(R.string.menu_my_rewards, R.drawable.ic_menu_rewards),
    NEWS(R.string.menu_news, R.drawable.ic_menu_news),
    ABOUT_US(R.string.menu_about_us, R.drawable.ic_menu_about),
    CONTACT_US(R.string.menu_contact_us, R.drawable.ic_menu_contact),
    SHARE(R.string.menu_share, R.drawable.ic_menu_share),
    LOGOUT(R.string.menu_logout, R.drawable.ic_menu_logout),
    TERM(R.string.menu_terms_conditions, R.drawable.ic_menu_about);

    public final int titleRes;
    public final int iconRes;

    MenuType(int titleRes, int iconRes) {
        this.titleRes = titleRes;
        this.iconRes = iconRes;
    }
}
