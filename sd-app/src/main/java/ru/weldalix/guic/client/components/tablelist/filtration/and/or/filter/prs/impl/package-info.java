/**
 * Makes parameters in this package non-null by default unless annotated.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.guic.client.components.tablelist.filtration.and.or.filter.prs.impl;

import javax.annotation.ParametersAreNonnullByDefault;
