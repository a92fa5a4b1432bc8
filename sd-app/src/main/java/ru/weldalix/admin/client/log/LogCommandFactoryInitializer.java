/*
 * Registers the export-log command provider under the key exportLog when this singleton is first
 * created, so later factory calls with that key can build the command.
 */
package ru.weldalix.admin.client.log;

import javax.inject.Inject;
import javax.inject.Singleton;

import ru.weldalix.core.client.common.command.CommandFactory;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.shared.dto.DtObject;

@Singleton
public class LogCommandFactoryInitializer
{
    @Inject
    public LogCommandFactoryInitializer(CommandFactory factory,
        CommandFactory.CommandProvider<ExportLogCommand, CommandParam<DtObject, Void>> exportLogCommandProvider)
    {
        factory.register("exportLog", exportLogCommandProvider);
    }
}
