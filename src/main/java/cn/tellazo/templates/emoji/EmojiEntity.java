package cn.tellazo.templates.emoji;

/**
 * One emoji of the comment popup's grid (assets/EmojiList.json).
 */
public class EmojiEntity {

    private String unicode;

    public String getUnicode() {
        return unicode;
    }
}
