/*
 * Form presenter for the dialog that creates a new attribute group in the metaclass held by the
 * context. It reuses the superclass form, which supplies the title field, the attribute selector,
 * validation and the modification service. This class sets the dialog caption and makes the title
 * required. Once validation has passed, it sends the title and the chosen attributes to the
 * service.
 */
package ru.weldalix.metainfoadmin.client.group;

import com.google.gwt.event.shared.EventBus;
import com.google.inject.assistedinject.Assisted;

import java.util.List;

import javax.inject.Inject;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.content.Context;
import ru.weldalix.core.client.forms.PropertyDialogDisplay;
import ru.weldalix.core.client.mvp.SafeBasicCallback;
import ru.weldalix.core.client.validation.NotEmptyValidator;
import ru.weldalix.core.client.widgets.WidgetConstants;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfoadmin.client.forms.AbstractHasAttributesElementFormPresenter;

public class AddAttributeGroupPresenter extends AbstractHasAttributesElementFormPresenter
{
    @Inject
    private NotEmptyValidator notEmptyValidator;

    @Inject
    protected CommonMessages cmessages;

    @Inject
    public AddAttributeGroupPresenter(@Assisted Context context, PropertyDialogDisplay display, EventBus eventBus)
    {
        super(context, display, eventBus);
    }

    @Override
    protected void bindTitle()
    {
        title.setCaption(cmessages.title());
        getDisplay().add(title);
        title.setValidationMarker(true);
        title.setMaxLength(WidgetConstants.TEXT_MAX_LENGTH);
        // Registers the not-empty check, so an empty title blocks the apply step and
        // onApplyAfterValidation is never reached.
        validation.validate(title, notEmptyValidator);
    }

    @Override
    protected String getFormCaption()
    {
        return messages.addGroupDialogCaption();
    }

    @Override
    protected void onApplyAfterValidation()
    {
        // The selector value is cast to a raw List so it can be passed as the service's list of
        // attributes.
        metainfoModificationService.addAttributeGroup(context.getMetainfo(), title.getValue(), (List)select.getValue(),
                new SafeBasicCallback<MetaClass>(getDisplay())
        {
            @Override
            protected void handleSuccess(MetaClass value)
            {
                // The presenter unbinds itself only after the server call succeeds.
                AddAttributeGroupPresenter.this.unbind();
            }
        });
    }
}
