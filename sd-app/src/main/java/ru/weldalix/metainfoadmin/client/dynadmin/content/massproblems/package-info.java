/**
 * Marks every parameter in this package as non-null unless it is annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.metainfoadmin.client.dynadmin.content.massproblems;

import javax.annotation.ParametersAreNonnullByDefault;
