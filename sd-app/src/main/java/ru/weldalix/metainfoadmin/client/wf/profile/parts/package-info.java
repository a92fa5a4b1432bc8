/**
 * Parameters in this package count as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.metainfoadmin.client.wf.profile.parts;

import javax.annotation.ParametersAreNonnullByDefault;
