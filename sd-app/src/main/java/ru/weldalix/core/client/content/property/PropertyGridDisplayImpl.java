/*
 * Property grid display that switches all its properties off and on around processing, guided by a
 * counter.
 */
package ru.weldalix.core.client.content.property;

import ru.weldalix.core.shared.utils.SimpleCounter;

public class PropertyGridDisplayImpl extends PropertyGridContentDisplayImpl implements PropertyGridDisplay
{
    private SimpleCounter lock = new SimpleCounter();

    @Override
    public void destroy()
    {
        removeFromParent();
    }

    @Override
    public void startProcessing()
    {
        // Properties are disabled only when inc returns true and enabled again only when dec
        // returns true; registrations without a property are skipped.
        if (lock.inc())
            setPropertiesEnabled(false);
    }

    @Override
    public void stopProcessing()
    {
        if (lock.dec())
            setPropertiesEnabled(true);
    }

    protected void setPropertiesEnabled(boolean enabled)
    {
        for (PropertyRegistration<?> pr : properties)
        {
            Property<?> property = pr.getProperty();
            if (property != null)
                property.setEnabled(enabled);
        }
    }
}
