/*
 * Binds the special cell-widget entries (deselect, empty, any and all) as named singletons, keyed
 * by the CellWidgetOptions constants, so widgets inject them with @Named. Empty and any are bound
 * for both DtObject and IAgreementService. The IAgreementService providers wrap the DtObject
 * bindings of the same name, so both types show the same title and type.
 */
package ru.weldalix.core.client.common.cellopt;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.inject.name.Names;

import javax.inject.Singleton;

import ru.weldalix.core.client.content.sccase.agrserv.item.IAgreementService;
import ru.weldalix.core.shared.dto.DtObject;

/**
 * Конфигурация значений по-умолчанию в ячейках, включая специальные значения
 * 
 *
 */
public class DtoCellOptionsGinModule extends AbstractGinModule
{
    @Override
    protected void configure()
    {
        bind(DtObject.class)
                .annotatedWith(Names.named(CellWidgetOptions.DESELECT_ALL))
                .toProvider(DtoDeselectAllOptionProvider.class)
                .in(Singleton.class);

        bind(DtObject.class)
                .annotatedWith(Names.named(CellWidgetOptions.EMPTY_OPTION))
                .toProvider(DtoEmptyOptionProvider.class)
                .in(Singleton.class);

        // Depends on the DtObject EMPTY_OPTION binding above, which
        // AgreementServiceEmptyOptionProvider injects by the same name.
        bind(IAgreementService.class)
                .annotatedWith(Names.named(CellWidgetOptions.EMPTY_OPTION))
                .toProvider(AgreementServiceEmptyOptionProvider.class)
                .in(Singleton.class);

        bind(DtObject.class)
                .annotatedWith(Names.named(CellWidgetOptions.ANY_OPTION))
                .toProvider(DtoAnyOptionProvider.class)
                .in(Singleton.class);

        bind(IAgreementService.class)
                .annotatedWith(Names.named(CellWidgetOptions.ANY_OPTION))
                .toProvider(AgreementServiceAnyOptionProvider.class)
                .in(Singleton.class);

        bind(DtObject.class)
                .annotatedWith(Names.named(CellWidgetOptions.ALL_OPTION))
                .toProvider(DtoAllOptionProvider.class)
                .in(Singleton.class);

    }
}
