/*
 * Placeholder column that renders nothing: both widget methods yield null, the async one through
 * onSuccess. It adds or removes no styles and reports itself enabled for every setting.
 */
package ru.weldalix.metainfoadmin.client.wf.statesetting.columns;

import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.IsWidget;

import ru.weldalix.core.client.widgets.WidgetContext;
import ru.weldalix.metainfo.shared.elements.wf.FakeStateSetting;

/**
 * Пустая колонка.
 */
public class StateSettingEmptyColumn implements StateSettingColumn
{
    @Override
    public String addedCellStyleName(FakeStateSetting setting)
    {
        return null;
    }

    @Override
    public void createWidget(FakeStateSetting object, AsyncCallback<IsWidget> callback)
    {
        // The callback is still invoked, so a caller waiting on it continues with a null widget.
        callback.onSuccess(null);
    }

    @Override
    public IsWidget createWidget(WidgetContext<FakeStateSetting> context)
    {
        return null;
    }

    @Override
    public boolean isEnabled(FakeStateSetting setting)
    {
        return true;
    }

    @Override
    public String removedCellStyleName(FakeStateSetting setting)
    {
        return null;
    }
}
