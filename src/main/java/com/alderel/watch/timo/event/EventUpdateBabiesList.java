package com.alderel.watch.timo.event;

/**
 * Sticky event: the family's babies changed (bound, unbound, joined).
 */
public class EventUpdateBabiesList {
}
