/**
 * Marks method and constructor parameters in this package non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.metainfoadmin.client.catalog.forms;

import javax.annotation.ParametersAreNonnullByDefault;
