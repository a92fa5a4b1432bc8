/*
 * Assisted-injection factory that turns a WfProfileContext into the profile content presenter, as
 * bound in the Gin module.
 */
package ru.weldalix.metainfoadmin.client.wf.profile;

import ru.weldalix.core.client.ContextPresenterFactory;
import ru.weldalix.core.client.mvp.Presenter;

public interface WfProfilePresenterFactory extends ContextPresenterFactory<WfProfileContext, Presenter>
{
    
}
