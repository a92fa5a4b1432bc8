/*
 * Builds service-time table columns as a singleton. Image columns get their command from
 * CommandFactory, and text columns come from the assisted factory.
 */
package ru.weldalix.metainfoadmin.client.catalog.impl.servicetime.columns;

import com.google.gwt.user.cellview.client.Column;

import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.core.client.common.command.BaseCommand;
import ru.weldalix.core.client.common.command.CommandFactory;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfoadmin.client.catalog.impl.servicetime.ServiceTimeGinModule;

@Singleton
public class ServiceTimeColumnFactoryImpl implements ServiceTimeColumnFactory
{
    @Inject
    CommandFactory commandFactory;

    @Inject
    ServiceTimeGinModule.ServiceTimeTextColumnFactory textColumnFactory;

    /**
     * Only the edit-period and add-period codes have a debug id here, so get returns null for any
     * other command code.
     */
    private static final Map<String, String> DEBUG_IDS = CollectionUtils.map(
            ServiceTimeColumnFactory.ColumnType.EDIT_PERIOD, "icon-edit",
            ServiceTimeColumnFactory.ColumnType.ADD_PERIOD, "icon-add");

    /**
     * {@inheritDoc}
     */
    @Override
    public Column<DtObject, ?> createImageColumn(String commandCode, CommandParam<DtObject, ?> commandParam)
    {
        ServiceTimeImageColumn imageColumn = new ServiceTimeImageColumn(DEBUG_IDS.get(commandCode));
        // The created command is cast to BaseCommand, so a factory result of another type fails
        // here with a ClassCastException.
        imageColumn.init(commandCode, (BaseCommand<DtObject, ?>)commandFactory.create(commandCode, commandParam));
        return imageColumn;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Column<DtObject, ?> createTextColumn(String property)
    {
        // Delegating to the generated factory lets the column receive its templates from the
        // injector along with the property.
        return textColumnFactory.create(property);
    }
}
