// Stand-in for the host.
package com.fenvoza.contentcore.property;

public abstract class AbstractProperty {
	public abstract String getExtendItemID();

	public abstract String getExtendItemName();

	public abstract boolean validate(String value);

	public abstract String defaultValue();
}
