/*
 * Wraps a single security Marker in SimpleResult, passing the constructor argument directly to the
 * superclass.
 */
package ru.weldalix.metainfo.shared.dispatch2;

import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.metainfo.shared.elements.sec.Marker;

public class GetSecurityMarkerResponse extends SimpleResult<Marker>
{
    public GetSecurityMarkerResponse()
    {
        // GWT
    }

    public GetSecurityMarkerResponse(Marker value)
    {
        super(value);
    }
}
