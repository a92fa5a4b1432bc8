/*
 * Wraps a single SecDomain in SimpleResult; the constructor passes its argument straight to the
 * superclass.
 */
package ru.weldalix.metainfo.shared.dispatch2;

import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.metainfo.shared.elements.sec.SecDomain;

/**
 * Полный домен безопасности {@link SecDomain}.
 */
public class GetSecurityDomainResponse extends SimpleResult<SecDomain>
{

    public GetSecurityDomainResponse()
    {
        // GWT
    }

    public GetSecurityDomainResponse(SecDomain value)
    {
        super(value);
    }

}
