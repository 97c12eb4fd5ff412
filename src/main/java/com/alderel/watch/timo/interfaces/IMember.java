package com.alderel.watch.timo.interfaces;

/**
 * A person of the family shown in the chat and on the map: a baby (BabyBean) or a parent
 * (MemberInfoBean). Callers tell the two apart with instanceof.
 */
public interface IMember {
}
