package mobi.alriro.magovideo.group;

/**
 * One entry of the group title strip: the group's name and whether it is the checked one.
 */
public class GroupTitle {

    private String title;
    private boolean check;

    public GroupTitle(String title, boolean check) {
        this.title = title;
        this.check = check;
    }

    public String getTitle() {
        return title;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
