package ru.weldalix.metainfoadmin.client;

import com.google.common.collect.Lists;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.place.shared.Place;
import com.google.gwt.place.shared.PlaceController;
import com.google.inject.Inject;

import java.util.List;

import ru.weldalix.core.client.AbstractTabPresenter;
import ru.weldalix.core.client.AbstractTabbedPlace;
import ru.weldalix.core.client.CoreGinjector;
import ru.weldalix.core.client.TabIconsPresenter;
import ru.weldalix.core.client.TitledTabDisplay;
import ru.weldalix.core.client.activity.ActivityPresenter;
import ru.weldalix.core.client.mvp.Presenter;
import ru.weldalix.core.shared.IHasTitle;

/**
 * Базовый класс для централизованной реализации основных механизмов работы с отображениями вкладок на основе
 * активити и мест.
 * <p>
 * Использует место, унаследованное от класса {@link AbstractTabbedPlace}.
 * <ul>
 * <li>Делает видимой вкладку, указанную в соответствующем месте.
 * <li>Добавляет вкладкам дополнительные иконки, в зависимости от настроек.
 */
public abstract class AbstractPlaceTabPresenter<D extends TitledTabDisplay, //
P extends AbstractTabbedPlace> extends AbstractTabPresenter<D> implements ActivityPresenter<P>
{
    /** Контроллер мест системы. */
    @Inject
    protected PlaceController placeController;
    /** Провайдер работы с дополнительными иконками табов. */
    @Inject
    CoreGinjector.TabIconsPresenterFactory tabIconsPresenterFactory;
    /** Провайдер названий страницы. */
    @Inject
    CoreGinjector.PageNameProviderFactory pageNameProviderFactory;
    /** Коды отражаемых вкладок, в указанном на них порядке. */
    protected final List<String> tabs = Lists.newArrayList();

    /**
     * Инициирует базовые свойства представления.
     */
    protected AbstractPlaceTabPresenter(D display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    @Override
    public void init(P place)
    {
    }

    @Override
    public String mayStop()
    {
        return null;
    }

    @Override
    protected void addTab(String message, Presenter presenter, String htmlTagId)
    {
        // Codes are recorded in the same order as the tabs, so an index here is also the tab
        // number the display uses.
        tabs.add(htmlTagId);
        super.addTab(message, presenter, htmlTagId);
    }

    /**
     * Возвращает номер таба, соответствующий {@link AbstractTabbedPlace#getTab() коду таба в текущем месте}.
     * <p>
     * В качестве активного таба будет возвращён первый таб с соответствующим кодом.
     *
     * @return номер таба по коду таба в текущем месте или {@code 0}, если соответствующий таб за табами не зафиксирован.
     */
    protected int getTabFromPlace()
    {
        // Any place that is not an AbstractTabbedPlace, including null, falls back to the first
        // tab.
        Place where = placeController.getWhere();
        if (!(where instanceof AbstractTabbedPlace))
        {
            return 0;
        }

        AbstractTabbedPlace tabbedWhere = (AbstractTabbedPlace)where;
        if (null != tabbedWhere.getTab())
        {
            // With duplicate codes, indexOf picks the first match; an unknown code gives -1, which
            // is mapped to tab 0.
            int tabIndex = tabs.indexOf(tabbedWhere.getTab());
            return (-1 != tabIndex ? tabIndex : 0);
        }
        return 0;
    }

    @Override
    protected void onBind()
    {
        // The parent binding runs before the icons presenter is created and bound.
        super.onBind();
        // The display is cast to IHasTitle for the page name provider; a display type that does
        // not implement it fails here with ClassCastException.
        tabIconsPresenterFactory.create(getDisplay().getTabIconsPanel(), TabIconsPresenter.From.ADMIN,
                pageNameProviderFactory.create((IHasTitle)getDisplay())).bind();
    }

    /**
     * Выбирает для отображения таб, соответствующий коду таба в текущем месте.
     */
    protected void selectTabFromPlace()
    {
        // Call this only after all tabs are added, otherwise the code is not found and tab 0 is
        // selected.
        getDisplay().selectTab(getTabFromPlace());
    }
}
