/*
 * Configures the GIN bindings for the connection admin screens: presenters, the data provider,
 * assisted-inject factories for places, tables, table displays, per-type property customizers and
 * row commands, plus the select list of connection types. The named column list comes from the
 * nested provider. Its code and type cells send the place controller to the connection's card
 * place when clicked. AdvImportConnectionsPresenter receives that list through the shared name
 * constant and assigns column widths by position, so the order in which the provider adds columns
 * matters.
 */
package ru.weldalix.advimport.client.admin.connections;

import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.google.gwt.cell.client.FieldUpdater;
import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.inject.client.assistedinject.GinFactoryModuleBuilder;
import com.google.gwt.place.shared.Place;
import com.google.gwt.place.shared.PlaceController;
import com.google.gwt.user.cellview.client.Column;
import com.google.inject.TypeLiteral;
import com.google.inject.name.Names;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.inject.Singleton;

import ru.weldalix.advimport.client.admin.AdvImportConnectionPlace;
import ru.weldalix.advimport.client.admin.AdvImportMessages;
import ru.weldalix.advimport.client.admin.AdvImportTableDisplay;
import ru.weldalix.advimport.client.admin.AdvImportTableDisplayFactory;
import ru.weldalix.advimport.client.admin.AdvImportTableDisplayImpl;
import ru.weldalix.advimport.client.admin.connections.card.AdvImportConnectionCardPresenter;
import ru.weldalix.advimport.client.admin.connections.card.AdvImportConnectionInfoPresenter;
import ru.weldalix.advimport.client.admin.connections.commands.AddConnectionCommand;
import ru.weldalix.advimport.client.admin.connections.commands.ChangeConnectionPasswordCommand;
import ru.weldalix.advimport.client.admin.connections.commands.DeleteConnectionCommand;
import ru.weldalix.advimport.client.admin.connections.commands.EditConnectionCommand;
import ru.weldalix.advimport.client.admin.connections.form.AddAdvImportConnectionFormPresenter;
import ru.weldalix.advimport.client.admin.connections.form.ChangeAdvimportConnectionPasswordFormPresenter;
import ru.weldalix.advimport.client.admin.connections.form.EditAdvImportConnectionFormPresenter;
import ru.weldalix.advimport.shared.connect.AdvImportConnection;
import ru.weldalix.advimport.shared.connect.ConnectionType;
import ru.weldalix.advimport.shared.connect.LDAPConnection;
import ru.weldalix.advimport.shared.connect.SQLConnection;
import ru.weldalix.common.client.utils.ClosureCommand;
import ru.weldalix.commons.shared.utils.Pair;
import ru.weldalix.core.client.CellTableWithRowsId;
import ru.weldalix.core.client.CoreGinjector;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.common.command.CommandFactory;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.client.content.toolbar.display.factories.MultiImageFactory;
import ru.weldalix.core.client.content.toolbar.display.factories.MultiImageFactoryImpl;
import ru.weldalix.core.client.styles.HoverCellTableResources;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.client.widgets.columns.ClickableTextColumn;
import ru.weldalix.core.client.widgets.columns.LinkToPlaceColumn;
import ru.weldalix.core.client.widgets.columns.PlaceProvider;
import ru.weldalix.core.client.widgets.select2.SelectListGinModule;
import ru.weldalix.core.client.widgets.select2.extractor.SelectListCodeExtractorHasCodeImpl;
import ru.weldalix.core.client.widgets.select2.extractor.SelectListExtractorITitledImpl;
import ru.weldalix.core.shared.HasCode;

/**
 * Модуль зависимостей для просмотра и редактирования подключений к внешним источникам данных.
 *
 */
public class AdvImportConnectionsGinModule extends AbstractGinModule
{
    public static final String ADVIMPORT_CONNECTION_COLUMNS = "AdvImportConnectionColumns";
    
