/*
 * A UiBinder-built composite pairs a button with a single-select list of automatic refresh
 * intervals. The list is injected and marked as provided, so it must be assigned and configured
 * before createAndBindUi runs; the interval options are added afterwards. The same button serves
 * as both click source and title holder. startProcessing and stopProcessing disable or enable both
 * controls together.
 */
package ru.weldalix.core.client.content.toolbar.display;

import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.HasClickHandlers;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.HasHTML;
import com.google.gwt.user.client.ui.HasValue;
import com.google.gwt.user.client.ui.Widget;
import com.google.inject.Inject;

import ru.weldalix.core.client.widgets.select.search.nosearch.NoSearch;
import ru.weldalix.core.client.widgets.select2.single.StringSingleSelectList;

/** Стандартная реализация отображения инструмента для управления интервалом автоматического обновления списка объектов */
public class RefreshObjectListDisplayImpl extends Composite implements RefreshObjectListDisplay
{
    /**
     * One generated binder is shared by all instances.
     */
    private static RefreshObjectListDisplayImplUiBinder uiBinder = GWT.create(RefreshObjectListDisplayImplUiBinder.class);

    interface RefreshObjectListDisplayImplUiBinder extends UiBinder<Widget, RefreshObjectListDisplayImpl>
    {}

    @UiField
    Button button;

    /**
     * With provided = true, UiBinder uses this field's value instead of creating a list, so the
     * field must be set before createAndBindUi is called.
     */
    @UiField(provided = true)
    StringSingleSelectList<NoSearch> interval;

    @Inject
    public RefreshObjectListDisplayImpl(StringSingleSelectList<NoSearch> interval)
    {

        // The assignment must come before initWidget, which reads the provided field.
        this.interval = interval;
        interval.bind();
        // Besides the five options below, an empty choice is offered.
        interval.setHasEmptyOption(true);
        initWidget(uiBinder.createAndBindUi(this));

        // Values are minute counts as strings: choosing "5 min." yields "5" through getInterval.
        interval.addItem("1 min.", "1");
        interval.addItem("2 min.", "2");
        interval.addItem("3 min.", "3");
        interval.addItem("5 min.", "5");
        interval.addItem("10 min.", "10");
    }

    /** @see ru.weldalix.core.client.mvp.Display#destroy() */
    @Override
    public void destroy()
    {
        removeFromParent();
    }

    /** @see RefreshObjectListDisplay#getBtn() */
    @Override
    public HasClickHandlers getBtn()
    {
        return button;
    }

    /** @see RefreshObjectListDisplay#getBtnTitle() */
    @Override
    public HasHTML getBtnTitle()
    {
        // This is the same button instance as getBtn, so title changes and click handlers apply to
        // one widget.
        return button;
    }

    /** @see RefreshObjectListDisplay#getInterval() */
    @Override
    public HasValue<String> getInterval()
    {
        return interval;
    }

    /**
     * Used by startProcessing and stopProcessing so that the button and the list are always
     * toggled together.
     */
    public void setEnabled(boolean enabled)
    {
        button.setEnabled(enabled);
        interval.setEnabled(enabled);
    }

    @Override
    public void startProcessing()
    {
        setEnabled(false);
    }

    @Override
    public void stopProcessing()
    {
        setEnabled(true);
    }
}
