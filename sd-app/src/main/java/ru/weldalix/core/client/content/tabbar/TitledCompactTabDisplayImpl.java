/*
 * A compact tab bar that wraps the main panel of the "more" tab in an extra FlowPanel and
 * registers that wrapper with the popup. Its click handler places the popup from the tab's own
 * width and height, ignoring the tab's absolute page position.
 */
package ru.weldalix.core.client.content.tabbar;

import com.google.gwt.user.client.ui.FlowPanel;

/**
 * Уплотненный таббар, в котором основная панель вкладки "еще" обернута в отдельный контейнер
 */
public class TitledCompactTabDisplayImpl extends CompactTabDisplayImpl {

    /**
     * Обработчик клика на popup вкладку
      */
    protected class TitledPopupTabClickHandler extends PopupTabClickHandler
    {
        @Override
        protected int getInitialPositionX()
        {
            // Omits the absolute left offset that the base handler adds.
            return popupTab.asWidget().getOffsetWidth();
        }

        @Override
        protected int getInitialPositionY()
        {
            return popupTab.asWidget().getOffsetHeight();
        }
    }

    /**
     * Конструктор.
     */
    public TitledCompactTabDisplayImpl() {
        // Replacing the handler here works because buildTab attaches popupHandler only when the
        // "more" tab is created.
        popupHandler = new TitledPopupTabClickHandler();
        ensureDebugId("titledCompactTab");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected FlowPanel buildPopupMainPanel() {
        FlowPanel panel = super.buildPopupMainPanel();
        FlowPanel wrapper = new FlowPanel();
        wrapper.add(panel);
        // This runs each time a "more" tab is rebuilt, so the popup always gets the newest
        // wrapper.
        popup.setActualContainer(wrapper);
        return wrapper;
    }
}
