package sj.keyboard.data;

import java.util.List;

import sj.keyboard.interfaces.EmoticonClickListener;

/**
 * Stand-in for XhsEmoticonsKeyboard's page set (library not served): a set of emoticons shown
 * together, the action type their taps report and whether a delete button ends the set.
 * An EmoticonEntity shows its image (or its text); any other item shows its toString().
 */
public class PageSetEntity {

    private final List<?> emoticons;
    private final int actionType;
    private final boolean showDelBtn;
    private final EmoticonClickListener listener;

    public PageSetEntity(List<?> emoticons, int actionType, boolean showDelBtn, EmoticonClickListener listener) {
        this.emoticons = emoticons;
        this.actionType = actionType;
        this.showDelBtn = showDelBtn;
        this.listener = listener;
    }

    public List<?> getEmoticons() {
        return emoticons;
    }

    public int getActionType() {
        return actionType;
    }

    public boolean isShowDelBtn() {
        return showDelBtn;
    }

    public EmoticonClickListener getListener() {
        return listener;
    }
}
