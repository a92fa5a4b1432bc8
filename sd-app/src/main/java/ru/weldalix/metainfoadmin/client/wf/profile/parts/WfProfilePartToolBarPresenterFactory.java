/*
 * Toolbar presenter factory for part T, kept apart from the property key.
 */
package ru.weldalix.metainfoadmin.client.wf.profile.parts;

public interface WfProfilePartToolBarPresenterFactory<T extends WfProfilePart> extends WfProfilePartPresenterFactory<T>
{
}
