/*
 * Holds one row of the extra-language list: display name, country code, download link, numeric
 * type and the index that names its flag file, plus two boolean flags, all reached through plain
 * getters and setters.
 */
package evvavik.ui.language;

public class OtherLangItem {
	private String Language;
	private String Country;
	/**
	 * Row index assigned by Language_Other.initData, also the base name of the flag PNG.
	 */
	private int FlagId;
	private String Url;
	private boolean beDownload;
	private boolean beSelect;
	private int langType;

	public String getLanguage() {
		return Language;
	}

	public void setLanguage(String Language) {
		this.Language = Language;
	}

	public String getCountry() {
		return Country;
	}

	public void setCountry(String Country) {
		this.Country = Country;
	}

	public boolean isBeDownload() {
		return beDownload;
	}

	public void setBeDownload(boolean beDownload) {
		this.beDownload = beDownload;
	}

	public boolean isBeSelect() {
		return beSelect;
	}

	public void setBeSelect(boolean beSelect) {
		this.beSelect = beSelect;
	}

	public int getFlagId() {
		return FlagId;
	}

	public void setFlagId(int FlagId) {
		this.FlagId = FlagId;
	}

	public String getUrl() {
		return Url;
	}

	public void setUrl(String Url) {
		this.Url = Url;
	}

	public int getLangType() {
		return langType;
	}

	public void setLangType(int langType) {
		this.langType = langType;
	}

}
