/*
 * Toolbar action for changing a password. Its constructor asks for a reload and tags the action
 * with the ChangePasswd marker.
 */
package ru.weldalix.dynaform.client.toolbar.single.changepass;

import ru.weldalix.dynaform.client.toolbar.single.ToolBarActionSingle;

/**
 * Изменение пароля, используется в статус-баре
 * 
 */
public class ToolBarActionChangePassword extends ToolBarActionSingle
{
    public ToolBarActionChangePassword()
    {
        setNeedReload();
        setActionMarker("ChangePasswd");
    }
}
