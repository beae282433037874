package com.renvero.wlmobile.model;

import java.util.ArrayList;

/**
 * A section of the location: its tables and its wait-time thresholds in seconds.
 */
public class ModelSection {
	private String name;
	private ArrayList<Long> tables = new ArrayList<Long>();
	private int firstWarningTime;
	private int secondWarningTime;
	private int goalTime;

	public String getName() {
		return name;
	}
	public ArrayList<Long> getTables() {
		return tables;
	}
	public int getFirstWarningTime() {
		return firstWarningTime;
	}
	public int getSecondWarningTime() {
		return secondWarningTime;
	}
	public int getGoalTime() {
		return goalTime;
	}
}
