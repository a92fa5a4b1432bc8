/*
 * String-item list that also lets callers give each row its own code, selectability and indent
 * level alongside its text.
 */
package ru.weldalix.core.client.widgets.select2;

/**
 * Выпадающий список со строками
 */
public interface IStringSelectList<V> extends ISelectList<String, V>
{
    public void addItem(String title, String code);
    
    public void addItemWithIndent(String text, String code, boolean selectable, int level);

    public void addItemWithIndent(String text, String code, int level);
}
