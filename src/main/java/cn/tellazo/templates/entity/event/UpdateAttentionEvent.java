package cn.tellazo.templates.entity.event;

/**
 * Posted after a follow or unfollow of a publisher; is_follow is 1 when the user now follows.
 */
public class UpdateAttentionEvent {

    private int is_follow;

    public UpdateAttentionEvent(int is_follow) {
        this.is_follow = is_follow;
    }

    public int getIs_follow() {
        return is_follow;
    }
}
