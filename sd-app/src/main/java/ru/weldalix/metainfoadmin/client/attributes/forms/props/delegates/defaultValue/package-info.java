/**
 * Makes parameters in this package non-null by default.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.defaultValue;

import javax.annotation.ParametersAreNonnullByDefault;
