/*
 * Plain marker that refuses changes: addTitle and each overridden setter throw the exception from
 * MarkerImpl.unsupportedOperation, and titles are read through UnmodifiableProperties.
 * MarkerImpl.createImmutableInstance builds this class, and its copy methods then fill the
 * protected fields directly, so these throwing setters do not block copying.
 */
package ru.weldalix.metainfo.server.spi.elements.sec;

import javax.annotation.concurrent.Immutable;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.common.shared.utils.UnmodifiableProperties;

@Immutable
public class ImmutableMarker extends MarkerImpl
{
    private static final long serialVersionUID = 0L;

    public ImmutableMarker(SecDomainImpl domain, String code)
    {
        super(domain, code);
    }

    @Override
    public void addTitle(String lang, String title)
    {
        // unsupportedOperation only builds the exception; it is thrown here.
        throw unsupportedOperation();
    }
    
    @Override
    public IProperties getTitleAsProperties()
    {
        return new UnmodifiableProperties(super.getTitleAsProperties());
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
