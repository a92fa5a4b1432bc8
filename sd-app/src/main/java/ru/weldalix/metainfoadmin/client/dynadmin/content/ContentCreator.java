package ru.weldalix.metainfoadmin.client.dynadmin.content;

import javax.annotation.Nullable;

import ru.weldalix.core.client.IFormPropertiesCreator;
import ru.weldalix.metainfo.shared.ui.FlowContent;
import ru.weldalix.metainfoadmin.client.dynadmin.UIContext;

/**
 * Класс, создающий контент.
 *
 */
public interface ContentCreator<T extends FlowContent> extends IFormPropertiesCreator
{
    /**
     * Создает и возвращает пустой объект контента
     */
    T getContent();

    /**
     * Используется для доступа к созданному объекту контента для его дополнительной настройки.
     * @return null, если создание контента отменено.
     */
    @Nullable
    T getCreatedContent();

    /**
     * Binds the creator to the content object it will fill and to the UI context it is created in.
     */
    void init(T content, UIContext context);

    /**
     * Используется для настройки отображения свойств в зависимости от
     * пользовательских настроек (например, контент добавляется в верхнюю часть формы).
     */
    void initDisplay();
}
