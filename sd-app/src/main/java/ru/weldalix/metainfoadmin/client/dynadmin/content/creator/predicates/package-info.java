/**
 * Makes method parameters in this package non-null by default.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.metainfoadmin.client.dynadmin.content.creator.predicates;

import javax.annotation.ParametersAreNonnullByDefault;
