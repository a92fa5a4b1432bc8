/**
 * Treats every parameter in this package as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.guic.client.components.tablelist.filtration.and.or.filter;

import javax.annotation.ParametersAreNonnullByDefault;
