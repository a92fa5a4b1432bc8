/*
 * Reflection accessor variant that checks edit permission before writing the value, because the
 * overridden flag makes SecuredAccessor.set run the checker first.
 */
package ru.weldalix.core.server.common;

import org.springframework.stereotype.Component;

import ru.weldalix.core.shared.IHasMetaInfo;

@Component(PermissionFirstEditOperationReflectionAccessor.BEAN_NAME)
public class PermissionFirstEditOperationReflectionAccessor<T extends IHasMetaInfo> extends ReflectionAccessor<T>
{
    public static final String BEAN_NAME = "permissionFirstEditOperationReflectionAccessor";

    @Override
    public boolean permissionIsFirstEditOperation()
    {
        return true;
    }
}
