package ru.weldalix.metainfo.shared.elements;

/**
 * Зависимость операции: при выполнении операции с кодом {@link #getOpertaionId()} и выполнении условия
 * выполняется действие
 */
public interface Dependence
{
    /**
     * @return класс действия
     */
    Class<?> getAction();

    /**
     * @return класс условия
     */
    Class<?> getCondition();

    /**
     * @return код операции
     */
    String getOpertaionId();
}
