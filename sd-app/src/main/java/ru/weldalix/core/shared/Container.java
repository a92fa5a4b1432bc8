package ru.weldalix.core.shared;

/**
 * Контейнер для значения (например, для передачи значения в GIN-модуль через внедрение)
 *
 * @param <T> тип значения
 */
public class Container<T>
{
    /**
     * Создать контейнер с заданным значением
     */
    public static <T> Container<T> create(T value)
    {
        // The factory lets the type parameter be inferred from the value instead of written out.
        return new Container<T>(value);
    }

    private T value;

    /**
     * The value stays null until setValue is called.
     */
    public Container()
    {
    }

    public Container(T value)
    {
        this.value = value;
    }

    public T getValue()
    {
        return value;
    }

    public void setValue(T value)
    {
        this.value = value;
    }
}
