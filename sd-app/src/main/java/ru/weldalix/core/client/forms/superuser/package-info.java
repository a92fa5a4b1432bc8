/**
 * Treats every method parameter in this package as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.client.forms.superuser;

import javax.annotation.ParametersAreNonnullByDefault;
