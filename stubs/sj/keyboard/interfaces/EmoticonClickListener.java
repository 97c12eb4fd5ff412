package sj.keyboard.interfaces;

/**
 * Stand-in for XhsEmoticonsKeyboard's EmoticonClickListener (library not served): told of a tap
 * on an emoticon (o) or on a page's delete button (isDelBtn, o null).
 */
public interface EmoticonClickListener {

    void onEmoticonClick(Object o, int actionType, boolean isDelBtn);
}
