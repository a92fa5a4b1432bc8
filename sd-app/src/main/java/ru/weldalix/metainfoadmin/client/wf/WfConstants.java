/*
 * Localized string maps from GWT Constants properties for action, condition and responsible types.
 */
package ru.weldalix.metainfoadmin.client.wf;

import com.google.gwt.i18n.client.Constants;

import java.util.Map;

public interface WfConstants extends Constants
{
    Map<String, String> getActionType();

    Map<String, String> getConditionType();

    Map<String, String> getResponsibleType();
}
