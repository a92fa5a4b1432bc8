/*
 * Wraps a list of security profiles in SimpleResult. Unlike the role and group responses, it
 * stores the given List as passed, without converting it to an ArrayList.
 */
package ru.weldalix.metainfo.shared.dispatch2;

import java.util.List;

import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.metainfo.shared.elements.sec.Profile;

/**
 * Список профилей {@link Profile}.
 */
public class GetSecurityProfilesResponse extends SimpleResult<List<Profile>>
{
    public GetSecurityProfilesResponse()
    {
        // GWT
    }

    public GetSecurityProfilesResponse(List<Profile> value)
    {
        super(value);
    }

}
