package ru.weldalix.core.client.content;

import com.google.gwt.event.shared.EventBus;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.inject.Inject;

import ru.weldalix.core.client.layout.Band;
import ru.weldalix.core.client.layout.Column;
import ru.weldalix.core.client.mvp.Presenter;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.metainfo.shared.ui.Layout;
import ru.weldalix.metainfo.shared.ui.TabBar;

/**
 * Базовое представление для layout
 * 
 */
public abstract class AbstractLayoutContentPresenter<D extends LayoutContentDisplayBase, R extends Context>
        extends
            AbstractContentPresenter<D, Layout, R>
{
    @Inject
    WidgetResources resources;

    private static final Logger LOG = Logger.getLogger(AbstractLayoutContentPresenter.class.getName());

    /**
     * Конструктор
     * 
     * @param display дисплей лайаута
     * @param eventBus event bus
     * @param debugPrefix префикс для отладочного id отображения
     */
    @Inject
    public AbstractLayoutContentPresenter(D display,
            EventBus eventBus,
            String debugPrefix)
    {
        super(display, eventBus, debugPrefix);
    }

    /**
     * Добавление стиля
     * 
     * @param presenter - представление
     * @param styleName - класс стиля
     */
    protected void addStyle(Presenter presenter, String styleName)
    {
        if(null == presenter)
            return;

        presenter.getDisplay().asWidget().addStyleName(styleName);
    }

    /**
     * Применение стилей для всех бордеров
     * 
     * @param pagePresenter - первая полоса лайаута
     */
    protected void applyStyles(Band<? extends Presenter> pagePresenter)
    {
        // бордера применяются только для лайаутов, отображаемых в виде объекта
        if(getContent().isWindowLayout())
        {
            // Assumes the first column exists and that its first presenter is an
            // AbstractContentPresenter; otherwise the cast or the index fails.
            AbstractContentPresenter<?, ?, ?> p = (AbstractContentPresenter<?, ?, ?>)pagePresenter.getColumn(0).getFirst();
            if(p == null)
                return;

            // A tab bar as the first widget does not get the first-widget style.
            if(!(p.getContent() instanceof TabBar))
                display.setStyleForFirstWidget(p.getDisplay().asWidget());

            // Layouts with a single column throw from getColumn(1); this is treated as normal and
            // logged only at FINE level.
            try
            {
                Column column1 = pagePresenter.getColumn(1);
                if(column1 != null)
                {
                    // Both calls accept null presenters, so a column with missing first or last
                    // presenters is tolerated. With a single presenter it receives both styles.
                    addStyle(column1.getFirst(), resources.zapros().bInfoDefRightFirst());
                    addStyle(column1.getLast(), resources.zapros().bInfoDefRightLast());
                }
            }
            catch(IndexOutOfBoundsException e)
            {
                // второй колонки может не быть, ошибку выводить не надо
                LOG.log(Level.FINE, e.getMessage(), e);
            }
        }
    }
}
