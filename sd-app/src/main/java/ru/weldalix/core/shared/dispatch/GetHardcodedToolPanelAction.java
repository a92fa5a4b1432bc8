/*
 * Dispatch action that names one class by its ClassFqn and is answered with a SimpleResult
 * wrapping a ToolPanel; the fqn is its only state and is null after the protected constructor.
 */
package ru.weldalix.core.shared.dispatch;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.ui.ToolPanel;

public class GetHardcodedToolPanelAction implements Action<SimpleResult<ToolPanel>>
{
    private ClassFqn fqn;

    public GetHardcodedToolPanelAction(ClassFqn fqn)
    {
        this.fqn = fqn;
    }

    // for GWT
    protected GetHardcodedToolPanelAction()
    {
        super();
    }

    public ClassFqn getFqn()
    {
        return fqn;
    }
}
