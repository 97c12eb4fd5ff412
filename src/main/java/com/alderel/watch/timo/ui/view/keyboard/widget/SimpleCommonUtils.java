package com.alderel.watch.timo.ui.view.keyboard.widget;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import sj.keyboard.adpater.PageSetAdapter;
import sj.keyboard.data.PageSetEntity;
import sj.keyboard.interfaces.EmoticonClickListener;

/**
 * Builds the emoticon keyboard's content and handles its delete button.
 */
public class SimpleCommonUtils {

    /** The emoji page: the smileys U+1F600 to U+1F64F, with a delete button. */
    public static PageSetAdapter getCommonAdapter(Context context, EmoticonClickListener listener) {
        List<EmojiBean> emojis = new ArrayList<>();
        for (int codePoint = 0x1F600; codePoint <= 0x1F64F; codePoint++) {
            emojis.add(new EmojiBean(new String(Character.toChars(codePoint))));
        }
        PageSetAdapter adapter = new PageSetAdapter();
        adapter.add(new PageSetEntity(emojis, Constants.EMOTICON_CLICK_TEXT, true, listener));
        return adapter;
    }

    /** Deletes the character (or emoji) before the cursor, as the keyboard's delete key does. */
    public static void delClick(EditText editText) {
        editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
    }
}
