/*
 * Footer widget built from a UiBinder template whose root is a flow panel holding a version label
 * and an info label. After binding, it gives all three fixed DOM ids and exposes them through
 * getters so other code can fill in the text.
 */
package ru.weldalix.core.client.widgets.gui;

import com.google.gwt.core.client.GWT;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.Widget;

import javax.inject.Inject;

/**
 * Панель "подвал".
 * 
 * Отображается в нижней части окна приложения.
 */
public class FooterPanel extends Composite
{
    interface FooterPanelUiBinder extends UiBinder<FlowPanel, FooterPanel>
    {
    }

    private static FooterPanelUiBinder uiBinder = GWT.create(FooterPanelUiBinder.class);
    @UiField
    FlowPanel panel;
    @UiField
    Label version;
    @UiField
    Label info;

    @Inject
    public FooterPanel()
    {
        initWidget(uiBinder.createAndBindUi(this));
        fillWidgets();
    }

    /**
     * Информационная строка.
     */
    public Label getInfoLabel()
    {
        return info;
    }

    /**
     * Панель.
     */
    public FlowPanel getPanel()
    {
        return panel;
    }

    /**
     * Версия.
     */
    public Label getVersionLabel()
    {
        return version;
    }

    private void fillWidgets()
    {
        // The ids are constants, so a second FooterPanel on the same page would repeat them.
        panel.getElement().setId("footerPanel");
        version.getElement().setId("footerVersion");
        info.getElement().setId("footerInfo");
    }
}
