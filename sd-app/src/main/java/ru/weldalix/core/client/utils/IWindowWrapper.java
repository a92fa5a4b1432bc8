package ru.weldalix.core.client.utils;

import com.google.inject.ImplementedBy;

/**
 * Without an explicit binding, the injector uses WindowWrapper.
 */
@ImplementedBy(WindowWrapper.class)
public interface IWindowWrapper
{
    /**
     * Возвращает заголовок окна
     */
    public String getTitle();
    
    /**
     * Устанавливает на окне заголовок в 'title'
     */
    public void setTitle(String title);
}
