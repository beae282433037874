/*
 * Holds the current lists of orders and sections and resolves which section a given table belongs
 * to.
 */
package com.renvero.wlmobile.model;

import java.util.ArrayList;

public class ModelOrdersInfo {
	private ArrayList<ModelOrder> orders = new ArrayList<ModelOrder>();
	private ArrayList<ModelSection> sections = new ArrayList<ModelSection>();
	
	public ArrayList<ModelOrder> getOrders() {
		return orders;
	}
	public void setOrders(ArrayList<ModelOrder> orders) {
		this.orders = orders;
	}
	public ArrayList<ModelSection> getSections() {
		return sections;
	}
	public void setSections(ArrayList<ModelSection> sections) {
		this.sections = sections;
	}
	
	/**
	 * Walks the sections in list order and returns the first one whose table ids contain tableId.
	 * It returns null when no section lists that table, including when the section list is empty.
	 */
	public ModelSection findSectionByTableId(long tableId){
		for(ModelSection section : getSections()){
			for(long tableIdTmp : section.getTables()){
				if(tableId == tableIdTmp){
					return section;
				}
			}
		}
		return null;
	}
	
}
