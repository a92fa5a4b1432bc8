/**
 * Treats every parameter in this package as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.client.personalsettings.themes;

import javax.annotation.ParametersAreNonnullByDefault;
