/*
 * Shows a SelectContacts content in the admin layout as a property grid with one contacts
 * single-select list. Binding sets up the list without an empty option and wraps it in a property
 * captioned with the contacts message and marked for validation. The select-contact-person message
 * serves as both caption and help text, and the caption is then hidden. Unlike the client and
 * parent presenters, the caption comes from messages, not from the content.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.selectcontacts;

import com.google.gwt.event.shared.EventBus;

import javax.inject.Inject;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.properties.PropertiesGinjector;
import ru.weldalix.core.client.widgets.select.search.hassearch.HasSearch;
import ru.weldalix.core.client.widgets.select2.single.StringSingleSelectList;
import ru.weldalix.metainfo.shared.ui.SelectContacts;
import ru.weldalix.metainfoadmin.client.common.content.AbstractFlowContentPresenter;
import ru.weldalix.metainfoadmin.client.dynadmin.UIContext;
import ru.weldalix.metainfoadmin.client.dynadmin.content.presenters.PropertyGridFlowContentDisplay;

/**
 * Класс редактирования контента для компонента "Выбор контактного лица"
 */
public class SelectContactsContentPresenter
        extends AbstractFlowContentPresenter<PropertyGridFlowContentDisplay, SelectContacts, UIContext>
{
    /**
     * @param eventBus
     *            шина событий
     */
    @Inject
    public SelectContactsContentPresenter(PropertyGridFlowContentDisplay display,
            EventBus eventBus)
    {
        super(display, eventBus, "SelectContacts");
    }

    @Inject
    private PropertiesGinjector.PropertyCreator propertyCreator;
    @Inject
    private CommonMessages messages;
    @Inject
    private StringSingleSelectList<HasSearch> selectList;

    @Override
    protected void onBind()
    {
        super.onBind();
        selectList.bind();
        // No empty choice, unlike the client presenter's list.
        selectList.setHasEmptyOption(false);
        final HasProperties.Property<String> contactsProperty = propertyCreator.create(messages.contacts(), selectList);
        contactsProperty.setValidationMarker(true);
        getDisplay().add(contactsProperty);
        getDisplay().setCaption(messages.selectContactPerson());
        getDisplay().setHelpText(messages.selectContactPerson());
        // The caption is set above but hidden here, so the message still appears through the help
        // text.
        getDisplay().setCaptionVisible(false);
    }
}
