/*
 * Property presenter factory for part T, kept apart from the toolbar key.
 */
package ru.weldalix.metainfoadmin.client.wf.profile.parts;

public interface WfProfilePartPropertyPresenterFactory<T extends WfProfilePart> extends WfProfilePartPresenterFactory<T>
{
}
