package ru.weldalix.core.client.widgets.select2.single;

import com.google.inject.Provider;
import com.google.inject.Singleton;

import javax.inject.Inject;

/**
 * Фабрика для создания объектов класса {@link DtObjectSelectList}.
 */
@Singleton
public class DtObjectSelectListFactory
{
    /**
     * Создает объект класса {@link DtObjectSelectList} с указанным признаком "Пустая опция".
     */
    public DtObjectSelectList create(boolean hasEmptyOption)
    {
        // The provider returns a new list each call; bind runs before the empty option is set.
        DtObjectSelectList result = selectListProvider.get();
        result.bind();
        result.setHasEmptyOption(hasEmptyOption);
        return result;
    }
    
    /**
     * Провайдер для получения нового экземпляра списка.
     */
    @Inject
    private Provider<DtObjectSelectList> selectListProvider;
}
