/*
 * Gin module that wires the escalation scheme levels table. It binds each column class, makes the
 * messages and the actions renderer singletons, and publishes two named singleton values built by
 * its nested providers. The columns provider assembles the ordered header and column pairs of the
 * table. The conditions provider maps condition codes to captions, which the condition column
 * looks up under the same name. The move up, move down and command image columns are made through
 * assisted-inject factories instead, so that a click command can be supplied when each one is
 * created.
 */
package ru.weldalix.metainfoadmin.client.escalation.scheme.levels.columns;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.inject.client.assistedinject.GinFactoryModuleBuilder;
import com.google.gwt.resources.client.ImageResource;
import com.google.gwt.user.cellview.client.Column;
import com.google.gwt.user.cellview.client.Header;
import com.google.gwt.user.cellview.client.TextHeader;
import com.google.inject.Provider;
import com.google.inject.Singleton;
import com.google.inject.TypeLiteral;
import com.google.inject.name.Names;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import javax.inject.Inject;

import ru.weldalix.commons.shared.utils.Pair;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.client.widgets.columns.ColumnsGinjector;
import ru.weldalix.core.client.widgets.columns.CommandMultiImageColumn2;
import ru.weldalix.core.shared.escalation.EscalationSchemeLevel;
import ru.weldalix.metainfo.client.eventaction.EventActionMessages;

public class EscalationSchemeLevelsColumnsGinModule extends AbstractGinModule
{
    /**
     * Supplies the five data columns of the level table, each paired with a text header built from
     * localized messages.
     */
    public static class EscalationSchemeLevelsColumnsProvider
        implements Provider<ArrayList<Pair<? extends Header<?>, ? extends Column<EscalationSchemeLevel, ?>>>>
    {
        @Inject
        EscalationSchemeLevelsActionsColumn actionsColumn;
        @Inject
        EscalationSchemeLevelsConditionColumn conditionColumn;
        @Inject
        EscalationSchemeLevelsExecuteActionColumn executeActionColumn;
        @Inject
        EscalationSchemeLevelsLevelColumn levelColumn;
        @Inject
        EscalationSchemeLevelsValueColumn valueColumn;

        @Inject
        CommonMessages commonMessages;

        @Inject
        EventActionMessages eventActionMessages;

        @Inject
        EscalationSchemeLevelsMessages messages;
        @Inject
        WidgetResources resources;

        /**
         * Возвращает конфигурацию колонок для списка уровней схемы эскалации
         */
        @Override
        public ArrayList<Pair<? extends Header<?>, ? extends Column<EscalationSchemeLevel, ?>>> get()
        {
            // The named list is bound as a singleton, so get runs once per injector and every
            // injection of that list shares the same header and column objects.
            Header<?> levelHeader = new TextHeader(commonMessages.level());
            Header<?> execActionHeader = new TextHeader(messages.executeActionAfterSchemeChange());

            // List order is column order: level, condition, value, actions, then the
            // executed-action mark; the move and command columns are not part of this list.
            ArrayList<Pair<? extends Header<?>, ? extends Column<EscalationSchemeLevel, ?>>> result = Lists.newArrayList();
            result.add(Pair.<Header<?>, Column<EscalationSchemeLevel, ?>> create(levelHeader, levelColumn));
            result.add(Pair.<Header<?>, Column<EscalationSchemeLevel, ?>> create(new TextHeader(commonMessages.condition()), conditionColumn));
            result.add(Pair.<Header<?>, Column<EscalationSchemeLevel, ?>> create(new TextHeader(commonMessages.value()), valueColumn));
            result.add(Pair.<Header<?>, Column<EscalationSchemeLevel, ?>> create(new TextHeader(eventActionMessages.action()), actionsColumn));
            result.add(Pair.<Header<?>, Column<EscalationSchemeLevel, ?>> create(execActionHeader, executeActionColumn));

            return result;
        }
    }

    /**
     * Maps each condition code of a level to its localized caption; being a LinkedHashMap, it
     * keeps insertion order, so timeExceeded comes before timePartExceeded when iterated.
     */
    public static class EscalationSchemeLevelsConditionsTextProvider implements Provider<LinkedHashMap<String, String>>
    {
        @Inject
        EscalationSchemeLevelsMessages messages;

