/*
 * Read-only variant of the security action element. The attribute-code setter and the enabled,
 * granted, group, handler, hardcoded and unlicensed setters all throw the exception from the
 * inherited unsupportedOperation. Titles are returned wrapped in UnmodifiableProperties, so values
 * must already be on the instance by the time these setters could be called.
 */
package ru.weldalix.metainfo.server.spi.elements.sec;

import java.util.Set;

import javax.annotation.concurrent.Immutable;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.common.shared.utils.UnmodifiableProperties;

@Immutable
public class ImmutableSecAction extends SecActionImpl
{
    private static final long serialVersionUID = 0L;

    public ImmutableSecAction(SecDomainImpl domain, String code)
    {
        super(domain, code);
    }

    @Override
    public IProperties getTitleAsProperties()
    {
        return new UnmodifiableProperties(super.getTitleAsProperties());
    }

    /**
     * Attribute codes cannot be replaced here; a different set needs a mutable SecActionImpl.
     */
    @Override
    public void setAttributeCodes(Set<String> attrCodes)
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
    public void setUnlicensedAllowed(boolean value)
    {
        throw unsupportedOperation();
    }
}
