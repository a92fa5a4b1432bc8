/**
 * Treats every parameter in this package's types as non-null unless it is annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.bolinks;

import javax.annotation.ParametersAreNonnullByDefault;
