/**
 * Parameters across this package are treated as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.metainfoadmin.client.wf.profile.parts.comments;

import javax.annotation.ParametersAreNonnullByDefault;
