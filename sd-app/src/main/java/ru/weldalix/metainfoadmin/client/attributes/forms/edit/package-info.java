/**
 * Treats parameters in this package as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.metainfoadmin.client.attributes.forms.edit;

import javax.annotation.ParametersAreNonnullByDefault;
