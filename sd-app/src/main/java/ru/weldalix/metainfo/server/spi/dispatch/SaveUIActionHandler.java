/*
 * Handles SaveUIAction by running the base class's saveUI (admin check, title localisation,
 * validation, logging and storing the form) and returning the shared EmptyResult, since the client
 * gets no data back.
 */
package ru.weldalix.metainfo.server.spi.dispatch;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.core.shared.dispatch.EmptyResult;
import ru.weldalix.metainfo.shared.dispatch2.SaveUIAction;

/**
 * Хандлер для {@link SaveUIAction}.
 */
@Component
public class SaveUIActionHandler
        extends SaveUIActionHandlerBase<SaveUIAction, EmptyResult>
{
    public SaveUIActionHandler()
    {
        super(SaveUIAction.class);
    }

    @Override
    public EmptyResult executeInTransaction(SaveUIAction action,
            ExecutionContext context) throws DispatchException
    {
        saveUI(action);
        return EmptyResult.instance;
    }
}
