/*
 * Command parameter that carries a Context along with the setting and callback. cloneIt builds a
 * new parameter holding the same value, callback and context references.
 */
package ru.weldalix.metainfoadmin.client.wf.statesetting.commands;

import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.inject.assistedinject.Assisted;

import javax.annotation.Nullable;
import javax.inject.Inject;

import ru.weldalix.core.client.common.FactoryParam;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.client.content.Context;
import ru.weldalix.metainfo.shared.elements.wf.FakeStateSetting;

/**
 * Параметр для вызова команды над настройкой состояния
 *
 */
public class StateSettingCommandParam extends CommandParam<FakeStateSetting, FakeStateSetting>
{
    private Context context;

    /**
     * Only the setting value is allowed to be null.
     */
    @Inject
    public StateSettingCommandParam(@Nullable @Assisted FakeStateSetting value, @Assisted AsyncCallback<FakeStateSetting> callback, @Assisted Context context)
    {
        super(value, callback);
        this.context = context;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <V extends FactoryParam<FakeStateSetting, FakeStateSetting>> V cloneIt()
    {
        // The clone is shallow: it shares the setting object, so a command that mutates the
        // clone's value also changes the value seen through the original.
        return (V) new StateSettingCommandParam(getValue(), getCallback(), getContext());
    }

    public Context getContext()
    {
        return context;
    }

    public void setContext(Context context)
    {
        this.context = context;
    }

}
