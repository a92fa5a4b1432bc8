/*
 * Read-only variant of the attribute marker. Each overridden setter, including those for the added
 * and removed attribute codes, throws the exception built by the inherited unsupportedOperation.
 * Titles are handed out only wrapped in UnmodifiableProperties. Whatever values the instance holds
 * must therefore be placed on it without going through these setters.
 */
package ru.weldalix.metainfo.server.spi.elements.sec;

import java.util.Collection;

import javax.annotation.concurrent.Immutable;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.common.shared.utils.UnmodifiableProperties;

@Immutable
public class ImmutableAttrMarker extends AttrMarkerImpl
{
    private static final long serialVersionUID = 0L;

    public ImmutableAttrMarker(SecDomainImpl domain, String code)
    {
        super(domain, code);
    }

    @Override
    public IProperties getTitleAsProperties()
    {
        // Wrapping the inherited title properties keeps callers from editing titles through the
        // returned object.
        return new UnmodifiableProperties(super.getTitleAsProperties());
    }

    @Override
    public void setAddedElements(Collection<String> attrCodes)
    {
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
    public void setRemovedElements(Collection<String> attrCodes)
    {
        throw unsupportedOperation();
    }

    @Override
    public void setUnlicensedAllowed(boolean value)
    {
        throw unsupportedOperation();
    }

}
