/**
 * Treats parameters in this package as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.fts.client.extended.forms;

import javax.annotation.ParametersAreNonnullByDefault;
