/*
 * UiBinder-built view for the mass-call content: a flow panel and a single checkbox, with every
 * Focusable call forwarded to that checkbox. Its destroy and processing hooks do nothing.
 */
package ru.weldalix.dynaform.client.toolbar.single.openmass.form;

import com.google.gwt.core.client.GWT;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.CheckBox;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.Widget;

import ru.weldalix.core.client.widgets.NauCheckBox;
import ru.weldalix.core.client.widgets.WidgetResources;

public class MassCallFormContentDisplayImpl extends Composite implements MassCallFormContentDisplay
{
    interface MassCallFormContentDisplayImplUiBinder extends UiBinder<FlowPanel, MassCallFormContentDisplayImpl>
    {
    }

    private static final MassCallFormContentDisplayImplUiBinder uiBinder = GWT
            .create(MassCallFormContentDisplayImplUiBinder.class);

    /**
     * Container into which the presenter adds and removes the display of the active list part.
     */
    @UiField
    FlowPanel panel;

    /**
     * Returned from getCheckBox as a CheckBox, so NauCheckBox has to be a CheckBox subtype.
     */
    @UiField
    NauCheckBox massTag;

    public MassCallFormContentDisplayImpl()
    {
        // Must run before massTag is touched, since createAndBindUi is what assigns the @UiField
        // fields.
        initWidget((Widget)uiBinder.createAndBindUi(this));
        // Injects the form stylesheet so that the checkBoxes class added next is defined.
        WidgetResources.INSTANCE.form().ensureInjected();
        massTag.addStyleName(WidgetResources.INSTANCE.form().checkBoxes());
    }

    @Override
    public void destroy()
    {
        // nothing to do...
    }

    /**
     * The presenter casts this to HasValue<Boolean> and UIObject, both of which CheckBox
     * satisfies.
     */
    @Override
    public CheckBox getCheckBox()
    {
        return massTag;
    }

    @Override
    public FlowPanel getPanel()
    {
        return panel;
    }

    /**
     * Tab order, access key and focus all go to the checkbox, the only focusable widget in this
     * view.
     */
    @Override
    public int getTabIndex()
    {
        return massTag.getTabIndex();
    }

    @Override
    public void setAccessKey(char key)
    {
        massTag.setAccessKey(key);
    }

    @Override
    public void setFocus(boolean focused)
    {
        massTag.setFocus(focused);
    }

    @Override
    public void setTabIndex(int index)
    {
        massTag.setTabIndex(index);
    }

    @Override
    public void startProcessing()
    {
        // nothing to do...
    }

    @Override
    public void stopProcessing()
    {
        // nothing to do...
    }
}
