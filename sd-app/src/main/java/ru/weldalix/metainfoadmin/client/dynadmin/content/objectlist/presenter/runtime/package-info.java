/**
 * Parameters in this package are non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.presenter.runtime;

import javax.annotation.ParametersAreNonnullByDefault;
