package w3;

/** An entry of the slim-body tool menu: icon and title. */
public class ToolItem {

    private final int icon;
    private final String title;

    public ToolItem(int icon, String title) {
        this.icon = icon;
        this.title = title;
    }

    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }
}
