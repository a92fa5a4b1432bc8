/*
 * Lays out one personal setting as a title label above a container panel, both bound from a
 * UiBinder template on construction. Every HasWidgets call goes to the container, so added widgets
 * never replace the title. Tab order covers only the container's focusable widgets:
 * setBaseTabIndex stores a start index, updateTabOrder numbers the widgets from it and records the
 * next free index, and resetTabOrder undoes this.
 */
package ru.weldalix.core.client.personalsettings.setting;

import com.google.gwt.core.client.GWT;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.Focusable;
import com.google.gwt.user.client.ui.HasWidgets;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.Widget;

import java.util.Iterator;

import ru.weldalix.core.client.forms.TabOrderHelper;

/**
 * Реализация {@link SettingDisplay} дисплеев отображения настроек.
 */
public class SettingDisplayImpl extends Composite implements SettingDisplay, HasWidgets
{
    /*
     * Makes possible to bind elements of UI to appropriate fields in this view 
     */
    interface SettingDisplayImplUiBinder extends UiBinder<FlowPanel, SettingDisplayImpl>
    {
    }

    /**
     * Generated once per class by GWT.create and shared by every instance.
     */
    private static SettingDisplayImplUiBinder uiBinder = GWT.create(SettingDisplayImplUiBinder.class);

    /**
     * Заголовок настройки.
     */
    @UiField
    public Label title;

    /**
     * Контейнер для значения настройки.
     */
    @UiField
    public FlowPanel container;

    private int baseTabIndex = 1;
    /**
     * Equals baseTabIndex until updateTabOrder runs; it is the index a following display should
     * start from.
     */
    private int nextBaseTabIndex = baseTabIndex;

    public SettingDisplayImpl()
    {
        initWidget();
    }

    /**
     * Called from the constructor, so an override runs before any subclass field initializers.
     */
    protected void initWidget()
    {
        initWidget(uiBinder.createAndBindUi(this));
    }

    @Override
    public void add(Widget w)
    {
        container.add(w);
    }

    @Override
    public void clear()
    {
        container.clear();
    }

    @Override
    public void destroy()
    {
        removeFromParent();
    }

    @Override
    public Iterator<Widget> iterator()
    {
        return container.iterator();
    }

    @Override
    public boolean remove(Widget w)
    {
        return container.remove(w);
    }

    /**
     * No busy state is shown while processing.
     */
    @Override
    public void startProcessing()
    {
    }

    @Override
    public void stopProcessing()
    {
    }

    @Override
    public FlowPanel getContainer()
    {
        return container;
    }

    @Override
    public Label getTitleLabel()
    {
        return title;
    }

    @Override
    public int getBaseTabIndex()
    {
        return baseTabIndex;
    }

    @Override
    public Focusable getFirstFocusElement()
    {
        return TabOrderHelper.findFirstFocusElement(container);
    }

    @Override
    public int getNextBaseTabIndex()
    {
        return nextBaseTabIndex;
    }

    @Override
    public void resetTabOrder()
    {
        // Also restores the next index, since no numbers remain assigned in the container.
        TabOrderHelper.resetTabIndex(container);
        nextBaseTabIndex = baseTabIndex;
    }

    @Override
    public void setBaseTabIndex(int baseTabIndex)
    {
        // Only stores the value; call updateTabOrder to renumber the container.
        this.baseTabIndex = baseTabIndex;
    }

    @Override
    public void updateTabOrder()
    {
        nextBaseTabIndex = TabOrderHelper.setTabIndex(container, baseTabIndex);
    }
}
