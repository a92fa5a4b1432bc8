/*
 * Assisted factory for ObjectFormPresenter. The names contextProps and propertyValues tell its two
 * IProperties arguments apart and must match the presenter's constructor.
 */
package ru.weldalix.metainfoadmin.client.common.objectcommands.form;

import com.google.inject.assistedinject.Assisted;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.core.client.widgets.properties.container.ObjectForm;

public interface ObjectFormPresenterFactory<T extends ObjectForm, V>
{
    ObjectFormPresenter<T, V> create(
        @Assisted("contextProps") IProperties contextProps,
        @Assisted("propertyValues") IProperties propertyValues);
}
