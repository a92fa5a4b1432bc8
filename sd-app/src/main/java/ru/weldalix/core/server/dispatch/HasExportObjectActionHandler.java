/*
 * Reports whether an export source currently has something to export. It looks up the bean named
 * in the action as an ExportSource in the Spring context and wraps its hasExportObject answer in a
 * SimpleResult.
 */
package ru.weldalix.core.server.dispatch;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.AbstractActionHandler;
import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.export.ExportSource;
import ru.weldalix.core.shared.dispatch.HasExportObjectAction;
import ru.weldalix.core.shared.dispatch.SimpleResult;

@Component
public class HasExportObjectActionHandler extends AbstractActionHandler<HasExportObjectAction, SimpleResult<Boolean>>
{
    @Inject
    SpringContext springContext;

    @Override
    public SimpleResult<Boolean> execute(HasExportObjectAction action, ExecutionContext context)
            throws DispatchException
    {
        // The bean name comes from the action unchanged and selects which ExportSource is asked.
        String beanName = action.getBeanName();
        boolean result = springContext.getBean(beanName, ExportSource.class).hasExportObject();
        return new SimpleResult<Boolean>(result);
    }

}
