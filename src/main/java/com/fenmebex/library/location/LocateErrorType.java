/*
 * Location error kinds, each carrying a numeric code that valueOf maps back to a constant.
 */
package com.fenmebex.library.location;

public enum LocateErrorType
{
	NO_ERROR(0), NETWORK_ERROR(1), TIMEOUT_ERROR(2);

	int value;

	LocateErrorType(int value)
	{
		this.value = value;
	}
	
	public LocateErrorType valueOf(int value)
	{
		// Unrecognised codes, for example 5, fall back to NO_ERROR.
		switch (value)
		{
		case 1:
			return NETWORK_ERROR;
		case 2:
			return TIMEOUT_ERROR;
		case 0:
		default:
			return NO_ERROR;
		}
	}
	
	public int getValue()
	{
		return this.value;
	}
}
