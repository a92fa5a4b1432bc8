package ru.weldalix.core.server.configuration;

/**
 * Интерфейс колбеков сохранения конфигурации.
 */
public interface IConfigurationSaveListener<T>
{

    /**
     * Called with the configuration bean when it is saved.
     */
    public void onSave(T bean);

}
