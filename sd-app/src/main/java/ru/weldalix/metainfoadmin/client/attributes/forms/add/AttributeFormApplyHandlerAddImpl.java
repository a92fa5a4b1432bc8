/*
 * Handles the apply event of the add-attribute form. The base handler processes the event first,
 * and then the inherited modifyAttribute is called. Every constructor argument is assisted, so
 * each form gets its own handler built from the values supplied when the handler is created.
 */
package ru.weldalix.metainfoadmin.client.attributes.forms.add;

import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.core.client.content.Context;
import ru.weldalix.core.client.events.ApplyFormEvent;
import ru.weldalix.core.client.mvp.Presenter;
import ru.weldalix.core.client.widgets.properties.container.ObjectFormAdd;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerPresenter;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfoadmin.client.attributes.forms.AttributeFormApplyHandlerImpl;

/**
 * Обработчик формы при создании атрибута
 */
public class AttributeFormApplyHandlerAddImpl extends AttributeFormApplyHandlerImpl<ObjectFormAdd>
{
    /**
     * Конструктор
     * 
     * @param contextProps контекст
     * @param propertyValues значения свойств
     * @param propertyContainer контейнер свойств
     * @param context контекст
     * @param formPresenter презентер формы
     * @param callback callback
     */
    @Inject
    public AttributeFormApplyHandlerAddImpl(@Assisted("contextProps") IProperties contextProps,
            @Assisted("propertyValues") IProperties propertyValues,
            @Assisted PropertyContainerPresenter propertyContainer, @Assisted Context context,
            @Assisted Presenter formPresenter, @Assisted AsyncCallback<MetaClass> callback)
    {
        // The two IProperties arguments share a type, so the named @Assisted keys are what tell
        // contextProps and propertyValues apart in the factory.
        super(contextProps,
                propertyValues,
                propertyContainer,
                context,
                formPresenter,
                callback);
    }

    /** @see ru.weldalix.metainfoadmin.client.attributes.forms.AttributeFormApplyHandlerImpl#onApplyForm(ApplyFormEvent) */
    @Override
    public void onApplyForm(ApplyFormEvent event)
    {
        super.onApplyForm(event);
        // Runs only after super.onApplyForm has returned, so anything the base handler sets up
        // from the event is in place before the attribute is modified.
        modifyAttribute();
    }
}
