/**
 * Marks parameters in this package as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.server.export.tree.element;

import javax.annotation.ParametersAreNonnullByDefault;
