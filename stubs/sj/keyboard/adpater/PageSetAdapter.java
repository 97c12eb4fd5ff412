package sj.keyboard.adpater;

import java.util.ArrayList;
import java.util.List;

import sj.keyboard.data.PageSetEntity;

/**
 * Stand-in for XhsEmoticonsKeyboard's PageSetAdapter (library not served): the page sets that
 * XhsEmoticonsKeyBoard.setAdapter shows in its emoticon panel.
 */
public class PageSetAdapter {

    private final List<PageSetEntity> mPageSetEntityList = new ArrayList<>();

    public void add(PageSetEntity pageSetEntity) {
        mPageSetEntityList.add(pageSetEntity);
    }

    public List<PageSetEntity> getPageSetEntityList() {
        return mPageSetEntityList;
    }
}
