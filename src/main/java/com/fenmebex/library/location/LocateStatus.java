/*
 * Stages of a location request; LocationView reads them to decide what a click does.
 */
package com.fenmebex.library.location;

/**
 * 定位状态
 * 
 * 
 */
public enum LocateStatus
{
	UNINITIALIZED, ONGOING, SUCCESS, FAILED;
}