    /**
     * Провайдер набора определений колонок.
     *
     */
    public static class AdvImportConnectionsColumsProvider
        implements Provider<List<Pair<String, ? extends Column<AdvImportConnection, ?>>>>
    {
        @Inject
        private PlaceController placeController;
        
        @Inject
        private LinkToPlaceColumn<AdvImportConnection> titleColumn;
        
        @Inject
        private WidgetResources resources;
        
        @Inject
        private AdvImportMessages messages;
        
        @Inject
        private CommonMessages cmessages;
        
        /**
         * Used by the type column to turn each row's concrete class into a ConnectionType whose
         * title is shown.
         */
        @Inject
        private ConnectionTypesFactory connectionTypesFactory;
        
        /**
         * Builds a new list of new column objects on each call; the singleton scope in configure
         * makes that happen once per injector.
         */
        @Override
        public List<Pair<String, ? extends Column<AdvImportConnection, ?>>> get()
        {
            // Capacity is 4 while three columns are added. The order here is title, code, type,
            // which matches the presenter's width array of 77%, 10% and 10% by index.
            List<Pair<String, ? extends Column<AdvImportConnection, ?>>> result = Lists.newArrayListWithCapacity(4);
            
            // One updater shared by the code and type columns: clicking either cell ignores the
            // cell value and navigates to an AdvImportConnectionPlace built from the row object.
            FieldUpdater<AdvImportConnection, String> goToConnectionCard =
                    new FieldUpdater<AdvImportConnection, String>()
                    {
                        @Override
                        public void update(int index,
                                           AdvImportConnection object,
                                           String value)
                        {
                            placeController.goTo(new AdvImportConnectionPlace(object));
                        }
                    };
            
            // Добавляем колонку "Наименование"
            result.add(Pair.<String, Column<AdvImportConnection, ?>> create(cmessages.title(), titleColumn));
            
            // Добавляем колонку "Код"
            ClickableTextColumn<AdvImportConnection> codeColumn = new ClickableTextColumn<AdvImportConnection>()
            {
                @Override
                public String getValue(AdvImportConnection object)
                {
                    return object.getCode();
                }
            };
            codeColumn.setDebugId("code");
            codeColumn.setFieldUpdater(goToConnectionCard);
            // The pointer cursor style marks the cell as clickable, because the field updater
            // makes it navigate.
            codeColumn.setCellStyleNames(resources.additional().cursorPointer());
            result.add(Pair.<String, Column<AdvImportConnection, ?>> create(cmessages.code(), codeColumn));
            
            // Добавляем колонку "Тип подключения"
            ClickableTextColumn<AdvImportConnection> typeColumn = new ClickableTextColumn<AdvImportConnection>()
            {
                @Override
                public String getValue(AdvImportConnection object)
                {
                    // determineType throws IllegalArgumentException for a row whose class is
                    // neither LDAPConnection nor SQLConnection, so every listed connection must be
                    // one of those two.
                    return connectionTypesFactory.determineType(object).getTitle();
                }
            };
            typeColumn.setDebugId("type");
            typeColumn.setFieldUpdater(goToConnectionCard);
            typeColumn.setCellStyleNames(resources.additional().cursorPointer());
            // This header comes from AdvImportMessages, while the title and code headers come from
            // the shared CommonMessages.
            result.add(Pair.<String, Column<AdvImportConnection, ?>> create(messages.connectionType(), typeColumn));
            
            return result;
        }
    }
    
