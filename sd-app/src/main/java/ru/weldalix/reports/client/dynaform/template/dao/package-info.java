/**
 * Parameters in this package are non-null unless marked otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.reports.client.dynaform.template.dao;

import javax.annotation.ParametersAreNonnullByDefault;
