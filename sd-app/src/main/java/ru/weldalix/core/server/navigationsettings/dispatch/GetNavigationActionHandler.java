/*
 * Base for read handlers that return the whole navigation settings. execute maps the stored
 * settings into the shared NavigationSettings type and hands them, with the action, to the
 * subclass's validate hook. It then wraps them in a SimpleResult; a validate that throws stops the
 * result from being returned.
 */
package ru.weldalix.core.server.navigationsettings.dispatch;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.AbstractActionHandler;
import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.shared.Action;
import net.customware.gwt.dispatch.shared.DispatchException;

import ru.weldalix.core.server.mapper.MappingService;
import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.core.shared.navigationsettings.NavigationSettings;
import ru.weldalix.metainfo.server.MetainfoService;

/**
 * Отдельник для получения элементов настроек
 */

public abstract class GetNavigationActionHandler<A extends Action<SimpleResult<NavigationSettings>>> extends
    AbstractActionHandler<A, SimpleResult<NavigationSettings>>
{
    @Inject
    private MetainfoService metainfoService;
    @Inject
    private MappingService mappingService;

    @Override
    public SimpleResult<NavigationSettings> execute(A action, ExecutionContext context) throws DispatchException
    {
        NavigationSettings settings = mappingService.transform(metainfoService.getNavigationSettings(),
            new NavigationSettings());
        validate(action, settings);
        return new SimpleResult<NavigationSettings>(settings);
    }

    /**
     * Implementations reject a request by throwing; returning normally sends the full settings
     * back to the client.
     */
    protected abstract void validate(A action, NavigationSettings settings);
}
