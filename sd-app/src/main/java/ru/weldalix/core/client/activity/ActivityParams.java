package ru.weldalix.core.client.activity;

import javax.inject.Inject;

/**
 * Mutable per-transition flags; the constructor applies the same defaults as reset().
 */
public class ActivityParams
{
    private boolean pageReload;
    
    @Inject
    public ActivityParams()
    {
        // A new instance starts with page reload switched off.
        reset();
    }
    
    /**
     * Возвращает признак: нужно ли перезагружать страницу при переходе на activity или нет
     */
    public boolean needPageReload()
    {
        return pageReload;
    }
    
    /**
     * Сбрасывает параметры
     */
    public void reset()
    {
        pageReload = false;
    }
    
    /**
     * Выставляет признак: нужно ли перезагружать страницу при переходе на activity
     */
    public void setPageReload(boolean pageReload)
    {
        this.pageReload = pageReload;
    }
}
