/*
 * Binds the cells and templates that the column factories depend on, and installs assisted
 * factories for ColumnsGinjector. Each install maps a factory's declared return type to a concrete
 * column or header class.
 */
package ru.weldalix.core.client.widgets.columns;

import com.google.gwt.cell.client.ClickableTextCell;
import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.inject.client.assistedinject.GinFactoryModuleBuilder;
import com.google.gwt.user.cellview.client.Column;
import com.google.gwt.user.cellview.client.Header;
import com.google.inject.TypeLiteral;
import com.google.inject.name.Names;

import java.util.Map;

import javax.inject.Singleton;

import ru.weldalix.core.shared.dto.DtObject;

/**
 * Модуль создания виджетов колонок и спецячеек
 *
 */
public class ColumnsGinModule extends AbstractGinModule
{
    @Override
    protected void configure()
    {
        // Binding the cells lets the injector build them for column constructors and fill their
        // injected fields, such as the template in ButtonCell.
        bind(MultiImageCell2.class);
        bind(ButtonCell.class);
        // One template instance is shared by every cell that needs it.
        bind(MultiImageTemplates.class).in(Singleton.class);
        bind(ClickableTextCell.class);

        // Generic factories are resolved per type literal, so DtObject rows and Map rows each need
        // their own install.
        install(new GinFactoryModuleBuilder()
                .implement(new TypeLiteral<Column<DtObject, ?>>(){}, new TypeLiteral<CommandMultiImageColumn2<DtObject>>(){})
                .build(new TypeLiteral<ColumnsGinjector.CommandImageColumnFactory<DtObject>>(){}));
        // строки таблиц соответствий
        install(new GinFactoryModuleBuilder()
                .implement(new TypeLiteral<Column<Map<String, Object>, ?>>(){},
                        new TypeLiteral<CommandMultiImageColumn2<Map<String, Object>>>(){})
                .build(new TypeLiteral<ColumnsGinjector.CommandImageColumnFactory<Map<String, Object>>>(){}));

        install(new GinFactoryModuleBuilder()
                .implement(new TypeLiteral<Column<DtObject, ?>>(){}, new TypeLiteral<CommandButtonColumn<DtObject>>(){})
                .build(new TypeLiteral<ColumnsGinjector.CommandButtonColumnFactory<DtObject>>(){}));

        bind(TextCellWithId.class);

        // The name here must match the @Named on headerWithID, or the factory cannot find its
        // Header<String> implementation.
        install(new GinFactoryModuleBuilder()
                .implement(new TypeLiteral<Header<String>>(){}, Names.named(ColumnFactory.DataTableColumnCode.DATA_TABLE_HEADER),
                        TextHeaderWithId.class)
                .build(ColumnsGinjector.DataTableHeaderFactoryInj.class));
    }
}
