/*
 * Empty public class with no fields, methods or state of its own.
 */
package com.telbenex.zcomic.model.entity;

public class EntityModel {
}
