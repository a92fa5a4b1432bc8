/*
 * Mutable holder for a workflow profile and the meta-classes of its master and slave sides.
 * Presenters built from one context share the same instance. Through the setters the owning
 * presenter can swap in a reloaded profile or fresh meta-classes, and every child holding the
 * instance sees the change without being rebuilt.
 */
package ru.weldalix.metainfoadmin.client.wf.profile;

import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.wf.WfProfile;

public class WfProfileContext
{
    private WfProfile profile;
    private MetaClass masterMetaClass;
    private MetaClass slaveMetaClass;
    
    /**
     * Master and slave may be the same MetaClass instance when both sides of the profile use one
     * class.
     */
    public WfProfileContext(WfProfile profile, MetaClass masterMetaClass, MetaClass slaveMetaClass)
    {
        this.profile = profile;
        this.masterMetaClass = masterMetaClass;
        this.slaveMetaClass = slaveMetaClass;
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
    
    public void setMasterMetaClass(MetaClass masterMetaClass)
    {
        this.masterMetaClass = masterMetaClass;
    }
    
    public void setProfile(WfProfile profile)
    {
        this.profile = profile;
    }
    
    public void setSlaveMetaClass(MetaClass slaveMetaClass)
    {
        this.slaveMetaClass = slaveMetaClass;
    }
    
}
