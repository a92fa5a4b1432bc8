/**
 * Marks every parameter in this package as non-null by default for static analysis tools.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.inherit;

import javax.annotation.ParametersAreNonnullByDefault;
