/*
 * Selects whether LocationView shows the full address or only the city.
 */
package com.fenmebex.library.location;

public enum LocationViewType
{
	ADDRESS, CITY;
}
