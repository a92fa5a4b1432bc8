@ParametersAreNonnullByDefault
package ru.weldalix.reports.client.metainfoadmin.content;

import javax.annotation.ParametersAreNonnullByDefault;
