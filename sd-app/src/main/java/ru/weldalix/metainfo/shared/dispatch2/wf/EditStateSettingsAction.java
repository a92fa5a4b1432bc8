/*
 * Dispatch command carrying a metaclass, a state code and the state settings changed for that
 * state; the reply is a GetStateResult.
 */
package ru.weldalix.metainfo.shared.dispatch2.wf;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collection;

import javax.annotation.Nullable;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.wf.StateSetting;

public class EditStateSettingsAction implements Action<GetStateResult>
{
    private ArrayList<StateSetting> changedStateSettings;
    private ClassFqn metaClass;
    private String stateCode;

    /**
     * @param metaClass     full name of class
     * @param stateCode     state code
     * @param changedStateSettings  changed state settings
     */
    public EditStateSettingsAction(ClassFqn metaClass, String stateCode,
            @Nullable Collection<StateSetting> changedStateSettings)
    {
        this.metaClass = metaClass;
        this.stateCode = stateCode;
        // Copies the argument into a new list, so later changes to the caller's collection do not
        // reach this command; when ObjectUtils.isEmpty reports it empty, a fresh empty list is
        // stored instead.
        this.changedStateSettings = ObjectUtils.isEmpty(changedStateSettings) ?
                                    Lists.newArrayList() :
                                    Lists.newArrayList(changedStateSettings);
    }

    protected EditStateSettingsAction()
    {
    }

    public Collection<StateSetting> getChangedStateSettings()
    {
        // Returns the stored list itself, not a copy; after resetSettings it returns null.
        return changedStateSettings;
    }

    public ClassFqn getMetaClass()
    {
        return metaClass;
    }

    public String getStateCode()
    {
        return stateCode;
    }

    /**
     * Sets the settings to null and returns this, so the call can be chained onto a new command.
     */
    public EditStateSettingsAction resetSettings()
    {
        changedStateSettings = null;
        return this;
    }
}
