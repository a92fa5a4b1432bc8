package ru.weldalix.dynaform.client;

import com.google.gwt.user.client.ui.Widget;
import com.google.inject.ImplementedBy;

import ru.weldalix.core.client.MainDisplay;
import ru.weldalix.core.client.Version;

/**
 * Интерфейс для Display главной страницы операторского приложения
 */
@ImplementedBy(OperatorDisplayImpl.class)
public interface OperatorDisplay extends MainDisplay
{
    /**
     * Для отображения контента
     */
    void setWorkspace(Widget display);

    /**
     * Устанавливает данные о версии и компании приложения
     */
    @Override
    void setAppInfo(Version version);

    /**
     * Устанавливает предупреждающее сообщение об ошибке авторизации
     */
    void setAttentionBox(String message);
}
