/*
 * Registers, for the edit-responsible form, which controller factory and widget-creation delegate
 * each property code uses. The responsible property gets its widget asynchronously from a custom
 * delegate built on the objects' metainfo. The comment property uses a rich-text widget. The
 * isPrivate and copy properties share one checkbox factory and delegate pair. The same four codes
 * get their titles and order in the parameters descriptor factory.
 */
package ru.weldalix.dynaform.client.toolbar.multi.editresponsible.properties;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import ru.weldalix.core.client.widgets.HasValueOrThrow;
import ru.weldalix.core.client.widgets.NauCheckBox;
import ru.weldalix.core.client.widgets.RichTextWidget;
import ru.weldalix.core.client.widgets.properties.container.ObjectFormEdit;
import ru.weldalix.core.client.widgets.properties.container.elements.DefaultDelegateCreateImpl;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyControllerAsyncFactoryInj;
import ru.weldalix.core.client.widgets.properties.container.factory.PropertyControllerFactoryAsyncImpl;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.dynaform.client.toolbar.multi.editresponsible.EditResponsible;

@Singleton
public class EditResponsiblePropertyControllerFactoryImpl extends PropertyControllerFactoryAsyncImpl<EditResponsible, ObjectFormEdit>
{
    @Inject
    private PropertyControllerAsyncFactoryInj<DtObject, HasValueOrThrow<DtObject>> responsiblePropertyFactory;
    @Inject
    private EditResponsiblePropertyDelegateCreateImpl responsibleDelegateCreate;

    @Inject
    private PropertyControllerAsyncFactoryInj<String, RichTextWidget> commentFactory;
    @Inject
    private DefaultDelegateCreateImpl<String, RichTextWidget> commentDelegateCreate;
    
    @Inject
    private PropertyControllerAsyncFactoryInj<Boolean, NauCheckBox> isBooleanPropertyFactory;
    @Inject
    private DefaultDelegateCreateImpl<Boolean, NauCheckBox> isBooleanDelegateCreate;

    @SuppressWarnings("boxing")
    @Override
    protected void build()
    {
        // The codes are written here as literals, while the descriptor factory uses the
        // EditResponsibleFormPropertyCode constants, so a renamed code must change in both places.
        register("responsible", responsiblePropertyFactory, responsibleDelegateCreate);
        register("comment", commentFactory, commentDelegateCreate);
        register("isPrivate", isBooleanPropertyFactory, isBooleanDelegateCreate);
        // Both boolean properties reuse the very same injected factory and delegate instances,
        // since each only needs a plain checkbox.
        register("copy", isBooleanPropertyFactory, isBooleanDelegateCreate);
    }
}