    @SuppressWarnings("unchecked")
    @Override
    protected void configure()
    {
        // These bindings have no scope here, so each injection gets a new instance unless the
        // class itself declares a scope.
        bind(AdvImportConnectionDataProvider.class);
        
        bind(AdvImportConnectionsPresenter.class);
        bind(AdvImportConnectionCardPresenter.class);
        bind(AdvImportConnectionInfoPresenter.class);
        bind(AddAdvImportConnectionFormPresenter.class);
        bind(EditAdvImportConnectionFormPresenter.class);
        bind(ChangeAdvimportConnectionPasswordFormPresenter.class);
        
        // Type literals are needed because a class literal cannot carry the type argument of a
        // generic interface.
        bind(new TypeLiteral<MultiImageFactory<AdvImportConnection>>()
        {}).to(new TypeLiteral<MultiImageFactoryImpl<AdvImportConnection>>()
        {});
        
        // Биндинг для фабрики мест
        install(new GinFactoryModuleBuilder().implement(Place.class, AdvImportConnectionPlace.class).build(
                new TypeLiteral<PlaceProvider<AdvImportConnection>>()
                {}));
        
        // Настройка фабрики таблиц с подсветкой строк при наведении
        install(new GinFactoryModuleBuilder().implement(
                new TypeLiteral<CellTableWithRowsId<AdvImportConnection, HoverCellTableResources>>()
                {}, new TypeLiteral<CellTableWithRowsId<AdvImportConnection, HoverCellTableResources>>()
                {}).build(
                new TypeLiteral<CoreGinjector.CellTableWithRowsIdFactory<AdvImportConnection, HoverCellTableResources>>()
                {}));

        // Регистрируем функцию, назначающую строчкам таблицы id на основе кода
        bind(new TypeLiteral<Function<? super AdvImportConnection, String>>()
        {}).annotatedWith(Names.named("rowIdExtractor")).to(HasCode.HasCodeExtractor.class).in(Singleton.class);
        
        // Factory for the table display. The presenter calls its create with the data provider, so
        // a display is built around that provider when the presenter is constructed.
        install(new GinFactoryModuleBuilder().implement(new TypeLiteral<AdvImportTableDisplay<AdvImportConnection>>()
        {}, new TypeLiteral<AdvImportTableDisplayImpl<AdvImportConnection>>()
        {}).build(new TypeLiteral<AdvImportTableDisplayFactory<AdvImportConnection>>()
        {}));
        
        // Singleton scope means the provider runs once, and every injection of this named list
        // receives the same Column instances.
        bind(new TypeLiteral<List<Pair<String, ? extends Column<AdvImportConnection, ?>>>>()
        {})
            .annotatedWith(Names.named(ADVIMPORT_CONNECTION_COLUMNS))
            .toProvider(AdvImportConnectionsColumsProvider.class)
            .in(Singleton.class);
        
        // Assisted-inject factory for LDAP customizers: the HasProperties and boolean arguments of
        // create fill the two @Assisted constructor parameters of LDAPConnectionProperties, and
        // its other fields are injected. ConnectionTypesFactory selects this factory for
        // ConnectionType.LDAP.
        install(new GinFactoryModuleBuilder().implement(new TypeLiteral<PropertiesCustomizer<LDAPConnection>>()
        {}, new TypeLiteral<LDAPConnectionProperties>()
        {}).build(new TypeLiteral<ConnectionTypesFactory.PropertiesCustomizerFactory<LDAPConnection>>()
        {}));
        
        // Same pattern for SQL: ConnectionTypesFactory selects this factory for
        // ConnectionType.SQL, and SQLConnectionProperties receives the HasProperties and the edit
        // flag from create.
        install(new GinFactoryModuleBuilder().implement(new TypeLiteral<PropertiesCustomizer<SQLConnection>>()
        {}, new TypeLiteral<SQLConnectionProperties>()
        {}).build(new TypeLiteral<ConnectionTypesFactory.PropertiesCustomizerFactory<SQLConnection>>()
        {}));

        // Команды
        install(new GinFactoryModuleBuilder().implement(ClosureCommand.class, DeleteConnectionCommand.class).build(
                new TypeLiteral<CommandFactory.CommandProvider<DeleteConnectionCommand, CommandParam<AdvImportConnection, Void>>>()
                {}));
        // Each command provider builds a ClosureCommand of one concrete class from a CommandParam
        // for a connection. The presenter reaches the edit, delete and add commands through
        // CommandFactory by string code.
        install(new GinFactoryModuleBuilder().implement(ClosureCommand.class, EditConnectionCommand.class).build(
                new TypeLiteral<CommandFactory.CommandProvider<EditConnectionCommand, CommandParam<AdvImportConnection, Void>>>()
                {}));
        // For the add command, the presenter passes refreshCommandParam, whose success callback
        // reloads the connection list.
        install(new GinFactoryModuleBuilder().implement(ClosureCommand.class, AddConnectionCommand.class).build(
                new TypeLiteral<CommandFactory.CommandProvider<AddConnectionCommand, CommandParam<AdvImportConnection, Void>>>()
                {}));
        // As with the other commands, one concrete class is bound for ClosureCommand in this
        // factory, so the provider yields exactly one command type.
        install(new GinFactoryModuleBuilder().implement(ClosureCommand.class, ChangeConnectionPasswordCommand.class).build(
                new TypeLiteral<CommandFactory.CommandProvider<ChangeConnectionPasswordCommand, CommandParam<AdvImportConnection, Void>>>()
                {}));
        
        // Селект выбора типа подключения
        install(SelectListGinModule.create(ConnectionType.class)
                .setCodeExtractor(new TypeLiteral<SelectListCodeExtractorHasCodeImpl<ConnectionType>>() {})
                .setTitleExtractor(new TypeLiteral<SelectListExtractorITitledImpl<ConnectionType>>() {}));
    }
    
}
