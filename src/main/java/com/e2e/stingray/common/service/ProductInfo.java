/*
 * Read-only view of provisioner licensing: whether it is licensed, its device license string, and
 * the NMS product names.
 */
package com.e2e.stingray.common.service;

public interface ProductInfo {
	boolean isProvisionerLicensed();
	String getProvisionerDeviceLicense();
	Iterable<String> getNmsProducts();
}
