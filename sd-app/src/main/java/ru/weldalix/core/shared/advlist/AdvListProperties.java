/*
 * Holds the visibility setting for sharing advanced lists, serializable through Java, GWT RPC and
 * JAXB field access under the advListProperties element. The value starts as Props.SHARE_ANY.
 * validate accepts only SHARE_ANY or SHARE_SUPERUSERS and resets any other value to SHARE_ANY.
 */
package ru.weldalix.core.shared.advlist;

import com.google.gwt.user.client.rpc.IsSerializable;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import ru.weldalix.core.shared.advlist.AdvlistConstants.Props;

@XmlType(name = "AdvListProperties")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "advListProperties")
public class AdvListProperties implements Serializable, IsSerializable {
	private static final long serialVersionUID = 9010571094457959802L;

	public AdvListProperties() {
	}

	@SuppressWarnings("nls")
	AdvListProperties(String shareView) {
		this.shareView = shareView;
	}

	/**
	 * видимость расшаривания расширенных списков
	 */
	@XmlElement
	private String shareView = Props.SHARE_ANY;

	public String getShareView() {
		return shareView;
	}

	public void setDefaultShareView() {
		shareView = Props.SHARE_ANY;
	}

	public void setShareView(String shareView) {
		this.shareView = shareView;
	}

	/**
	 * Returns false and, as a side effect, overwrites an unknown or null value with SHARE_ANY; for
	 * example "admins" becomes "any".
	 */
	public boolean validate() {
		if (Props.SHARE_SUPERUSERS.equals(shareView))
			return true;

		if (Props.SHARE_ANY.equals(shareView))
			return true;

		this.setDefaultShareView();
		return false;
	}
}
