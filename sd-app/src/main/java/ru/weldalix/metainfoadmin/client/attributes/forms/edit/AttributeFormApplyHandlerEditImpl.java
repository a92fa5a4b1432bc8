/*
 * Saves the edit-attribute form once the user applies it. The base handler's onApplyForm runs
 * first. The boolean "inherit" value then picks the path. When it is set, the attribute is reset
 * to its inherited settings through metainfoModificationService.resetAttribute, keeping only the
 * chosen permitted types. Otherwise the inherited modifyAttribute path runs. Both paths share the
 * form values, the context properties and the callback that the constructor passes to the base
 * class.
 */
package ru.weldalix.metainfoadmin.client.attributes.forms.edit;

import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.inject.assistedinject.Assisted;

import java.util.Collection;

import javax.inject.Inject;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.core.client.content.Context;
import ru.weldalix.core.client.events.ApplyFormEvent;
import ru.weldalix.core.client.mvp.Presenter;
import ru.weldalix.core.client.widgets.properties.container.ObjectFormEdit;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerPresenter;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfoadmin.client.attributes.forms.AttributeFormApplyHandlerImpl;

/**
 * Хэндлер для сохранения формы редактирования атрибута
 *
 */
public class AttributeFormApplyHandlerEditImpl extends AttributeFormApplyHandlerImpl<ObjectFormEdit>
{
    /**
     * Конструктор
     *
     * @param contextProps контекст формы
     * @param propertyValues значения на форме
     * @param propertyContainer контейнер свойств
     * @param context контекст страницы
     * @param formPresenter презентер диалогового окна
     * @param callback калбэк
     */
    @Inject
    public AttributeFormApplyHandlerEditImpl(@Assisted("contextProps") IProperties contextProps,
            @Assisted("propertyValues") IProperties propertyValues,
            @Assisted PropertyContainerPresenter propertyContainer,
            @Assisted Context context,
            @Assisted Presenter formPresenter,
            @Assisted AsyncCallback<MetaClass> callback)
    {
        // All six arguments are assisted, so the factory that builds this handler supplies them
        // per form, and the base class stores them for use in the apply paths.
        super(contextProps, propertyValues, propertyContainer, context, formPresenter, callback);
    }

    @Override
    public void onApplyForm(ApplyFormEvent event)
    {
        super.onApplyForm(event);
        // The cast value is unboxed in the if, so "inherit" must hold a Boolean; the edit form's
        // values initializer always sets it.
        Boolean inherit = (Boolean)propertyValues.getProperty("inherit");

        // Example: a concrete case whose attribute is declared on a parent and not overridden
        // starts with inherit true, so applying without changes goes to resetAttribute.
        if (inherit)
        {
            resetAttribute();
        }
        else
        {
            modifyAttribute();
        }
    }

    private Collection<ClassFqn> getPermittedTypes()
    {
        Collection<DtObject> permittedTypes = propertyValues.getProperty("permittedTypes");
        if (permittedTypes == null)
        {
            // A null selection becomes an empty list, so resetAttribute always passes a collection
            // to the service.
            return Lists.newArrayList();
        }
        // Guava's transform returns a lazy view that maps each DtObject through FQN_EXTRACTOR when
        // iterated, not a copied list.
        return Collections2.transform(permittedTypes, DtObject.FQN_EXTRACTOR);
    }

    private void resetAttribute()
    {
        final Attribute attr = contextProps.getProperty("attribute");
        final Collection<ClassFqn> permittedTypes = getPermittedTypes();

        // If the permitted-types validation fails, the method returns before any service call, so
        // nothing is saved and the form stays open for correction.
        if (!propertyContainer.validate("permTypesValidation"))
        {
            return;
        }
        // The service receives the attribute from the form context, not a copy built from edited
        // values, so edits to other fields are not sent on this path.
        metainfoModificationService.resetAttribute(attr, permittedTypes,
                new Callback(context, formPresenter, false, callback));
    }
}
