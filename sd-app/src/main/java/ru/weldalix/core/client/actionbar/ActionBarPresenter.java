package ru.weldalix.core.client.actionbar;

import com.google.gwt.event.shared.EventBus;
import com.google.gwt.user.client.Command;
import com.google.gwt.user.client.ui.FocusWidget;
import com.google.gwt.user.client.ui.HasEnabled;
import com.google.gwt.user.client.ui.IsWidget;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import ru.weldalix.core.client.content.ContentPresenter;
import ru.weldalix.core.client.content.Context;
import ru.weldalix.core.client.mvp.BasicPresenter;
import ru.weldalix.metainfo.shared.MetainfoUtils;
import ru.weldalix.metainfo.shared.elements.HasActionElements;
import ru.weldalix.metainfo.shared.ui.ActionBar;
import ru.weldalix.metainfo.shared.ui.ActionBarElement;
import ru.weldalix.metainfo.shared.ui.Content;

/**
 * Presenter, отвечающий за элементы, которые позволяют выполнить какое-то действие (вызвать реакцию).<br>
 * Например, элементы панели или элементы контекстного меню.<br>
 * <br>
 * Элементы отображаются на {@link ActionBarDisplay}.
 * 
 */
public class ActionBarPresenter<Cnt extends Content, Ctx extends Context> extends BasicPresenter<ActionBarDisplay>
        implements HasActionElements<Ctx>
{
    /**
     * Вспомогательный сервис.
     */
    @Inject
    MetainfoUtils metautils;

    /**
     * Команды, действия которых отображаются на {@link #display}.
     */
    private Map<ActionBarElement, FocusWidget> commands;


    /**
     * Создается новый экземпляр.
     */
    @Inject
    public ActionBarPresenter(ActionBarDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }


    /**
     * Выполнение добавления на action bar специализированного виджета с необходимой реакцией по нажатию на него.<br>
     * <br>
     * Это, например, может быть любой кастомизированный виджет содержащий в себе функционал, полезный для
     * ActionBar'а. Некоторый звездный рейтинг на action bar, например.
     *
     * @param <T>
     *            Тип элемента.<br>
     *            Поддерживает двойной интерфейс, поскольку {@link ActionBarPresenter} абстрагирует функцинал. Поэтому
     *            так имеет смысл только получать нужные интерфейсы.
     * @param element
     *            Элемент, который будет представлен в actionbar'e.
     */
    public <T extends HasEnabled & IsWidget> void addCustomElement(T element)
    {
        // Добавляем элемент на контент
        getDisplay().addCustomElement(element);
    }


    /**
     * The element is always added to the display; the returned widget is not stored in commands.
     */
    @Override
    public void addElement(String caption, ActionBarElement.ViewType viewType, Command command)
    {
        // Добавляем элемент правильного типа
        prepareElement(caption, viewType, command);
    }


    /**
     * Удаление всех элементов с панели.
     */
    public void clear()
    {
        getDisplay().clear();
    }


    public void init(ActionBar bar, ContentPresenter<Cnt, Ctx> contentPresenter)
    {
        // A null bar leaves commands uninitialized.
        if (bar == null)
            return;

        // Создаем контейнер для элементов.
        if (null == commands)
        {
            commands = new HashMap<ActionBarElement, FocusWidget>();
        }

    }


    @Override
    public void refreshDisplay()
    {
    }


    @Override
    public void removeElement(Command command)
    {
    }


    @Override
    protected void onBind()
    {

    }


    @Override
    protected void onUnbind()
    {

    }


    /**
     * Подготовка команды (кнопка, ссылка, и т. п.) для отображения на action bar'e.
     *
     * @param caption
     *            Надпись для нажатия на действие (текст надписи или url иконки).
     * @param viewType
     *            Тип отображения (кнока, ссылка, и т. п.).
     * @param command
     *            Команда, определяющая действие при нажатии.
     *
     * @return Сгенерированный элемент управления.
     */
    protected FocusWidget prepareElement(String caption, ActionBarElement.ViewType viewType, Command command)
    {
        if (viewType == null)
            return null;

        // An ICON view type also produces a button that shows the caption text, not an icon.
        switch (viewType)
        {
            case BUTTON:
                return getDisplay().addButton(caption, command);

            case ICON:
                return getDisplay().addButton(caption, command);

            case LINK:
                return getDisplay().addLink(caption, command);
        }

        // An unmatched view type adds nothing and returns null.
        return null;
    }
}
