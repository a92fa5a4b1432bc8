/*
 * Switches a workflow state on or off by writing the enabled flag of its declaration, and refuses
 * to disable hardcoded states.
 */
package ru.weldalix.metainfo.server.spi.dispatch.wf;

import org.springframework.stereotype.Component;

import ru.weldalix.metainfo.server.ClassMetainfoServiceException;
import ru.weldalix.metainfo.server.spi.elements.wf.StateDeclarationImpl;
import ru.weldalix.metainfo.server.spi.elements.wf.StateImpl;
import ru.weldalix.metainfo.shared.dispatch2.wf.EditStateEnabledAction;

/**
 * Обработчик для {@link EditStateEnabledAction}
 *
 */
@Component
public class EditStateEnabledActionHandler extends AbstractEditStateActionHandler<EditStateEnabledAction>
{
    @Override
    protected boolean needEdit(EditStateEnabledAction action, StateImpl state)
    {
        // Disabling a hardcoded state is rejected with an exception, while enabling one passes
        // this check.
        if (state.isHardcoded() && !action.isEnabled())
            throw new ClassMetainfoServiceException("Can't disable hardcoded status");

        // Reports an edit only when the requested flag differs from the current one. For example,
        // enabling an already enabled state gives false.
        return action.isEnabled() != state.isEnabled();
    }

    /**
     * Writes to the declaration rather than to the state. In every case except an enabled
     * declaration being enabled again, the requested flag is stored explicitly.
     */
    @Override
    protected void processEdit(EditStateEnabledAction action, StateImpl state, StateDeclarationImpl declaration)
    {
        // если состояние уже включено и его включают, то сбрасываем явное значение в null
        if (null != state && declaration.isEnabled() && action.isEnabled())
        {
            declaration.setEnabled(null);
        }
        else
            declaration.setEnabled(action.isEnabled());
    }
}
