/*
 * Holds a single public path for a hot-fix patch, with no accessors.
 */
package com.brivezo.model.app;

/**
 * 热修复补丁
 */
public class Patch {

	public String path;
}
