/**
 * Every method parameter in this package counts as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.migration.server.metastoragescripts;

import javax.annotation.ParametersAreNonnullByDefault;
