/**
 * Treats every method parameter in this events package as non-null unless it is annotated
 * otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.reports.client.dynaform.report.features.parameters.events;

import javax.annotation.ParametersAreNonnullByDefault;
