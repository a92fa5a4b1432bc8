@ParametersAreNonnullByDefault
package ru.weldalix.reports.client.dynaform.format;

import javax.annotation.ParametersAreNonnullByDefault;
