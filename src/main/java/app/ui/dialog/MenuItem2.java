package app.ui.dialog;

/** @noinspection ALL*/
public abstract class MenuItem2 {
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
    public MenuItem2(int id, String title2) {
        this.title = title2;
        this.id = id;
        // A null title makes the entry untitled: it is shown but not clickable.
        if (title2 == null) {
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
    public void setGroupId(int groupId2) {
        this.groupId = groupId2;
    }

    /** @noinspection ALL*/
    public void setTitled(boolean isTitled) {
        this.hasTitle = isTitled;
    }

    /** @noinspection ALL*/
    public void setTitle(String title2) {
        this.title = title2;
    }

    public void setVisible(boolean visible2) {
        this.visible = visible2;
    }

    /** @noinspection ALL*/
    public MenuItem2(int id2, String title2, boolean isTitled) {
        this.id = id2;
        this.title = title2;
        this.hasTitle = isTitled;
    }
}
