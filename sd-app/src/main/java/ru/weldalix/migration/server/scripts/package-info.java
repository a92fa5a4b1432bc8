/**
 * Treats the parameters of every type in this package as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.migration.server.scripts;

import javax.annotation.ParametersAreNonnullByDefault;
