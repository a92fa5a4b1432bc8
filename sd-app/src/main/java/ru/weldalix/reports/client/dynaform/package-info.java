@ParametersAreNonnullByDefault
package ru.weldalix.reports.client.dynaform;

import javax.annotation.ParametersAreNonnullByDefault;
