/*
 * Base Gin injector that declares the assisted factory building a table click handler for one list
 * editor model together with its refresh callback.
 */
package ru.weldalix.core.client.listeditor;

import com.google.gwt.inject.client.Ginjector;
import com.google.gwt.user.client.rpc.AsyncCallback;

import ru.weldalix.metainfo.shared.ui.ListEditor;

public interface AbstractListEditorGinjector extends Ginjector
{
    interface ListEditorTableClickHandlerFactory<T>
    {
        public ListEditorTableClickHandler<T> create(ListEditor<T> model, AsyncCallback<Void> callback);
    }

}
