/**
 * Treats method parameters in this package as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.template;

import javax.annotation.ParametersAreNonnullByDefault;
