/*
 * Bundles the workflow admin stylesheets, giving one typed CSS accessor each for transition
 * matrix, actions and conditions.
 */
package ru.weldalix.metainfoadmin.client.wf;

import com.google.gwt.core.client.GWT;
import com.google.gwt.resources.client.ClientBundle;

public interface WfResources extends ClientBundle
{
    WfResources INSTANCE = GWT.create(WfResources.class);

    @Source("transition_matrix.css")
    TransitionsCss transitionLists();

    @Source("actions.css")
    ActionsCss actionList();

    @Source("conditions.css")
    ConditionsCss conditionList();
}
