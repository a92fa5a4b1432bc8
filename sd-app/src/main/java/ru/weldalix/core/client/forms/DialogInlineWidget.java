/*
 * Embeds the DialogWidget form in a page instead of a popup. It restyles the outer panel, buttons,
 * scrolling body and message widgets for inline use. The popup-only operations (display, caption
 * text, fixed flag) do nothing, and getCaptionText returns null. Tool content goes straight into
 * the tool container, and destroy detaches the widget from its parent.
 */
package ru.weldalix.core.client.forms;

import com.google.gwt.user.client.ui.IsWidget;

import ru.weldalix.core.client.widgets.WidgetResources;

/**
 * Встраиваемый виджет диалогового окна
 *
 */
public class DialogInlineWidget extends DialogWidget implements FormDisplay
{
    /**
     * 	Конструктор
     */
    public DialogInlineWidget()
    {
        outer.setStyleName(WidgetResources.INSTANCE.form().bInlineForm());
        buttons.addStyleName(WidgetResources.INSTANCE.form().bInlineFormActions());
        body.addStyleName(WidgetResources.INSTANCE.form().bLightboxFormScrolling());
        attention.addStyleName(WidgetResources.INSTANCE.attentionWidgetStyle().inlineForm());
        errorMessage.addStyleName(WidgetResources.INSTANCE.errorMessageWidgetStyle().inlineForm());
    }

    @Override
    public void addToolContent(IsWidget display)
    {
        getToolContainer().add(display);
    }

    @Override
    public void destroy()
    {
        removeFromParent();
    }

    @Override
    public void display()
    {
    }

    @Override
    public String getCaptionText()
    {
        return null;
    }

    @Override
    public void setCaptionText(String text)
    {
    }

    @Override
    public void setContent(IsWidget content)
    {
        // Replaces the current content instead of appending to it.
        getContentContainer().clear();
        getContentContainer().add(content);
    }

    @Override
    public void setFixed(boolean fixed)
    {
    }
}
