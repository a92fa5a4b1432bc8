/*
 * Renders a state setting's title as a plain Label. Both createWidget paths, the callback one and
 * the context one, build it through the same create method, and the column never adds or removes
 * cell styles.
 */
package ru.weldalix.metainfoadmin.client.wf.statesetting.columns;

import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.IsWidget;
import com.google.gwt.user.client.ui.Label;

import ru.weldalix.core.client.widgets.WidgetContext;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.metainfo.shared.elements.wf.FakeStateSetting;

/**
 * Колонка для вывода наименования настройки состояния в таблицах.
 *
 */
public class StateSettingTitleColumn implements StateSettingColumn
{
    @Override
    public String addedCellStyleName(FakeStateSetting rowData)
    {
        return null;
    }

    @Override
    public void createWidget(FakeStateSetting object, AsyncCallback<IsWidget> callback)
    {
        // The callback is invoked synchronously, before this method returns.
        callback.onSuccess(create(object));
    }

    @Override
    public IsWidget createWidget(WidgetContext<FakeStateSetting> context)
    {
        return create(context.getContextObject());
    }

    @Override
    public boolean isEnabled(FakeStateSetting rowData)
    {
        return true;
    }

    @Override
    public String removedCellStyleName(FakeStateSetting rowData)
    {
        return null;
    }
    
    private IsWidget create(FakeStateSetting stateSetting)
    {
    	Label label = new Label(stateSetting.getTitle());
    	// The debug id is built from the setting's code plus "title", so each row's label gets its
    	// own id.
    	DebugIdBuilder.ensureDebugId(label.asWidget(), stateSetting.getCode(), "title");
    	return label;
	}
}
