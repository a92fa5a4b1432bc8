/**
 * Makes method parameters in this package non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.reports.client.dynaform.template.commands;

import javax.annotation.ParametersAreNonnullByDefault;
