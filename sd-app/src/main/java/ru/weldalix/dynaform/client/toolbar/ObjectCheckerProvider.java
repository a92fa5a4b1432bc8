package ru.weldalix.dynaform.client.toolbar;

import com.google.common.base.Predicates;
import com.google.inject.Provider;

/**
 * Провайдер проверки, разрешающей обработку всех объектов
 *
 * @param <T>
 */
public class ObjectCheckerProvider<T extends ToolBarAction> implements Provider<ObjectChecker<T>>
{
    @Override
    public ObjectChecker<T> get()
    {
        // Default check that lets every object be processed.
        return new ObjectCheckerImpl<>(Predicates.alwaysTrue());
    }
}
