// Stand-in for the Facebook SDK's Graph user: the properties of the person who signed in.
package com.facebook.model;

import org.json.JSONObject;

public class GraphUser {
	private final JSONObject properties;

	public GraphUser(JSONObject properties) {
		this.properties = properties;
	}

	public String getId() {
		return properties.optString("id", null);
	}

	public String getName() {
		return properties.optString("name", null);
	}

	public String getFirstName() {
		return properties.optString("first_name", null);
	}

	public String getLastName() {
		return properties.optString("last_name", null);
	}

	/** Null when the profile has no location. */
	public GraphLocation getLocation() {
		JSONObject location = properties.optJSONObject("location");
		return location == null ? null : new GraphLocation(location);
	}

	/** Null when the profile has no such property. */
	public Object getProperty(String name) {
		return properties.opt(name);
	}

	@Override
	public String toString() {
		return properties.toString();
	}
}
