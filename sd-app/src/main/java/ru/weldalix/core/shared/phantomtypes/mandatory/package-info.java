/**
 * Parameters in the mandatory package default to non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.shared.phantomtypes.mandatory;

import javax.annotation.ParametersAreNonnullByDefault;
