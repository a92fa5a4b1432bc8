@ParametersAreNonnullByDefault
package ru.weldalix.admin.client.metainfo.transfer.tree;

import javax.annotation.ParametersAreNonnullByDefault;
