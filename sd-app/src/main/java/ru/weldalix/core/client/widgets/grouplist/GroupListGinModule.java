/*
 * Registers the assisted-injection factories of the group-list columns for the element class
 * passed to the constructor. These cover boolean columns, button columns, and text columns in two
 * widget variants, one on HTMLWidget and one on TextAreaWidget. Each call names the factory type,
 * the WidgetCreator return type and the column class, all parameterized with that element class.
 */
package ru.weldalix.core.client.widgets.grouplist;

import com.google.inject.TypeLiteral;

import ru.weldalix.core.client.inject.Gin;
import ru.weldalix.core.client.inject.ParameterizedGinModule;
import ru.weldalix.core.client.widgets.HTMLWidget;
import ru.weldalix.core.client.widgets.TextAreaWidget;
import ru.weldalix.core.shared.HasCode;

public class GroupListGinModule<T extends HasCode> extends ParameterizedGinModule<T>
{
    /**
     * Конструктор. Необходимо указывать класс в generic-параметре.
     */
    public GroupListGinModule(Class<T> clazz)
    {
        // The class object lets configure build parameterized type literals, which erased generics
        // cannot supply at runtime.
        super(clazz);
    }
    
    @Override
    protected void configure()
    {
        install(Gin.install(Gin.typeLiteral(BooleanColumnFactory.class, clazz),
                Gin.typeLiteral(WidgetCreator.class, clazz),
                Gin.typeLiteral(BooleanColumn.class, clazz)));
        // TextColumn has a second type parameter, so the widget type is added to both the factory
        // and the column literal; the two text-column installs differ only in that type.
        install(Gin.install(Gin.typeLiteral(TextColumnFactory.class, clazz, TypeLiteral.get(HTMLWidget.class).getType()),
                Gin.typeLiteral(WidgetCreator.class, clazz),
                Gin.typeLiteral(TextColumn.class, clazz, TypeLiteral.get(HTMLWidget.class).getType())));
        install(Gin.install(Gin.typeLiteral(TextColumnFactory.class, clazz, TypeLiteral.get(TextAreaWidget.class).getType()),
                Gin.typeLiteral(WidgetCreator.class, clazz),
                Gin.typeLiteral(TextColumn.class, clazz, TypeLiteral.get(TextAreaWidget.class).getType())));
        install(Gin.install(Gin.typeLiteral(ButtonColumnFactory.class, clazz),
                Gin.typeLiteral(WidgetCreator.class, clazz),
                Gin.typeLiteral(ButtonColumn.class, clazz)));
    }

}
