/*
 * Read-only variant of the change-state marker, whose elements are workflow transitions. Each
 * overridden setter, including those for added and removed transitions, throws the exception built
 * by the inherited unsupportedOperation. The title is exposed only through UnmodifiableProperties,
 * so values have to be on the instance before these setters are reached.
 */
package ru.weldalix.metainfo.server.spi.elements.sec;

import java.util.Collection;

import javax.annotation.concurrent.Immutable;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.common.shared.utils.UnmodifiableProperties;
import ru.weldalix.metainfo.shared.elements.wf.TransitionLite;

@Immutable
public class ImmutableChangeStateMarker extends ChangeStateMarkerImpl
{
    private static final long serialVersionUID = 0L;

    public ImmutableChangeStateMarker(SecDomainImpl domain, String code)
    {
        super(domain, code);
    }

    @Override
    public IProperties getTitleAsProperties()
    {
        return new UnmodifiableProperties(super.getTitleAsProperties());
    }

    @Override
    public void setAddedElements(Collection<TransitionLite> transitions)
    {
        // Throwing makes any attempt to change the transition list visible to the caller instead
        // of letting it pass unnoticed.
        throw unsupportedOperation();
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        throw unsupportedOperation();
    }

    @Override
    public void setGranted(boolean granted)
    {
        throw unsupportedOperation();
    }

    @Override
    public void setGroup(String group)
    {
        throw unsupportedOperation();
    }

    @Override
    public void setHandler(String handlerCode)
    {
        throw unsupportedOperation();
    }

    @Override
    public void setHardcoded(boolean hardcoded)
    {
        throw unsupportedOperation();
    }

    @Override
    public void setRemovedElements(Collection<TransitionLite> transitions)
    {
        throw unsupportedOperation();
    }

    @Override
    public void setUnlicensedAllowed(boolean value)
    {
        throw unsupportedOperation();
    }

}
