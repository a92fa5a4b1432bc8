/*
 * Client bundle that provides the advanced list's CSS from smart_list.css as AdvlistCss.
 */
package ru.weldalix.objectlist.client.extended.advlist;

import com.google.gwt.resources.client.ClientBundle;
import com.google.inject.Singleton;

@Singleton
public interface AdvlistResources extends ClientBundle
{
    @Source("smart_list.css")
    AdvlistCss advlist();
}
