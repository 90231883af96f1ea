/*
 * Holds one advert from the parsed ad list as public mutable fields. The constructor takes all 21
 * values by position and copies each to the field of the same name without checks, so nulls and
 * any numbers pass through unchanged.
 */
package com.priravan.anzhipostersdk.data;

/**
 * 广告列表中的一条广告
 */
public class Advert {

	public int id;
	public String adNo;
	public int adType;
	public int showModel;
	public String adTitle;
	public String adContent;
	public String logoUrl;
	public String img1;
	public String img2;
	public String img3;
	public String img4;
	public int startTime;
	public int endTime;
	public String displayTime;
	public String displayTimeRange;
	public String operator;
	public int platform;
	public String network;
	public String pkgName;
	public String statUrl;
	public String softUrl;

	/**
	 * Arguments must come in field order. Neighbours of the same type, such as img1 to img4 or
	 * startTime and endTime, still compile if they are swapped.
	 */
	public Advert(int id, String adNo, int adType, int showModel, String adTitle, String adContent,
			String logoUrl, String img1, String img2, String img3, String img4, int startTime,
			int endTime, String displayTime, String displayTimeRange, String operator, int platform,
			String network, String pkgName, String statUrl, String softUrl) {
		this.id = id;
		this.adNo = adNo;
		this.adType = adType;
		this.showModel = showModel;
		this.adTitle = adTitle;
		this.adContent = adContent;
		this.logoUrl = logoUrl;
		this.img1 = img1;
		this.img2 = img2;
		this.img3 = img3;
		this.img4 = img4;
		this.startTime = startTime;
		this.endTime = endTime;
		this.displayTime = displayTime;
		this.displayTimeRange = displayTimeRange;
		this.operator = operator;
		this.platform = platform;
		this.network = network;
		this.pkgName = pkgName;
		this.statUrl = statUrl;
		this.softUrl = softUrl;
	}
}
