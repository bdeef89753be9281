// Stand-in for the Facebook SDK's Graph location: the city and country of a user's profile.
package com.facebook.model;

import org.json.JSONObject;

public class GraphLocation {
	private final JSONObject properties;

	GraphLocation(JSONObject properties) {
		this.properties = properties;
	}

	public String getCity() {
		return properties.optString("city", null);
	}

	public String getCountry() {
		return properties.optString("country", null);
	}
}
