package ru.weldalix.metainfoadmin.client.attributes.forms;

import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.inject.assistedinject.Assisted;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.core.client.content.Context;
import ru.weldalix.core.client.events.ApplyFormHandler;
import ru.weldalix.core.client.mvp.Presenter;
import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerPresenter;
import ru.weldalix.metainfo.shared.elements.MetaClass;

/**
 * Фабрика для создания обработчика нажатия на OK в диалоге
 */
public interface AttributeFormApplyHandlerFactory<F extends ObjectForm>
{

    /**
     * Создать обработчик
     *
     * @param contextProps - контекстные атрибуты
     * @param propertyValues - значения свойств
     * @param propertyContainer - контейнер с атрибутами
     * @param context - контекст
     * @param formPresenter - презенер формы
     * @param callback - коллбэк
     * @return хендлер - ApplyFormHandler
     */
    ApplyFormHandler create(@Assisted("contextProps") IProperties contextProps,
        @Assisted("propertyValues") IProperties propertyValues, PropertyContainerPresenter propertyContainer,
        Context context, Presenter formPresenter, AsyncCallback<MetaClass> callback);

}
