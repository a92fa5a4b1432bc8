/**
 * Treats parameters in the add-form package as non-null by default.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.metainfoadmin.client.attributes.forms.add;

import javax.annotation.ParametersAreNonnullByDefault;
