package ru.weldalix.metainfo.shared.dispatch2;

import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.metainfo.shared.elements.sec.Role;

/**
 * Ответ на запрос определения описания роли безопасности.
 */
public class GetSecurityRoleResponse extends SimpleResult<Role>
{
    public GetSecurityRoleResponse()
    {
        // GWT
    }

    /**
     * Wraps one role description; null is not rejected here.
     */
    public GetSecurityRoleResponse(Role value)
    {
        super(value);
    }

}
