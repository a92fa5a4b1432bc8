/*
 * Builds the row model for each attribute shown in the attribute list editor, and supplies that
 * editor's resources and captions. Each row stores the formatted title under the title column
 * code. It also stores the attribute's view presentation code under
 * "attributeListEditorPresentationColumn", which AttributeListPresentationCommand later reads and
 * replaces.
 */
package ru.weldalix.core.client.listeditor.attribute;

import javax.inject.Inject;
import javax.inject.Singleton;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.listeditor.ListEditorGinjector;
import ru.weldalix.core.client.listeditor.ListEditorResources;
import ru.weldalix.core.client.listeditor.ListEditorRuntimeInjectorImpl;
import ru.weldalix.core.client.listeditor.columns.ListEditorColumnFactory.ListEditorColumnCode;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.ui.ListEditorValue;

/**
 * Инжектор элементов редактора списка атрибутов типа объектов во время выполнения
 * 
 */
@Singleton
public class AttributeListEditorRuntimeInjector extends ListEditorRuntimeInjectorImpl<Attribute>
{
    /**
     * Source of the localized context and type captions returned below.
     */
    @Inject
    CommonMessages messages;

    @Inject
    ListEditorGinjector injector;

    @Inject
    AttributeListEditorResources resources;

    @Inject
    public AttributeListEditorRuntimeInjector()
    {
    }

    @SuppressWarnings("unchecked")
    @Override
    public ListEditorValue createValueModel(Attribute source)
    {
        // A fresh value object is built per attribute, so rows never share property maps.
        ListEditorValue result = new ListEditorValue();
        result.setProperty(ListEditorColumnCode.TITLE, formatTitle(source.getTitle()));
        // The key must match the literal used by AttributeListPresentationCommand, which reads
        // this code to preselect the current presentation and overwrites it with the user's
        // choice.
        result.setProperty("attributeListEditorPresentationColumn", source.getViewPresentation().getCode());
        return result;
    }

    @Override
    public ListEditorResources getResources()
    {
        return resources;
    }

    @Override
    public String getValueContextTitle()
    {
        // Captions come from messages on every call, not cached, so they follow the current
        // message bundle.
        return messages.forView();
    }

    @Override
    public String getValueTitle(Attribute value)
    {
        return value.getTitle();
    }

    @Override
    public String getValueTypeTitle()
    {
        return messages.attribute();
    }

}
