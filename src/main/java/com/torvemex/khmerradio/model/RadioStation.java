package com.torvemex.khmerradio.model;

/**
 * Plain holder for one row of the radiostation table.
 */
public class RadioStation {
	private int databaseId;

	private String url;
	
	private String name;

	private int type;

	private String website;

    private int favoris;

    private String logo;

	/**
	 * Leaves every field unset; RadioStationDao.cursorToStation fills it from a row.
	 */
	public RadioStation() {
		super();
	}

	/**
	 * databaseId stays 0 until set; RadioStationDao.insertStation ignores it and lets the table
	 * assign ID.
	 */
	public RadioStation(String name, String url, String website, String logo, int type, int favoris) {
		super();
		this.name = name;
		this.url = url;
		this.website = website;
		this.logo = logo;
		this.type = type;
		this.favoris = favoris;
	}
	
	public String getUrl() {
		return url;
	}


	/**
	 * @param databaseId the databaseId to set
	 */
	public void setDatabaseId(int databaseId) {
		this.databaseId = databaseId;
	}

	/**
	 * @param url the url to set
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	public String getName() {
		return name;
	}
	
	public void setType(int type) {
		this.type = type;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	/**
	 * @param website the website to set
	 */
	public void setWebsite(String website) {
		this.website = website;
	}

    /**
     * The DAO writes 3 for a favourite and 2 otherwise; seeded stations use the same two values.
     */
    public void setFavoris(int favoris) {
        this.favoris = favoris;
    }

    public int getFavoris() {
        return favoris;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    /**
	 * @return the website
	 */
	public String getWebsite() {
		return website;
	}

	/**
	 * @return the logo
	 */
	public String getLogo() {
		return logo;
	}

    // A favoris value of 3 marks a favourite station
    public boolean isFavoris() {
        return favoris == 3;
    }
}
