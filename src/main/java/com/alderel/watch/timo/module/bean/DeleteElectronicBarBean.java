/*
 * An empty type with no fields or methods, so its instances carry no data.
 */
package com.alderel.watch.timo.module.bean;

public class DeleteElectronicBarBean {
}
