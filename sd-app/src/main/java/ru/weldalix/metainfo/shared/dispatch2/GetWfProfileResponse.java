/*
 * Answer to GetWfProfileAction, carrying a workflow profile together with two meta classes, master
 * and slave; all three are set at once in the constructor.
 */
package ru.weldalix.metainfo.shared.dispatch2;

import net.customware.gwt.dispatch.shared.Result;

import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.wf.WfProfile;

public class GetWfProfileResponse implements Result
{

    private WfProfile profile;
    private MetaClass masterMetaClass;
    private MetaClass slaveMetaClass;

    /**
     * The arguments are ordered profile, master, slave; the two MetaClass parameters share a type,
     * so swapping them compiles without error.
     */
    public GetWfProfileResponse(WfProfile profile, MetaClass masterMetaClass, MetaClass slaveMetaClass)
    {
        this.profile = profile;
        this.masterMetaClass = masterMetaClass;
        this.slaveMetaClass = slaveMetaClass;
    }

    protected GetWfProfileResponse()
    {
        // GWT
    }

    public MetaClass getMasterMetaClass()
    {
        return masterMetaClass;
    }

    public WfProfile getProfile()
    {
        return profile;
    }

    public MetaClass getSlaveMetaClass()
    {
        return slaveMetaClass;
    }

}
