package ru.weldalix.metainfoadmin.client.interfaze.navigation.command;

import com.google.gwt.user.client.rpc.AsyncCallback;

import javax.annotation.Nullable;

import ru.weldalix.core.client.common.FactoryParam;
import ru.weldalix.core.shared.navigationsettings.Crumb;
import ru.weldalix.core.shared.navigationsettings.CrumbRelationAttribute;
import ru.weldalix.core.shared.navigationsettings.NavigationSettings;

/**
 * Command parameter for a relation attribute inside a crumb; the owning crumb is kept in its own
 * field.
 */
public class BreadCrumbRelationAttributeCommandParam extends
        NavigationSettingsAbstractCommandParam<CrumbRelationAttribute>
{
    /**
     * Extra context kept beside the edited relation attribute; the base parameter does not hold
     * it, so cloneIt must carry it over.
     */
    private Crumb crumb;

    /**
     * <p>Constructor for BreadCrumbRelationAttributeCommandParam.</p>
     *
     * @param settings a {@link ru.weldalix.core.shared.navigationsettings.NavigationSettings} object.
     * @param callback a {@link com.google.gwt.user.client.rpc.AsyncCallback} object.
     */
    public BreadCrumbRelationAttributeCommandParam(NavigationSettings settings,
            @Nullable AsyncCallback<NavigationSettings> callback)
    {
        // The cast to CrumbRelationAttribute picks the value overload; with a bare null the call
        // would be ambiguous.
        super(settings, (CrumbRelationAttribute)null, callback);
    }

    /**
     * <p>Constructor for BreadCrumbRelationAttributeCommandParam.</p>
     *
     * @param settings a {@link ru.weldalix.core.shared.navigationsettings.NavigationSettings} object.
     * @param value a {@link ru.weldalix.core.shared.navigationsettings.CrumbRelationAttribute} object.
     * @param callback a {@link com.google.gwt.user.client.rpc.AsyncCallback} object.
     */
    public BreadCrumbRelationAttributeCommandParam(NavigationSettings settings, @Nullable CrumbRelationAttribute value,
            @Nullable AsyncCallback<NavigationSettings> callback)
    {
        super(settings, value, callback);
    }

    /**
     * <p>Constructor for BreadCrumbRelationAttributeCommandParam.</p>
     *
     * @param settings a {@link ru.weldalix.core.shared.navigationsettings.NavigationSettings} object.
     * @param valueSource a {@link ru.weldalix.core.client.common.FactoryParam.ValueSource} object.
     * @param callback a {@link com.google.gwt.user.client.rpc.AsyncCallback} object.
     */
    public BreadCrumbRelationAttributeCommandParam(NavigationSettings settings,
            @Nullable FactoryParam.ValueSource<CrumbRelationAttribute> valueSource,
            @Nullable AsyncCallback<NavigationSettings> callback)
    {
        super(settings, valueSource, callback);
    }

    /** {@inheritDoc} */
    @Override
    public BreadCrumbRelationAttributeCommandParam cloneIt()
    {
        BreadCrumbRelationAttributeCommandParam clone = new BreadCrumbRelationAttributeCommandParam(getSettings(),
                getValueSource(), getCallback());
        // Without this line the clone would lose its crumb, because the constructors never set it.
        clone.setCrumb(this.crumb);
        return clone;
    }

    /**
     * <p>Getter for the field crumb.</p>
     *
     * @return a {@link ru.weldalix.core.shared.navigationsettings.Crumb} object.
     */
    public Crumb getCrumb()
    {
        return crumb;
    }

    /**
     * <p>Setter for the field crumb.</p>
     *
     * @param crumb a {@link ru.weldalix.core.shared.navigationsettings.Crumb} object.
     */
    public void setCrumb(Crumb crumb)
    {
        this.crumb = crumb;
    }

}
