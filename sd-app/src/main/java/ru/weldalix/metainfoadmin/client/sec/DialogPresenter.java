package ru.weldalix.metainfoadmin.client.sec;

import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.core.shared.HasCode;
import ru.weldalix.core.shared.ITitled;

/**
 * Интерфейс Представление для диалоговых окон.
 */
public interface DialogPresenter<T extends ITitled & HasCode, F extends ObjectForm>
{
    /**
     * Отрисовать.
     */
    void bind();
}
