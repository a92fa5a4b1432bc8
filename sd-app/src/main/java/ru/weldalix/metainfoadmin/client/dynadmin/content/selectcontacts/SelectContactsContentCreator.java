/*
 * Creates a new SelectContacts content. Binding builds a contact-attributes property with no
 * source content, gives it a debug id and adds it. getContentInner takes a fresh content from the
 * provider and fills its attributes by parsing the selected values.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.selectcontacts;

import java.util.Collection;

import javax.inject.Inject;
import javax.inject.Named;

import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.metainfo.shared.ui.SelectContacts;
import ru.weldalix.metainfoadmin.client.dynadmin.ContentUtils;
import ru.weldalix.metainfoadmin.client.dynadmin.content.creator.ContentCreatorImpl;

/**
 * Класс создания компонента выбора контактных лиц
 */
public class SelectContactsContentCreator extends ContentCreatorImpl<SelectContacts>
{
    @Inject
    @Named("multiSelectBox")
    @SuppressWarnings("cdi-ambiguous-dependency")
    private HasProperties.Property<Collection<String>> attributes;
    @SuppressWarnings("cdi-ambiguous-dependency")
    @Inject
    private ContentUtils contentUtils;

    @Override
    protected void bindPropertiesInner()
    {
        // Passed null because no content exists yet at creation time.
        attributes = contentUtils.createContactAttributesProperty(null);
        DebugIdBuilder.ensureDebugId(attributes, "contactAttributes");
        add(attributes);
    }

    @Override
    protected SelectContacts getContentInner()
    {
        SelectContacts content = contentProvider.get();
        // Relies on bindPropertiesInner having replaced attributes with the built property, so
        // binding must come first.
        content.getAttributes().addAll(SelectContacts.AttributeDescription.parse(attributes.getValue()));
        return content;
    }
}
