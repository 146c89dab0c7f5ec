/*
 * Location callback where onSuccess is required and onError defaults to doing nothing.
 */
package com.fenmebex.library.location;

public abstract class LocationListener
{
	public abstract void onSuccess(LocationInfo locationInfo);

	public void onError(LocateErrorType locateErrorType, String errorDesc)
	{
	}
}
