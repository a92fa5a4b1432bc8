/*
 * Record of visited places, each with a caption, from which the previous page and its link caption
 * are read.
 */
package ru.weldalix.core.client.activity;

import com.google.gwt.place.shared.Place;

public interface PrevLinkContainer
{
    Place getPreviousPlace();
    
    String getPrevLinkCaption();
    
    Place getPrevPlace();
    
    void pushPlace(String prev_link_caption, Place place);
    
}
