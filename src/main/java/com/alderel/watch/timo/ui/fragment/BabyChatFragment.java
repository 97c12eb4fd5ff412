/*
 * Abstract subclass of the chat room screen that declares no members of its own.
 */
package com.alderel.watch.timo.ui.fragment;

public abstract class BabyChatFragment extends ChatRoomFragment {
}
