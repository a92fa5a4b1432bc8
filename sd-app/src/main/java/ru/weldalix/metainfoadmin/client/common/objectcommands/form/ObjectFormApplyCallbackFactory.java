/*
 * Assisted factory for apply callbacks. ObjectFormGinModule chooses which callback class it
 * builds.
 */
package ru.weldalix.metainfoadmin.client.common.objectcommands.form;

import ru.weldalix.core.client.widgets.properties.container.ObjectForm;

public interface ObjectFormApplyCallbackFactory<T extends ObjectForm, V>
{
    ObjectFormApplyCallback<T, V> create(ObjectFormPresenter<T, V> formPresenter);
}
