package ru.weldalix.metainfoadmin.client.interfaze.navigation.command;

import com.google.gwt.user.client.rpc.AsyncCallback;

import javax.annotation.Nullable;

import ru.weldalix.core.client.common.FactoryParam;
import ru.weldalix.core.shared.navigationsettings.Crumb;
import ru.weldalix.core.shared.navigationsettings.NavigationSettings;

/**
 * Параметер комманды крошки
 */
public class BreadCrumbCommandParam extends NavigationSettingsAbstractCommandParam<Crumb>
{
    /**
     * <p>Constructor for BreadCrumbCommandParam.</p>
     *
     * @param settings a {@link ru.weldalix.core.shared.navigationsettings.NavigationSettings} object.
     * @param callback a {@link com.google.gwt.user.client.rpc.AsyncCallback} object.
     */
    public BreadCrumbCommandParam(NavigationSettings settings, @Nullable AsyncCallback<NavigationSettings> callback)
    {
        // The cast to Crumb picks the value overload over the ValueSource overload; with a bare
        // null the call would be ambiguous.
        super(settings, (Crumb)null, callback);
    }

    /**
     * <p>Constructor for BreadCrumbCommandParam.</p>
     *
     * @param settings a {@link ru.weldalix.core.shared.navigationsettings.NavigationSettings} object.
     * @param value a {@link ru.weldalix.core.shared.navigationsettings.Crumb} object.
     * @param callback a {@link com.google.gwt.user.client.rpc.AsyncCallback} object.
     */
    public BreadCrumbCommandParam(NavigationSettings settings, @Nullable Crumb value,
            @Nullable AsyncCallback<NavigationSettings> callback)
    {
        super(settings, value, callback);
    }

    /**
     * <p>Constructor for BreadCrumbCommandParam.</p>
     *
     * @param settings a {@link ru.weldalix.core.shared.navigationsettings.NavigationSettings} object.
     * @param valueSource a {@link ru.weldalix.core.client.common.FactoryParam.ValueSource} object.
     * @param callback a {@link com.google.gwt.user.client.rpc.AsyncCallback} object.
     */
    public BreadCrumbCommandParam(NavigationSettings settings, @Nullable FactoryParam.ValueSource<Crumb> valueSource,
            @Nullable AsyncCallback<NavigationSettings> callback)
    {
        super(settings, valueSource, callback);
    }

    /** {@inheritDoc} */
    @Override
    public BreadCrumbCommandParam cloneIt()
    {
        // The clone shares the same settings, value source and callback; none of them is copied.
        return new BreadCrumbCommandParam(getSettings(), getValueSource(), getCallback());
    }

}
