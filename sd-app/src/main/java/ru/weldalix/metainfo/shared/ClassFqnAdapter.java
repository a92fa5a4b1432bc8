package ru.weldalix.metainfo.shared;

/**
 * Преобразование {@link ClassFqn} в {@link AdaptedClassFqn} для сохранения в XML и обратно
 */
public final class ClassFqnAdapter
{
    /**
     * Преобразует значение, если это FQN метакласса; значения других типов возвращаются без
     * изменений
     * @param value значение
     * @param toXml {@code true} - {@link ClassFqn} в {@link AdaptedClassFqn} (при сохранении),
     *            {@code false} - {@link AdaptedClassFqn} в {@link ClassFqn} (при чтении)
     */
    public static Object transformFqn(Object value, boolean toXml)
    {
        // Only the conversion for the chosen direction runs. A value already in the target form,
        // any other type, and null all fall through unchanged.
        if (toXml && value instanceof ClassFqn)
        {
            return new AdaptedClassFqn((ClassFqn)value);
        }
        if (!toXml && value instanceof AdaptedClassFqn)
        {
            return ((AdaptedClassFqn)value).getFqn();
        }
        return value;
    }

    private ClassFqnAdapter()
    {
    }
}
