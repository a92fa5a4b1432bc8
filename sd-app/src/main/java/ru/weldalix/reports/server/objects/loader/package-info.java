/**
 * Parameters in the loader package default to non-null unless annotated.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.reports.server.objects.loader;

import javax.annotation.ParametersAreNonnullByDefault;
