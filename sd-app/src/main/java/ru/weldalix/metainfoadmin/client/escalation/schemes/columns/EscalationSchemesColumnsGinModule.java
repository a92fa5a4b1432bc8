/*
 * Wires the columns of the escalation schemes list into GIN. configure binds a named ArrayList of
 * title/column pairs to ColumnsProvider. It also builds two assisted factories: one yields
 * CommandMultiImageColumn2 for command image columns, the other yields EscalationSchemePlace for
 * schemes. ColumnsProvider gets every column, resource and message bundle by field injection. On
 * each get it assembles the ordered header/column list that any injection point named COLUMNS
 * receives.
 */
package ru.weldalix.metainfoadmin.client.escalation.schemes.columns;

import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.inject.client.assistedinject.GinFactoryModuleBuilder;
import com.google.gwt.place.shared.Place;
import com.google.gwt.user.cellview.client.Column;
import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.TypeLiteral;
import com.google.inject.name.Names;

import java.util.ArrayList;

import ru.weldalix.commons.shared.utils.Pair;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.client.widgets.columns.ColumnsGinjector;
import ru.weldalix.core.client.widgets.columns.CommandMultiImageColumn2;
import ru.weldalix.core.client.widgets.columns.LinkToPlaceColumn;
import ru.weldalix.core.client.widgets.columns.PlaceProvider;
import ru.weldalix.core.shared.common.I18nUtil;
import ru.weldalix.core.shared.escalation.EscalationScheme;
import ru.weldalix.metainfo.client.eventaction.EventActionMessages;
import ru.weldalix.metainfoadmin.client.attributes.AttributesMessages;
import ru.weldalix.metainfoadmin.client.escalation.scheme.EscalationSchemePlace;

/**
 * Модуль ГИНА для настройки колонок списка схем эскалации
 * 
 */
public class EscalationSchemesColumnsGinModule extends AbstractGinModule
{
    /**
     * Binding name for the column list; an injection point must use Names.named with exactly this
     * value, plus the full generic type, to receive it.
     */
    public static final String COLUMNS = "escalationSchemeColumns";

    protected void configure()
    {
        // The anonymous TypeLiteral subclass keeps the full generic type, so only
        // ArrayList<Pair<String, Column<EscalationScheme, ?>>> with the COLUMNS name matches this
        // binding.
        bind(new TypeLiteral<ArrayList<Pair<String,Column<EscalationScheme, ?>>>>()
        {
        }).annotatedWith(Names.named(COLUMNS)).toProvider(ColumnsProvider.class);

        // Assisted factory: whatever CommandImageColumnFactory declares as
        // Column<EscalationScheme, ?> is built as a CommandMultiImageColumn2.
        install(new GinFactoryModuleBuilder().implement(
            new TypeLiteral<Column<EscalationScheme, ?>>()
            {
            },
            new TypeLiteral<CommandMultiImageColumn2<EscalationScheme>>()
            {
            }).build(
            new TypeLiteral<ColumnsGinjector.CommandImageColumnFactory<EscalationScheme>>()
            {
            }));

        // Factory for PlaceProvider<EscalationScheme>; any Place it creates is an
        // EscalationSchemePlace.
        install(new GinFactoryModuleBuilder().implement(Place.class, EscalationSchemePlace.class).build(
            new TypeLiteral<PlaceProvider<EscalationScheme>>()
            {
            }));
    }

    /**
     * Провайдер для получения ArrayList колонок для <code>EscalationScheme</code>,
     * используемый в ГИНЕ.
     *
     */
    public static class ColumnsProvider implements Provider<ArrayList<Pair<String, Column<EscalationScheme, ?>>>>
    {

        /**
         * Injected without a render function; getTitleColumn sets it before the column is handed
         * out.
         */
        @Inject
        LinkToPlaceColumn<EscalationScheme> titleColumn;

        @Inject
        TargetObjectsColumn targetObjectsColumn;

        @Inject
        DescriptionColumn descriptionColumn;

        @Inject
        TimerColumn timerColumn;

        @Inject
        StateColumn stateColumn;

        @Inject
        WidgetResources resources;

        @Inject
        CommonMessages messages;

        @Inject
        AttributesMessages attrMessages;
        
        @Inject
        EventActionMessages eventActionMessages;

        @Inject
        I18nUtil i18nUtil;

        /**
         * Each call builds a new list but reuses the same injected column instances. Display order
         * is title, objects, description, timer, on/off state.
         */
        @Override
        public ArrayList<Pair<String, Column<EscalationScheme, ?>>> get()
        {
            ArrayList<Pair<String, Column<EscalationScheme, ?>>> result = Lists.newArrayList();
            appendColumn(result, messages.title(), getTitleColumn());
            appendColumn(result, messages.objects(), targetObjectsColumn);
            appendColumn(result, messages.description(), descriptionColumn);
            appendColumn(result, attrMessages.timerDefinition(), timerColumn);
            appendColumn(result, messages.on(), stateColumn);
            // Joins two CSS class names with a space to center the state image; the column is
            // already in the list, so the style shows there too.
            stateColumn.setCellStyleNames(resources.tables().tableImageCell() + " " + resources.all().alignCenter());
            return result;
        }
        
        /**
         * Pairs a header text with its column so the two stay together in the list.
         */
        private void appendColumn(ArrayList<Pair<String, Column<EscalationScheme, ?>>> list, String title,
            Column<EscalationScheme, ?> column)
        {
            list.add(new Pair<String, Column<EscalationScheme, ?>>(title, column));
        }

        /**
         * Sets the render function on every call, so repeated get calls replace it with an equal
         * one. The link text becomes the scheme's localized title.
         */
        private LinkToPlaceColumn<EscalationScheme> getTitleColumn()
        {
            titleColumn.setRenderFunction(new Function<EscalationScheme, String>()
            {
                @Override
                public String apply(EscalationScheme object)
                {
                    return i18nUtil.getLocalizedTitle(object);
                }
            });
            return titleColumn;
        }

    }

}
