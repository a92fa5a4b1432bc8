/**
 * Treats method parameters in this package as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.metainfoadmin.client.dynadmin.content.massproblems.complex;

import javax.annotation.ParametersAreNonnullByDefault;
