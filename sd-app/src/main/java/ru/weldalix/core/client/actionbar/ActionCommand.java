package ru.weldalix.core.client.actionbar;

import com.google.gwt.user.client.Command;

import ru.weldalix.core.client.content.ContentPresenter;
import ru.weldalix.core.client.content.Context;
import ru.weldalix.metainfo.shared.elements.HasActionElements;
import ru.weldalix.metainfo.shared.ui.ActionBarElement;
import ru.weldalix.metainfo.shared.ui.Content;

/**
 * Интерфейс команды действия для реализации действия, определяемого в метаинформации.
 */
public interface ActionCommand<C extends Context> extends Command
{
    /**
     * Метод инициализации, вызываемый единожды от создателя.
     * 
     * @param element
     *            Элементы метаинформации, содержащий реакцию действия, тип этой реакции, а также другие данные.
     * @param actionElementPresenter
     *            Presenter, который был назначен ответственным за выполнение указанного действия.
     * @param contextContentPresenter
     *            Presenter, вызвавший инициализацию действия и отображаемый в {@link Context} с которым происходит
     *            работа сейчас.
     */
    void init(ActionBarElement element,
            HasActionElements actionElementPresenter,
            ContentPresenter<? extends Content, C> contextContentPresenter);


    /**
     * Метод, назначающий контент представителя, который является конечной точкой действия.
     * 
     * @param content
     *            Контент.
     */
    void setContent(Content content);


    /**
     * Метод, назначающий контекст, который является конечной точкой действия.
     * 
     * @param context
     *            Контекст.
     */
    void setContext(C context);
}
