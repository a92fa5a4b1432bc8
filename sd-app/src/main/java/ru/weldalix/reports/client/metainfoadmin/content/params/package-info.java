@ParametersAreNonnullByDefault
package ru.weldalix.reports.client.metainfoadmin.content.params;

import javax.annotation.ParametersAreNonnullByDefault;
