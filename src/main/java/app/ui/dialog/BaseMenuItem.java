package app.ui.dialog;

/** @noinspection ALL*/
public abstract class BaseMenuItem {
    /** @noinspection ALL*/
    boolean visible = true;
    /** @noinspection ALL*/
    int id;
    /** @noinspection ALL*/
    boolean hasTitle = true;
    /** @noinspection ALL*/
    int groupId = 0;
    /** @noinspection ALL*/
    String title;

    /** @noinspection ALL*/
    public BaseMenuItem(int id, String title) {
        this.title = title;
        this.id = id;
        // A null title makes the entry untitled: it is shown but not clickable.
        if (title == null) {
            hasTitle = false;
        }
    }

    public int getGroupId() {
        return groupId;
    }

    /** @noinspection ALL*/
    public int getId() {
        return id;
    }

    /** @noinspection ALL*/
    public String getTitle() {
        return title;
    }

    /** @noinspection ALL*/
    public boolean isTitled() {
        return hasTitle;
    }

    public boolean isVisible() {
        return visible;
    }

    /** @noinspection ALL*/
    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    /** @noinspection ALL*/
    public void setTitled(boolean isTitled) {
        this.hasTitle = isTitled;
    }

    /** @noinspection ALL*/
    public void setTitle(String title) {
        this.title = title;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /** @noinspection ALL*/
    public BaseMenuItem(int id, String title, boolean isTitled) {
        this.id = id;
        this.title = title;
        this.hasTitle = isTitled;
    }
}
