/*
 * Supplies the root widget for the simple mass-problem presentation. A UiBinder template builds a
 * flow panel that becomes this composite's widget, and every widget passed to add is appended to
 * that panel in call order. Destroying detaches the whole composite from its parent. The
 * processing hooks do nothing, so no busy indicator is shown.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.massproblems.simple;

import com.google.gwt.core.client.GWT;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.IsWidget;

import javax.inject.Inject;

import ru.weldalix.metainfoadmin.client.dynadmin.content.massproblems.MassProblemsPrsDisplay;
import ru.weldalix.metainfoadmin.client.dynadmin.content.massproblems.MassProblemsSimple;

public class MassProblemsSimplePrsDisplayImpl extends Composite implements MassProblemsPrsDisplay<MassProblemsSimple>
{
    interface MassProblemsSimplePrsDisplayImplUiBinder extends UiBinder<FlowPanel, MassProblemsSimplePrsDisplayImpl>
    {
    }

    private static MassProblemsSimplePrsDisplayImplUiBinder uiBinder = GWT
            .create(MassProblemsSimplePrsDisplayImplUiBinder.class);

    @UiField
    FlowPanel panel;

    @Inject
    public MassProblemsSimplePrsDisplayImpl()
    {
        // createAndBindUi assigns the panel field, so add can be called only once construction has
        // finished.
        initWidget(uiBinder.createAndBindUi(this));
    }

    @Override
    public void add(IsWidget widget)
    {
        panel.add(widget);
    }

    @Override
    public void destroy()
    {
        removeFromParent();
    }

    @Override
    public void startProcessing()
    {
        //  empty
    }

    @Override
    public void stopProcessing()
    {
        //  empty
    }
}
