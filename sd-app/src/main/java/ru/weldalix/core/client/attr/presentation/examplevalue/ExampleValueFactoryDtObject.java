package ru.weldalix.core.client.attr.presentation.examplevalue;

import com.google.inject.Singleton;

import ru.weldalix.core.client.attr.presentation.AttributePrsGinModule;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.SimpleDtObject;
import ru.weldalix.core.shared.utils.UUIDGenerator;

/**
 * Фабрика для создания примера значения в виде дто (ссылки на объект и типов, которые строят по нему дто).
 * 
 * @param <P> Тип отображения поля.
 */
@Singleton
public class ExampleValueFactoryDtObject<P extends AttributePrsGinModule.Prs> extends ExampleValueFactoryImpl<DtObject, P>
{
    /**
     * Создание дто из строковго представления
     */
    public DtObject createDtObject(String rawDefValue)
    {
        // Each DtObject gets a new UUID from the generator, and the raw string becomes its title.
        // The third constructor argument is passed as null.
        return new SimpleDtObject(UUIDGenerator.get().nextUUID(), rawDefValue, null);
    }
}
