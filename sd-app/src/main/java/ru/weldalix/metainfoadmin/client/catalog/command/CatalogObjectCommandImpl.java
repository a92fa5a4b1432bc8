/*
 * Base for catalog object commands. It gives each subclass a logger named after its runtime class
 * and requires a process name for log messages, such as the delete command's prefix.
 */
package ru.weldalix.metainfoadmin.client.catalog.command;

import java.util.logging.Logger;

import ru.weldalix.core.client.common.Dialogs;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.client.common.command.ObjectCommandImpl;
import ru.weldalix.core.shared.HasCode;
import ru.weldalix.core.shared.ITitled;

public abstract class CatalogObjectCommandImpl<T extends ITitled & HasCode, C> extends
        ObjectCommandImpl<T, C> implements CatalogObjectCommand<T, C>
{

    protected final Logger LOG = Logger.getLogger(getClass().getName());

    public CatalogObjectCommandImpl(CommandParam<T, C> param, Dialogs dialogs)
    {
        super(param, dialogs);
    }

    abstract protected String getLogProcessName();
}
