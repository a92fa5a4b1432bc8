package ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.presenter;

import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.objectlist.client.actionhandler.ObjectListActionPermissionChecker;

/**
 * реализация проверки доступности/видимости действий для табличного представления в АП (AdminPanel)
 */
public class ObjectListActionPermissionCheckerAdminImpl implements ObjectListActionPermissionChecker
{
    /**
     * Every action is reported available for every object and action case, so the admin panel
     * hides no list actions.
     */
    @Override
    public boolean hasAction(DtObject object, String actionCase)
    {
        return true;
    }
}
