/*
 * Configures dependency injection for the attribute list columns. It binds both factory interfaces
 * to their implementations. It registers DefaultValueColumn as the WidgetCreator named
 * "defaultValue", and it installs the group list module for Attribute. AttributeColumnCode lists
 * the column codes that the factories recognize. The factories compare against literal strings, so
 * any change to a code here must also be made there.
 */
package ru.weldalix.metainfoadmin.client.attributes.columns;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.inject.TypeLiteral;
import com.google.inject.name.Names;

import ru.weldalix.core.client.widgets.grouplist.GroupListGinModule;
import ru.weldalix.core.client.widgets.grouplist.WidgetCreator;
import ru.weldalix.metainfo.shared.elements.Attribute;

/**
 * GIN модуль для колонок списка атрибутов
 */
public class AttributeListColumnGinModule extends AbstractGinModule
{
    /**
     * Перечисления, которое содержит используемые коды колонок
     */
    public interface AttributeColumnCode
    {
        String TITLE = "title";
        String CODE = "code";
        String TYPE = "type";
        String EDITABLE = "editable";
        String REQUIRED = "required";
        String UNIQUE = "unique";
        String DEFAULT_VALUE = "defaultValue";
        String EDIT_BUTTON = "editButton";
        String DELETE_BUTTON = "deleteButton";
    }

    @Override
    protected void configure()
    {
        bind(AttributeListColumnFactory.class).to(AttributeListColumnFactoryImpl.class);
        bind(AttributeListColumnInfoFactory.class).to(AttributeListColumnInfoFactoryImpl.class);

        // The anonymous TypeLiteral subclass keeps the generic type WidgetCreator<Attribute> at
        // runtime. The name must equal the @Named value on defaultColumnProvider.
        bind(new TypeLiteral<WidgetCreator<Attribute>>()
        {
        }).annotatedWith(Names.named("defaultValue")).to(DefaultValueColumn.class);

        // Installs the group list bindings, parameterized with Attribute.class.
        install(new GroupListGinModule<Attribute>(Attribute.class));
    }
}
