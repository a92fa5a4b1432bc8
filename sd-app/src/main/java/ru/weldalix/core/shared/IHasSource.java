package ru.weldalix.core.shared;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;

/**
 * Интерфейс, указывающий на источник создания объекта, поле source для объекта. 
 */
public interface IHasSource extends IUUIDIdentifiable
{
    public String getSource();
    public void setSource(String source);

    /**
     * Экстрактор для получения значений source у объектов с родительским интерфейсом IhasSource
     */
    public static class SourceExtractor<T extends IHasSource> implements Function<T, String>
    {
        @Override
        public String apply(T input)
        {
            // Fails fast with NullPointerException on a null element, so extracting over a
            // collection with null entries aborts the whole pass.
            Preconditions.checkNotNull(input);
            return input.getSource();
        }
    }
}
