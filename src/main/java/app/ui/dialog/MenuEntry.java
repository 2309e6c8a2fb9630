/*
 * Menu row that can also open a nested MenuModel; MenuModel uses createItems to turn parallel id
 * and title arrays into rows.
 */
package app.ui.dialog;

public class MenuEntry extends BaseMenuItem {
    /** @noinspection ALL*/
    MenuModel subMenu;
    /** @noinspection ALL*/
    boolean subMenuFlag = false;

    /** @noinspection ALL*/
    public static MenuEntry[] createItems(int[] ids, String[] titles) {
        // Titles set the count: null ids number rows by index, and ids shorter than titles give -1
        // to the rest, e.g. ids {4,7} with three titles give 4, 7, -1.
        MenuEntry[] entries = new MenuEntry[titles.length];
        for (int i = 0; i < titles.length; i++) {
            if (ids != null) {
                entries[i] = new MenuEntry(i < ids.length ? ids[i] : -1, titles[i]);
            } else {
                entries[i] = new MenuEntry(i, titles[i]);
            }
        }
        return entries;
    }

    public MenuModel getSubMenu() {
        return subMenu;
    }

    /** @noinspection ALL*/
    public boolean hasSubMenu() {
        return subMenuFlag;
    }

    /** @noinspection ALL*/
    public MenuEntry(int id, String title) {
        super(id, title);
    }

    /** @noinspection ALL*/
    public MenuEntry(int id, String title, boolean isTitled) {
        super(id, title, isTitled);
    }

    /** @noinspection ALL*/
    public MenuEntry(int id, String title, MenuModel submenu) {
        super(id, title);
        this.subMenuFlag = true;
        this.subMenu = submenu;
    }
}
