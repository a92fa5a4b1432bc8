package ru.weldalix.metainfoadmin.client.eventaction;

import com.google.common.collect.ImmutableList;
import com.google.gwt.event.shared.EventBus;
import com.google.inject.name.Named;

import java.util.HashSet;

import javax.inject.Inject;

import ru.weldalix.core.client.mvp.BasicPresenter;
import ru.weldalix.core.client.widgets.select.popup.PopupListSelectResources;
import ru.weldalix.metainfo.shared.AttributeFqn;
import ru.weldalix.metainfo.shared.eventaction.EventType;
import ru.weldalix.metainfo.shared.ui.EventActionList;
import ru.weldalix.metainfoadmin.client.dynadmin.UIContext;
import ru.weldalix.metainfoadmin.client.eventaction.list.EventActionsAdvlistFactory;
import ru.weldalix.objectlist.client.ListPresenter;
import ru.weldalix.objectlist.client.extended.advlist.AdvList;
import ru.weldalix.objectlist.client.mode.active.ObjectListActive;

/**
 * Презентер отображения списка событий и действий.
 */
public class EventActionsTabPresenter extends BasicPresenter<EventActionsDisplay>
{
    /** Фабрика списков для событий и действий */
    @Inject
    private EventActionsAdvlistFactory advlistFactory;

    /** Код команды для добавления действия для события */
    protected String addEventActionCommandCode = "addEventAction";
    /** Списки событий и действий */
    private ListPresenter<EventActionList, UIContext, AdvList, ObjectListActive> listPresenter;
    /** Разрешенные типы событий */
    private HashSet<EventType> permittedTypes;
    /** Запрещенные типы событий */
    private HashSet<EventType> prohibitedTypes;
    /** Атрибуты для списков событий и действий */
    private ImmutableList<AttributeFqn> attrs;

    /**
     * С-тр.
     *
     * @param display диалог
     * @param eventBus шина событий
     * @param permittedTypes разрешенные типы событий
     * @param prohibitedTypes запрещенные типы событий
     * @param attrs атрибуты для списков событий и действий
     */
    @Inject
    public EventActionsTabPresenter(EventActionsDisplay display,
            EventBus eventBus,
            @Named("eventActionPermitted")
            HashSet<EventType> permittedTypes,
            @Named("eventActionProhibited")
            HashSet<EventType> prohibitedTypes,
            @Named("eventActionAttrs")
            ImmutableList<AttributeFqn> attrs)
    {
        // The three injected values are only stored here; the list is built from them in onBind,
        // so a change made to them before binding still reaches the factory.
        super(display, eventBus);
        this.permittedTypes = permittedTypes;
        this.prohibitedTypes = prohibitedTypes;
        this.attrs = attrs;
    }

    /**
     * Перерисовывает диалог.
     *
     * @see ru.weldalix.core.client.mvp.BasicPresenter#refreshDisplay()
     */
    @Override
    public void refreshDisplay()
    {
        // Valid only after onBind, because listPresenter stays null until then.
        listPresenter.refreshDisplay();
    }

    /**
     * Инициализация.
     *
     * @param resources ресурсы для виджетов.
     */
    @Inject
    protected void init(PopupListSelectResources resources)
    {
        // Runs as method injection after construction, so the popup list styles are injected
        // before any list widget is shown.
        resources.popupCss().ensureInjected();
    }

    /**
     * Инициализирует список событий и действий.
     *
     */
    @Override
    protected void onBind()
    {
        // The list is created on bind, not in the constructor, so a subclass can change
        // addEventActionCommandCode before binding.
        listPresenter =
                advlistFactory.create(permittedTypes, prohibitedTypes, addEventActionCommandCode, attrs);
        // The list display is added before bind and refresh so the list draws into a widget that
        // is already attached.
        getDisplay().add(listPresenter.getDisplay());
        listPresenter.bind();
        listPresenter.refreshDisplay();
    }
}
