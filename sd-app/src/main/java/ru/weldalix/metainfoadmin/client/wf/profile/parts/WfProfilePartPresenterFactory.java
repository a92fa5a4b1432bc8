/*
 * Presenter factory typed by part, so each part gets a distinct binding.
 */
package ru.weldalix.metainfoadmin.client.wf.profile.parts;

import ru.weldalix.metainfoadmin.client.wf.profile.WfProfilePresenterFactory;

public interface WfProfilePartPresenterFactory<T extends WfProfilePart> extends WfProfilePresenterFactory
{
}
