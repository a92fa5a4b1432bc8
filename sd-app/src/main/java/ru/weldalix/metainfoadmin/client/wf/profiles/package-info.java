/**
 * Marks this package's method parameters as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.metainfoadmin.client.wf.profiles;

import javax.annotation.ParametersAreNonnullByDefault;
