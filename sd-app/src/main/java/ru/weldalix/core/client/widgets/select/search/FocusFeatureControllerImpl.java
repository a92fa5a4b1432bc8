/*
 * Shows or hides the select field's clear icon. bind hides it at start, and setFocus moves focus
 * to the selected-item field and then recomputes visibility through onFocus and searchCondition.
 * selectListWidget is the widget inherited from FeatureControllerImpl; setDelImg changes its
 * delete image and inner panel together.
 */
package ru.weldalix.core.client.widgets.select.search;

import com.google.inject.Inject;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.client.widgets.select.features.FeatureControllerImpl;

public class FocusFeatureControllerImpl<T extends SearchFeature> extends FeatureControllerImpl<T>
    implements FocusFeatureController<T>
{
    @Inject
    private CommonMessages messages;

    @Inject
    private WidgetResources widgetResources;

    @Override
    public void bind()
    {
        setDelImg(false);
    }

    @Override
    public boolean searchCondition()
    {
        // True only for real typed text: with "abc" all three checks pass and the icon appears,
        // while an empty value, the bracketed empty message or the no-elements message give false.
        return !selectListWidget.getSelectedItem().getValue().isEmpty()
            && !messages.brackets(messages.empty()).equals(selectListWidget.getSelectedItem().getValue())
            && !messages.noElements().equals(selectListWidget.getSelectedItem().getValue());
    }

    @Override
    public void setDelImg(boolean visibility)
    {
        selectListWidget.getDeleteImage().setVisible(visibility);
        // The two width styles are switched opposite to each other, so the inner panel carries
        // exactly one of them and leaves room for one or two icons.
        selectListWidget.getInnerPanel().setStyleName(widgetResources.form().oneIconBackgroundWidth(), !visibility);
        selectListWidget.getInnerPanel().setStyleName(widgetResources.form().twoIconsBackgroundWidth(), visibility);
    }

    @Override
    public void setFocus(boolean focus)
    {
        selectListWidget.getSelectedItem().setFocus(focus);
        onFocus();
    }

    protected void onFocus()
    {
        setDelImg(searchCondition());
    }
}
