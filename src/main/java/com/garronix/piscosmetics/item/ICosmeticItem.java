/*
 * An empty interface with no members, usable only as a type marker.
 */
package com.garronix.piscosmetics.item;

public interface ICosmeticItem {
}
