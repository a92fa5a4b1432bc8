/*
 * Handles the plain state edit request. Every request counts as needing an edit, and the edit
 * itself goes to the shared workflow helper together with the state and its declaration.
 */
package ru.weldalix.metainfo.server.spi.dispatch.wf;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.metainfo.server.spi.elements.wf.StateDeclarationImpl;
import ru.weldalix.metainfo.server.spi.elements.wf.StateImpl;
import ru.weldalix.metainfo.shared.dispatch2.wf.EditStateAction;

/**
 * Обработчик для {@link EditStateAction}
 *
 */
@Component
public class EditStateActionHandler extends AbstractEditStateActionHandler<EditStateAction>
{
    @Inject
    private WorkflowActionHandlerUtils workflowActionHandlerUtils;

    @Override
    protected boolean needEdit(EditStateAction action, StateImpl state)
    {
        // Answers true whatever the action or the state holds.
        return true;
    }

    @Override
    protected void processEdit(EditStateAction action, StateImpl state, StateDeclarationImpl declaration)
    {
        workflowActionHandlerUtils.processState(state, declaration, action);
    }
}