        @Override
        public LinkedHashMap<String, String> get()
        {
            LinkedHashMap<String, String> result = Maps.newLinkedHashMap();
            // These keys must match the codes that the condition column reads from a level's
            // condition, since it looks captions up by them; an unlisted code gives null there.
            result.put("timeExceeded", messages.afterTimePassed());
            result.put("timePartExceeded", messages.afterPartOfTimePassed());
            return result;
        }
    }

    public static final String ESCALATION_SCHEME_LEVELS_CONDITIONS = "escalationSchemeLevelsConditions";
    public static final String ESCALATION_SCHEME_LEVELS_COLUMNS = "escalationSchemeLevelsColumns";
    public static final String ESCALATION_SCHEME_LEVELS_ACTIONS = "escalationSchemeLevelsActions";

    @Override
    protected void configure()
    {
        // Unscoped bindings, so Gin builds a new column, with its own injected cell and fields,
        // for each injection.
        bind(EscalationSchemeLevelsActionsColumn.class);
        bind(EscalationSchemeLevelsConditionColumn.class);
        bind(EscalationSchemeLevelsExecuteActionColumn.class);
        bind(EscalationSchemeLevelsLevelColumn.class);
        bind(EscalationSchemeLevelsValueColumn.class);
        // Singleton scope means every actions column shares one renderer instance.
        bind(EscalationSchemeLevelsMessages.class).in(Singleton.class);
        bind(EscalationSchemeLevelsActionsSafeHtmlRenderer.class).in(Singleton.class);
        // An anonymous TypeLiteral subclass keeps the full generic list type, which a class
        // literal cannot, so the key matches injection points of exactly this type and name.
        bind(new TypeLiteral<ArrayList<Pair<? extends Header<?>, ? extends Column<EscalationSchemeLevel, ?>>>>()
        {
        }).annotatedWith(Names.named(ESCALATION_SCHEME_LEVELS_COLUMNS))
        .toProvider(EscalationSchemeLevelsColumnsProvider.class)
        .in(Singleton.class);
        bind(new TypeLiteral<LinkedHashMap<String, String>>()
        {
        }).annotatedWith(Names.named(ESCALATION_SCHEME_LEVELS_CONDITIONS))
        .toProvider(EscalationSchemeLevelsConditionsTextProvider.class)
        .in(Singleton.class);
        // Generates the move-down factory: create takes the click command as the assisted
        // argument, and Gin fills the cell and resources of EscalationSchemeLevelsMoveDownColumn's
        // constructor.
        install(new GinFactoryModuleBuilder()
                .implement(new TypeLiteral<Column<EscalationSchemeLevel, ImageResource>>() {},
                    new TypeLiteral<EscalationSchemeLevelsMoveDownColumn>() {})
                .build(
                    new TypeLiteral<EscalationSchemeLevelsColumnsGinjector.EscalationSchemeLevelsMoveDownColumnFactory>(){}
                )
        );
        // Same for the move-up factory, backed by EscalationSchemeLevelsMoveUpColumn.
        install(new GinFactoryModuleBuilder()
                .implement(new TypeLiteral<Column<EscalationSchemeLevel, ImageResource>>() {},
                    new TypeLiteral<EscalationSchemeLevelsMoveUpColumn>() {})
                .build(
                    new TypeLiteral<EscalationSchemeLevelsColumnsGinjector.EscalationSchemeLevelsMoveUpColumnFactory>() {}
                )
        );
        // Same again for the generic command image column factory, backed by
        // CommandMultiImageColumn2 for level rows.
        install(new GinFactoryModuleBuilder()
                .implement(new TypeLiteral<Column<EscalationSchemeLevel, ?>>() {},
                    new TypeLiteral<CommandMultiImageColumn2<EscalationSchemeLevel>>() {})
                .build(
                    new TypeLiteral<ColumnsGinjector.CommandImageColumnFactory<EscalationSchemeLevel>>() {}
                )
        );
    }
}
