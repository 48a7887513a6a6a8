/*
 * Empty class with no fields; an instance carries no data beyond its type.
 */
package com.telbenex.zcomic.model.entity.eventbus;

public class MessageChangeSort {
}
