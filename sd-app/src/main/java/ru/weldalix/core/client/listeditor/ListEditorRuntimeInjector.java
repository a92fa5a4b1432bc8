/*
 * Per-value-type hooks used at runtime: building value models, value titles, type and context
 * titles for messages, and the resource bundle.
 */
package ru.weldalix.core.client.listeditor;

import ru.weldalix.metainfo.shared.ui.ListEditorValue;

public interface ListEditorRuntimeInjector<T>
{
    public ListEditorValue createValueModel(T value);

    public String getValueTitle(T value);

    public String getValueTypeTitle();
    
    public String getValueContextTitle();

    public ListEditorResources getResources();
}
