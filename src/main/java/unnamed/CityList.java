/*
 * Result model for a city list, holding a title, subtitle and version plus the list of entries.
 * The constructor starts that list empty, so callers can add to it without a null check.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class CityList extends ApiResult {

	public String title;

	public String subtitle;

	public String version;

	public List<CityList.CityEntry> cities;

	public CityList() {
		this.cities = new ArrayList<CityList.CityEntry>();
	}

	/**
	 * One city as a CityInfo; its version is a public field with a getter and no setter, unlike
	 * the other three properties.
	 */
	public final static class CityEntry implements CityInfo {

		private String adcode;
		private String name;
		private int type;

		public String version;

		@Override
		public int getType() {
			return type;
		}

		@Override
		public void setType(int type) {
			this.type = type;
		}

		@Override
		public String getName() {
			return name;
		}

		@Override
		public void setName(String name) {
			this.name = name;
		}

		@Override
		public String getAdcode() {
			return adcode;
		}

		@Override
		public void setAdcode(String adcode) {
			this.adcode = adcode;
		}

		@Override
		public String getVersion() {
			return version;
		}

	}

}
