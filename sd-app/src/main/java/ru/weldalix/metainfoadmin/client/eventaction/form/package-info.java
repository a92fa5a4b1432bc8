/**
 * Parameters throughout this package default to non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.metainfoadmin.client.eventaction.form;

import javax.annotation.ParametersAreNonnullByDefault;
