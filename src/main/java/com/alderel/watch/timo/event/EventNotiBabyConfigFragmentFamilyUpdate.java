package com.alderel.watch.timo.event;

/**
 * Sticky event: the family changed, the baby settings tab reloads it.
 */
public class EventNotiBabyConfigFragmentFamilyUpdate {
}
