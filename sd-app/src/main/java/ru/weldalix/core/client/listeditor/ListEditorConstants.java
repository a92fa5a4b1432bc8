/*
 * Per-value-type list editor settings: column codes indexed like the table's columns, a map from
 * column code to command type, and the maximum title length.
 */
package ru.weldalix.core.client.listeditor;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

public interface ListEditorConstants<T>
{
    public ImmutableList<String> columns();

    public ImmutableMap<String, String> columnCommands();

    public int titleMaxLength();
}
