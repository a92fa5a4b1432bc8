/**
 * Treats method parameters in this package as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.presenter.extended.advlist;

import javax.annotation.ParametersAreNonnullByDefault;
