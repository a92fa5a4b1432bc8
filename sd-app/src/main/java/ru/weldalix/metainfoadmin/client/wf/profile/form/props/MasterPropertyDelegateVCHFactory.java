/*
 * Assisted factory that builds the master value-change handler from the source and destination
 * property names.
 */
package ru.weldalix.metainfoadmin.client.wf.profile.form.props;

import com.google.inject.assistedinject.Assisted;

public interface MasterPropertyDelegateVCHFactory
{
    MasterPropertyDelegateVCHImpl create(@Assisted("source") String source, @Assisted("dest") String dest);
}
