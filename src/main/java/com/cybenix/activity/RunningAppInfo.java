/*
 * Holds the package name of one running app behind a getter and a setter.
 */
package com.cybenix.activity;

/**
 * One running app found by PlatformUtils.queryAllRunningAppInfo.
 */
public class RunningAppInfo {
	private String pkgName;

	public String getPkgName() {
		return pkgName;
	}

	public void setPkgName(String pkgName) {
		this.pkgName = pkgName;
	}
}
