package sj.keyboard.data;

/**
 * Stand-in for XhsEmoticonsKeyboard's EmoticonEntity (library not served): one emoticon, an image
 * path or uri and the text it stands for.
 */
public class EmoticonEntity {

    private String iconUri;
    private String content;

    public EmoticonEntity(String iconUri, String content) {
        this.iconUri = iconUri;
        this.content = content;
    }

    public String getIconUri() {
        return iconUri;
    }

    public String getContent() {
        return content;
    }
}
