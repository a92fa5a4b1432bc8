/*
 * Gives every style a number from one static counter shared by all instances, so numbers keep
 * rising across reports.
 */
package ru.weldalix.reports.engine.classic.core.modules.output.table.html.helper;

public class GlobalStyleManagerImpl extends GlobalStyleManager
{

    private static long nameCounter = 0;

    /**
     * Устанавливает уникальное имя для стиля
     */
    @Override
    protected long obtainStyle()
    {
        return nameCounter++;
    }

}
