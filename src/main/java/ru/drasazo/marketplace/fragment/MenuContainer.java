package ru.drasazo.marketplace.fragment;

/**
 * A screen that supplies the toolbar popup menu.
 */
public interface MenuContainer {

    int menuId();

    MenuClick onMenuClick();

    interface MenuClick {
        void onClick(int itemId);
    }
}
