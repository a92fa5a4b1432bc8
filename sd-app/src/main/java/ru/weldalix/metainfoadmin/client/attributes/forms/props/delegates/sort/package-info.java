/**
 * Makes every parameter in this package non-null by default for JSR-305 checking tools.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.sort;

import javax.annotation.ParametersAreNonnullByDefault;
