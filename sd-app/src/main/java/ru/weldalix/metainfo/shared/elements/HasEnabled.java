package ru.weldalix.metainfo.shared.elements;

import com.google.common.base.Predicate;

/**
 * Элемент, который может быть включен или выключен
 */
public interface HasEnabled
{
    /**
     * Пропускает включенные элементы
     */
    @SuppressWarnings("rawtypes")
    Predicate ENABLED_PREDICATE = new Predicate<HasEnabled>()
    {
        @Override
        public boolean apply(HasEnabled input)
        {
            // The flag is primitive, so no null check is needed. The raw predicate casts each
            // input to HasEnabled.
            return input.isEnabled();
        }
    };

    /**
     * @return включен ли элемент
     */
    boolean isEnabled();
}
