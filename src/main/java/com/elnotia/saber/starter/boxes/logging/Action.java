/*
 * Kinds of data operation that a logged method can be tagged with.
 */
package com.elnotia.saber.starter.boxes.logging;

public enum Action {
    INSERT, UPDATE, DELETE, SELECT
}
