/*
 * Edit widget that places a popup tree selector and the inherited take controls in one panel. init
 * must run first, because refresh, focus, tab index, access key and ready-handler methods all cast
 * the stored selector to PopupValueCellTree and delegate to it; a selector of another type ends in
 * a ClassCastException.
 */
package ru.weldalix.core.client.attr.presentation.factories.edit.widget.responsible.tree;

import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.Focusable;
import com.google.gwt.user.client.ui.Widget;

import ru.weldalix.core.client.attr.presentation.PresentationContext;
import ru.weldalix.core.client.attr.presentation.factories.edit.widget.responsible.ResponsibleEditWidgetImpl;
import ru.weldalix.core.client.common.DataSourceReadyEventHandler;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.mvp.HasUnbind;
import ru.weldalix.core.client.widgets.HasValueOrThrow;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.core.client.widgets.tree.PopupValueCellTree;
import ru.weldalix.core.shared.dto.DtObject;

public class ResponsibleTreeEditWidgetImpl
        extends ResponsibleEditWidgetImpl
        implements ResponsibleTreeEditWidget, Focusable
{
	
	/**
	 * The handler is registered on the data source behind the tree model, not on this widget.
	 */
	@Override
    public HandlerRegistration addReadyHandler(DataSourceReadyEventHandler handler)
    {
		return ((PopupValueCellTree)selectWidget).getTreeModel().getDataSource().addReadyHandler(handler);
    }

    @Override
    public int getTabIndex()
    {
        return ((PopupValueCellTree)selectWidget).getTabIndex();
    }
	
    @Override
    public void init(PresentationContext context, HasValueOrThrow<DtObject> selectWidget)
    {
        this.selectWidget = selectWidget;
        // Both take controls start hidden; showing them is left to the code that handles take
        // events.
        takeWidget.getTake().setVisible(false);
        takeWidget.getTakeTeam().setVisible(false);
        // Debug ids are set on the selector and the take widget so each can be located separately.
        DebugIdBuilder.ensureDebugId((Widget)selectWidget, "responsibleInput");
        DebugIdBuilder.ensureDebugId(takeWidget, "take");
		// The selector comes first and the take controls follow in one FlowPanel; Composite allows
		// initWidget only once, so init must not be called twice.
		FlowPanel fp = new FlowPanel();
		fp.add((Widget)selectWidget);
		fp.add(takeWidget);
        initWidget(fp);
    }
	

    @Override
    public void refresh()
    {
        ((PopupValueCellTree)selectWidget).resetTree();
    }

    @Override
    public void setAccessKey(char key)
    {
        ((PopupValueCellTree)selectWidget).setAccessKey(key);
    }
    
    @Override
    public void setFocus(boolean focused)
    {
        ((PopupValueCellTree)selectWidget).setFocus(focused);
    }

    @Override
    public void setTabIndex(int index)
    {
        ((PopupValueCellTree)selectWidget).setTabIndex(index);
    }

    /**
     * Unbinds the inherited parts first, then the selector if it supports unbinding.
     */
    @Override
    public void unbind(AsyncCallback<Void> callback)
    {
        // The parent gets its own empty callback so that the caller's callback is kept for the
        // selector's unbind.
        super.unbind(new BasicCallback<Void>());
        // If the selector does not implement HasUnbind, the caller's callback is never invoked.
        if(selectWidget instanceof HasUnbind)
        {
        	((HasUnbind)selectWidget).unbind(callback);
        }
    }
	
}
