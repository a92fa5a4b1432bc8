package ru.weldalix.core.client.validation;

/**
 * Интерфейс компонента, который может валидироваться.
 */
public interface HasValidate
{

    /**
     * Выполнить валидацию компонента
     * 
     * @return Результат валидации
     */
    public boolean validate();
}
