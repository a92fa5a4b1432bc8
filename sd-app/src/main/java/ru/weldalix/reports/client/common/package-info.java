@ParametersAreNonnullByDefault
package ru.weldalix.reports.client.common;

import javax.annotation.ParametersAreNonnullByDefault;
