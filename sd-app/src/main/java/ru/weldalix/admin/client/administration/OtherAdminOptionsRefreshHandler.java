/*
 * Lets the switch column ask its display to redraw one option row after a toggle.
 */
package ru.weldalix.admin.client.administration;

public interface OtherAdminOptionsRefreshHandler
{
    void refreshOtherAdminOptions(int col);    
}
