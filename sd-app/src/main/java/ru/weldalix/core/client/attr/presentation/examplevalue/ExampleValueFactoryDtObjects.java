package ru.weldalix.core.client.attr.presentation.examplevalue;

import com.google.common.collect.Lists;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.Collection;
import java.util.List;

import ru.weldalix.core.client.attr.presentation.AttributePrsGinModule;
import ru.weldalix.core.shared.dto.DtObject;

/**
 * Фабрика для создания примера значения в виде коллекции дто (множественные ссылки).
 * 
 * @param <T> Тип создаваемого значения.
 * @param <P> Тип отображения поля.
 */
@Singleton
public class ExampleValueFactoryDtObjects<T extends Collection<DtObject>, P extends AttributePrsGinModule.Prs>
        extends ExampleValueFactoryImpl<T, P>
{
    /**
     * This is the same singleton factory that the single-reference presentations use, so the
     * DtObjects built here have the same structure.
     */
    @Inject
    private ExampleValueFactoryDtObject<P> dtoFactory;

    /**
     * Создание коллекции дто из строкового представления (названия через запятую, "\," - экранированная запятая)
     */
    protected List<DtObject> createDtObjects(String rawDefValue, String template)
    {
        // A new list is built on every call, so callers may change it without affecting later
        // examples.
        List<DtObject> result = Lists.newArrayList();
        String value = null == rawDefValue ? template : rawDefValue;
        // Escaped commas are temporarily replaced by the NUL character before splitting and
        // restored afterwards. For example, "a\,b,c" gives the titles "a,b" and "c". Trailing
        // empty pieces are dropped by split, but a leading empty piece is kept.
        String[] titles = value.replaceAll("\\\\,", "\0").split(",");
        for (String title : titles)
        {
            result.add(dtoFactory.createDtObject(title.replaceAll("\0", ",")));
        }
        return result;
    }
}
