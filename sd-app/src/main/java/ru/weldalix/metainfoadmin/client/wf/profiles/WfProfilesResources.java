/*
 * Client bundle supplying this screen's stylesheet from wfProfiles.css.
 */
package ru.weldalix.metainfoadmin.client.wf.profiles;

import com.google.gwt.resources.client.ClientBundle;

public interface WfProfilesResources extends ClientBundle
{
    @Source("wfProfiles.css")
    WfProfilesCss style();

}
