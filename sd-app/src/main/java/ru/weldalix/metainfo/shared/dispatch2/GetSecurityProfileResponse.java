/*
 * Wraps a single security Profile in SimpleResult for dispatch; the constructor forwards its
 * argument to the superclass unchanged.
 */
package ru.weldalix.metainfo.shared.dispatch2;

import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.metainfo.shared.elements.sec.Profile;

public class GetSecurityProfileResponse extends SimpleResult<Profile>
{
    public GetSecurityProfileResponse()
    {
        // GWT
    }

    public GetSecurityProfileResponse(Profile value)
    {
        super(value);
    }

}
