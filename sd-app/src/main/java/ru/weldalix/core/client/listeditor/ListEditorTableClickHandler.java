/*
 * Cell preview handler over string rows, the type produced by the list editor's click handler
 * factory.
 */
package ru.weldalix.core.client.listeditor;

import com.google.gwt.view.client.CellPreviewEvent;

public interface ListEditorTableClickHandler<T> extends CellPreviewEvent.Handler<String>
{
}
