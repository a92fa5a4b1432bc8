/*
 * Dispatch action carrying a bean name string, answered with a SimpleResult of Boolean.
 */
package ru.weldalix.core.shared.dispatch;

import net.customware.gwt.dispatch.shared.Action;

/**
 * Проверить есть ли экспортируемый объект
 */
public class HasExportObjectAction implements Action<SimpleResult<Boolean>>
{

    /**
     * Package-private, so code in this package can read or change it directly.
     */
    String beanName;

    public HasExportObjectAction(String beanName)
    {
        this.beanName = beanName;
    }

    protected HasExportObjectAction()
    {
    }

    public String getBeanName()
    {
        return beanName;
    }

}
