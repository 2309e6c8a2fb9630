/*
 * Ordered menu entries shown by MenuAdapter, optionally with a back entry to a parent model, a
 * header shown in place of an empty item list and a minimum row count. Rows count the back entry
 * first, then the header or the items, and getItem, getVisibleItems and getSize share that layout.
 * getItem and getSize include hidden items, while getVisibleItems skips them and pads with blank
 * untitled rows.
 */
package app.ui.dialog;

import com.dalvebex.apk2tv.R;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** @noinspection ALL*/
public class MenuModel {
    /** @noinspection ALL*/
    boolean hasBack = false;
    /** @noinspection ALL*/
    MenuModel parent;
    /** @noinspection ALL*/
    MenuEntry backItem;
    /** @noinspection ALL*/
    MenuEntry header;
    /** @noinspection ALL*/
    MenuEntry[] items;
    /** @noinspection ALL*/
    int selectedIndex = 0;
    /** @noinspection ALL*/
    int minCount = 0;

    /** @noinspection ALL*/
    public MenuModel(int[] menuItemIds, String[] menuItemTitles) {
        items = MenuEntry.createItems(menuItemIds, menuItemTitles);
    }

    /** @noinspection ALL*/
    public MenuModel(int[] menuItemIds, String[] menuItemTitles, Context context, MenuModel parentMenu) {
        items = MenuEntry.createItems(menuItemIds, menuItemTitles);
        hasBack = true;
        parent = parentMenu;
        // Id -99 and the parent as its submenu make this row navigate back through the normal
        // submenu click path.
        backItem = new MenuEntry(-99, context.getResources().getString(R.string.menu_back), parent);
    }

    /** @noinspection ALL*/
    public int getVisibleCount() {
        // A null or empty item array gives 0 before the back entry or minimum count are applied.
        if (items == null || items.length == 0) return 0;

        int returnValue = 0;
        for (MenuEntry item : items) {
            if (item.isVisible()) {
                returnValue++;
            }
        }

        if (hasBack) returnValue++;
        return Math.max(minCount, returnValue);
    }

    /** @noinspection ALL*/
    public MenuEntry getItem(int index) {
        if (hasBack) {
            // Positions shift by one when a back entry exists, e.g. getItem(3) in a submenu
            // returns items[2].
            if (index == 0) return backItem;
            index--;
        }

        if (isEmpty() && header != null) {
            if (index == 0) return header;
            index--;
        }

        if (index < items.length) {
            return items[index];
        }

        // Out-of-range positions return a fresh entry with a null title, so it is untitled and
        // unclickable.
        return new MenuEntry(-1, null);
    }

    /** @noinspection ALL*/
    public List getVisibleItems() {
        ArrayList<MenuEntry> returnValue = new ArrayList();
        if (hasBack) {
            returnValue.add(backItem);
        }

        if (isEmpty() && header != null) {
            returnValue.add(header);
        } else {
            for (int i = 0; i < items.length; i++) {
                if (items[i].isVisible()) {
                    returnValue.add(items[i]);
                }
            }
        }

        // Pad with empty entries up to the minimum count
        if (returnValue.size() < minCount) {
            // e.g. minCount 9 with a back entry and two visible items adds 6 blank rows.
            int missing = minCount - returnValue.size();
            for (int i = 0; i < missing; i++) {
                returnValue.add(new MenuEntry(-1, null, false));
            }
        }

        return returnValue;
    }

    /** @noinspection ALL*/
    public boolean isEmpty() {
        // A null item array counts as not empty.
        return items != null && items.length == 0;
    }

    /** @noinspection ALL*/
    public void setItemGroup(int groupNumber, int startIndex, int endIndex) {
        int index = startIndex;
        // The range is inclusive at both ends, so setItemGroup(2, 4, 8) tags items 4 through 8.
        while (index < getSize() && index <= endIndex) {
            items[index].setGroupId(groupNumber);
            index++;
        }
    }

    /** @noinspection ALL*/
    public void setGroupEnabled(int groupNumber, boolean enable) {
        // Visibility is set for every member of the group, overriding earlier per-item settings.
        for (MenuEntry item : items) {
            if (item.getGroupId() == groupNumber) {
                item.setVisible(enable);
            }
        }
    }

    /** @noinspection ALL*/
    public void setHeader(String newHeader) {
        // Id -98 and untitled, so the header row cannot be clicked.
        this.header = new MenuEntry(-98, newHeader, false);
    }

    /** @noinspection ALL*/
    public void setSubMenu(int index, MenuModel menu) {
        if (menu != null) {
            items[index].subMenuFlag = true;
            items[index].subMenu = menu;
        } else {
            items[index].subMenuFlag = false;
            items[index].subMenu = null;
        }
    }

    /** @noinspection ALL*/
    public void setMinCount(int newMin) {
        this.minCount = newMin;
    }

    /** @noinspection ALL*/
    public int getSize() {
        int returnValue;
        if (hasBack) {
            returnValue = items.length + 1;
            if (isEmpty() && header != null) {
                returnValue++;
            }
        } else {
            returnValue = items.length;
            if (isEmpty() && header != null) {
                returnValue++;
            }
        }

        // A model with a back entry and three items has size 4, or minCount if that is larger.
        return Math.max(minCount, returnValue);
    }
}
