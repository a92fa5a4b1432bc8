/*
 * Returns the list properties stored in metainfo, with a freshly built AdvListProperties in their
 * place when none are stored.
 */
package ru.weldalix.core.server.dispatch;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.AbstractActionHandler;
import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.core.shared.advlist.AdvListProperties;
import ru.weldalix.core.shared.dispatch.GetAdvListPropertiesAction;
import ru.weldalix.core.shared.dispatch.GetAdvListPropertiesResult;
import ru.weldalix.metainfo.server.MetainfoService;

@Component
public class GetAdvListPropertiesActionHandler
        extends AbstractActionHandler<GetAdvListPropertiesAction, GetAdvListPropertiesResult>
{
    @Inject
    private MetainfoService metainfoService;

    @Override
    public GetAdvListPropertiesResult execute(GetAdvListPropertiesAction action, ExecutionContext context)
            throws DispatchException
    {
        AdvListProperties properties = metainfoService.getAdvListProperties();
        // A null from metainfo is replaced here, so the result never carries null properties and
        // the client needs no null check.
        properties = null == properties ? new AdvListProperties() : properties;
        return new GetAdvListPropertiesResult(properties);
    }
}
