package ru.weldalix.core.shared.navigationsettings.dispatch;

/**
 * Включение или выключение элемента меню
 */
public class SwitchNavigationMenuItemAction extends NavigationMenuItemAction
{
    /**
     * true - включить элемент, false - выключить
     */
    private boolean enabled;

    public boolean isEnabled()
    {
        // Defaults to false, so an action whose setter is never called switches the item off.
        return enabled;
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }
}
