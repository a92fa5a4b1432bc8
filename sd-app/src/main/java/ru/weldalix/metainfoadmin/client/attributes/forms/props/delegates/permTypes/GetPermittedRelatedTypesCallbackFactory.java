/*
 * Assisted-inject factory that builds a batch callback for a given property context and outer
 * Boolean callback; the Gin module maps its AsyncCallback<BatchResult> return type to
 * GetPermittedRelatedTypesCallback.
 */
package ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.permTypes;

import com.google.gwt.user.client.rpc.AsyncCallback;

import net.customware.gwt.dispatch.shared.BatchResult;

import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;

/**
 * Фабрика для создания коллбэков получения списков классов.
 * 
 *
 */
public interface GetPermittedRelatedTypesCallbackFactory
{
    AsyncCallback<BatchResult> create(PropertyContainerContext context,
            AsyncCallback<Boolean> callback);
}
