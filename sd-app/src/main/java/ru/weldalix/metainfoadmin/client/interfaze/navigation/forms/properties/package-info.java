/**
 * Parameters of this package's methods are non-null by default.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.metainfoadmin.client.interfaze.navigation.forms.properties;

import javax.annotation.ParametersAreNonnullByDefault;
