package com.alderel.watch.timo.ui.fragment;

/**
 * 群聊
 */

public abstract class FamilyChatFragment extends ChatRoomFragment {
}
