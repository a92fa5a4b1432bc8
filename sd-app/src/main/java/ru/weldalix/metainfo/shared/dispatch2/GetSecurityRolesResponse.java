/*
 * Wraps a list of security roles in SimpleResult, converting the given List with
 * CollectionUtils.asArrayList to match the superclass's ArrayList type parameter.
 */
package ru.weldalix.metainfo.shared.dispatch2;

import java.util.ArrayList;
import java.util.List;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.metainfo.shared.elements.sec.Role;

/**
 * Список ролей безопасности
 */
public class GetSecurityRolesResponse extends SimpleResult<ArrayList<Role>>
{
    public GetSecurityRolesResponse()
    {
        // GWT
    }

    public GetSecurityRolesResponse(List<Role> roles)
    {
        super(CollectionUtils.asArrayList(roles));
    }

}
