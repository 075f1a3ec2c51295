package com.valrolio.core.webclients;

/**
 * Options of the announces requests.
 */
public enum GetAnnounceWebClientOption {
	//Sent as fees=0
	DontIncludeFeesInDescription
}
