/*
 * UiBinder widget showing one search parameter as attribute name, delimiter and value labels; the
 * presenter fills the name and value, and this code never sets the delimiter label.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.search;

import com.google.gwt.core.client.GWT;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.HasText;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.Widget;

public class SearchParamElementDisplayImpl extends Composite implements SearchParamElementDisplay
{    
    interface SearchParamElementDisplayImplUiBinder extends UiBinder<FlowPanel, SearchParamElementDisplayImpl>
    {
    }

    private static SearchParamElementDisplayImplUiBinder uiBinder = GWT.create(SearchParamElementDisplayImplUiBinder.class);

    @UiField
    FlowPanel panel;

    @UiField
    Label attrName;
    
    @UiField
    Label delimetr;

    @UiField
    Label value;

    
    protected SearchParamElementDisplayImpl()
    {
        // Builds the template, fills the fields and makes the built panel the root of this
        // composite.
        initWidget(uiBinder.createAndBindUi(this));
    }

    @Override
    public void destroy()
    {
        removeFromParent();
    }

    @Override
    public HasText getAttrName()
    {
        return attrName;
    }
    
    @Override
    public HasText getValue()
    {
        return value;
    }
    
    /**
     * A single row has no processing state to show, so both processing hooks do nothing.
     */
    @Override
    public void startProcessing()
    {
    }

    @Override
    public void stopProcessing()
    {
    }
}
