package com.teldarel.sportscubelibrary.datamodel;

import com.teldarel.sportscubelibrary.exception.SportsCubeApiException;

/**
 * The image belonging to a tip
 * 
 */
public class TipImage {
	
	/**
	 * Constants
	 */
	public static final String SOURCE = "src";
	public static final String WIDTH = "width";
	public static final String HEIGHT = "height";
	public static final String COPYRIGHT = "copyright";
	/**
	 * Zero is allowed. Only negative sizes are rejected.
	 */
	private static final int MIN_WIDTH = 0;
	private static final int MIN_HEIGHT = 0;
	
	/**
	 * Members
	 */
	private String src;
	private Integer width;
	private Integer height;
	private String copyright;
	
	/**
	 * Constructor
	 * 
	 * @param src The source URI
	 * @param width The image's width (in pixels)
	 * @param height The image's height (in pixels)
	 * @param copyright The copyright
	 * @throws SportsCubeApiException
	 */
	public TipImage(String src, Integer width, Integer height, String copyright)
			throws SportsCubeApiException {
		super();
		// The setters run in order, so an invalid width throws before the height is checked, and
		// no image is created.
		this.setUriSource(src);
		this.setWidth(width);
		this.setHeight(height);
		this.setCopyright(copyright);
	}
	
	/**
	 * @return The source URI
	 */
	public String getUriSource() {
		return src;
	}
	
	/**
	 * @param src The source URI
	 */
	public void setUriSource(String src) {
		this.src = src;
	}
	
	/**
	 * @return The image's width (in pixels)
	 */
	public Integer getWidth() {
		return width;
	}
	
	/**
	 * Sets the image's width
	 * 
	 * @param width The image's width (in pixels)
	 * @throws SportsCubeApiException
	 */
	public void setWidth(Integer width) throws SportsCubeApiException {
		// A missing width is invalid, like one below the minimum.
		if(width == null || width < MIN_WIDTH) {
			throw new SportsCubeApiException("invalid width",SportsCubeApiException.Code.CODE_INVALID_VALUE);
		}
		this.width = width;
	}
	
	/**
	 * @return The image's height (in pixels)
	 */
	public Integer getHeight() {
		return height;
	}
	
	/**
	 * Sets the image's height
	 * 
	 * @param height The image's height (in pixels)
	 * @throws SportsCubeApiException
	 */
	public void setHeight(Integer height) throws SportsCubeApiException {
		if(height == null || height < MIN_HEIGHT) {
			throw new SportsCubeApiException("invalid height",SportsCubeApiException.Code.CODE_INVALID_VALUE);
		}
		this.height = height;
	}
	
	/**
	 * @return The copyright
	 */
	public String getCopyright() {
		return copyright;
	}
	
	/**
	 * @param copyright The copyright
	 */
	public void setCopyright(String copyright) {
		this.copyright = copyright;
	}

}
