package com.alderel.watch.timo.event;

/**
 * Sticky event: the network connection changed.
 */
public class EvenNetWorkChange {
}
