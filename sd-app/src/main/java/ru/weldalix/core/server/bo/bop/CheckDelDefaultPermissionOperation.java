/*
 * Checks the DeleteObject permission through the base permission operation, adding no logic of its
 * own.
 */
package ru.weldalix.core.server.bo.bop;

import org.springframework.stereotype.Component;

import ru.weldalix.core.shared.IHasMetaInfo;

/**
 * Операция проверки доступа на удаление
 */
@Component
public class CheckDelDefaultPermissionOperation extends AbstractCheckPermissionOperation<IHasMetaInfo>
{
    /**
     * Конструктор по умолчанию
     */
    public CheckDelDefaultPermissionOperation()
    {
        super(Constants.DELETE_OBJECT_PROCESS);
    }
}
