/*
 * Builds the server delete action for a Wf profile from its master's metaclass and the profile's
 * code.
 */
package ru.weldalix.metainfoadmin.client.wf.profile.commands;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.metainfo.shared.dispatch2.DeleteWfProfileAction;
import ru.weldalix.metainfo.shared.elements.wf.WfProfile;
import ru.weldalix.metainfoadmin.client.common.objectcommands.delete.ObjectDeleteActionFactory;

public class WfProfileDeleteActionFactory implements ObjectDeleteActionFactory<WfProfile>
{
    @Override
    public Action<SimpleResult<String>> create(WfProfile object)
    {
        // The profile must have a master, because getMaster() is dereferenced without a null
        // check.
        return new DeleteWfProfileAction(object.getMaster().getMetaClass(), object.getCode());
    }
}
