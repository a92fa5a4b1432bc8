/*
 * Spring application event that a BOProcess publishes as it starts, before its first route build;
 * getSource returns the process already typed.
 */
package ru.weldalix.bcp.server.registry;

import org.springframework.context.ApplicationEvent;

public class BeforeBOPropcessEvent extends ApplicationEvent
{
    private static final long serialVersionUID = -8722110397387467723L;

    public BeforeBOPropcessEvent(BOProcess process)
    {
        super(process);
    }

    @Override
    public BOProcess getSource()
    {
        return (BOProcess)super.getSource();
    }
}
