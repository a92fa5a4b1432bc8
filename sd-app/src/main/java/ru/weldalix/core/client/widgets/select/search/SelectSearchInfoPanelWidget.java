/*
 * UiBinder composite that shows the current search query inside a select popup: a fixed label from
 * CommonMessages.contain, followed by the query text. The constructor binds the UI first, because
 * the @UiField labels are null until createAndBindUi fills them. setSerchText only replaces the
 * query label's text and may be called again to update it.
 */
package ru.weldalix.core.client.widgets.select.search;

import com.google.gwt.core.client.GWT;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.Widget;

import ru.weldalix.core.client.common.CommonMessages;

public class SelectSearchInfoPanelWidget extends Composite
{

    interface SelectSearchInfoPanelUiBinder extends UiBinder<Widget, SelectSearchInfoPanelWidget>
    {

    }

    private static SelectSearchInfoPanelUiBinder uiBinder = GWT.create(SelectSearchInfoPanelUiBinder.class);

    /**
     * Created once per class and shared by every instance, since the messages do not depend on the
     * instance.
     */
    private static CommonMessages MESSAGES = GWT.create(CommonMessages.class);

    @UiField
    FlowPanel searchInfo;

    @UiField
    Label containsLabel;

    @UiField
    Label searchInfoLabel;

    public SelectSearchInfoPanelWidget(String searchText)
    {
        initWidget(uiBinder.createAndBindUi(this));

        containsLabel.setText(MESSAGES.contain());
        setSerchText(searchText);
    }

    public void setSerchText(String searchText)
    {
        searchInfoLabel.setText(searchText);
    }
}
